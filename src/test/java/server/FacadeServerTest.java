package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welritor.rhealth.doctor.config.FacadeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The stand-in server over HTTP, called the way the app calls it: a form POST of UserGuid,
 * QueryType and Params to FacadeConfig.getUrl() + handler.
 */
public class FacadeServerTest {

    private static final ObjectMapper JSON = new ObjectMapper();
    private final OkHttpClient http = new OkHttpClient();
    private FacadeServer server;
    private String sms;
    private String token;
    private final Handler smsLog = new Handler() {
        @Override
        public void publish(LogRecord r) {
            Matcher m = Pattern.compile("check code (\\d+)").matcher(r.getMessage());
            if (m.find()) {
                sms = m.group(1);
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new FacadeServer(0, null);
        System.setProperty("facade.url", server.getUrl());
        FacadeServer.LOG.addHandler(smsLog);
    }

    @After
    public void tearDown() {
        FacadeServer.LOG.removeHandler(smsLog);
        server.stop();
        System.clearProperty("facade.url");
    }

    private Response send(String handler, String query, String userGuid, String params) throws Exception {
        FormBody body = new FormBody.Builder().add("UserGuid", userGuid).add("QueryType", query).add("Params", params).build();
        return http.newCall(new Request.Builder().url(FacadeConfig.getUrl() + handler + "#" + query).post(body).build()).execute();
    }

    private JsonNode call(String handler, String query, String params) throws Exception {
        Response r = send(handler, query, token == null ? "" : token, params);
        return JSON.readTree(r.body().string());
    }

    private JsonNode ok(String handler, String query, String params) throws Exception {
        JsonNode reply = call(handler, query, params);
        assertEquals(reply.toString(), "0000", reply.path("result").asText());
        return reply.path("data");
    }

    private int status(Request request) throws Exception {
        Response r = http.newCall(request).execute();
        r.close();
        return r.code();
    }

    private static String md5(String s) {
        return LoginApi.md5(s);
    }

    /** Registers a doctor in ORG001, logs in by password and keeps the app's token. */
    private JsonNode login() throws Exception {
        ok("Login", "getCheckCode", "{\"PhoneNumber\":\"13800000000\",\"AppName\":\"app\"}");
        assertEquals("1", call("Login", "RegUser", "{\"PhoneNumber\":\"13800000000\",\"UserName\":\"王医生\",\"CheckCode\":\"" + sms
                + "\",\"Password\":\"secret\"}").path("msg").asText());
        ok("Login", "setDoctorOrg", "{\"Phone\":\"13800000000\",\"Orgguid\":\"ORG001\"}");
        JsonNode data = ok("Login", "UserLoginByPwd", "{\"PhoneNumber\":\"13800000000\",\"Password\":\"" + md5("secret") + "\"}");
        token = Base64.getEncoder().encodeToString(("ORG001|@" + data.path("docinfo").path("guid").asText() + "|@"
                + data.path("password").asText()).getBytes(StandardCharsets.UTF_8));
        return data;
    }

    private String patient() throws Exception {
        return ok("Contact", "addGroupContact", "{\"GroupId\":\"\",\"Phone\":\"13900001111\",\"Username\":\"赵六\",\"Sex\":\"1\",\"RemarkName\":\"\"}")
                .path("id").asText();
    }

    private void addDrug(String contactId, String drug, int count) throws Exception {
        ok("Drug", "addToShopCart", "{\"ContactId\":\"" + contactId + "\",\"MId\":\"" + drug + "\",\"ShopId\":\"S01\",\"BuyCount\":\"" + count
                + "\",\"LastTime\":\"0\",\"Dose\":\"2\",\"IfDiscount\":\"0\",\"SpecialDrug\":{\"diagnose\":\"\",\"boilmedicine\":\"\"}}");
    }

    @Test
    public void registerLoginAndOrganisations() throws Exception {
        JsonNode data = login();
        assertEquals("ORG001", data.path("orgs").get(0).path("orgguid").asText());
        assertEquals(1, data.path("orgs").get(0).path("ifaudit").asInt());
        assertTrue(ImSign.verify(data.path("imId").asText(), data.path("token").asText()));
        // Registering again says the doctor exists; a used SMS code does not log in.
        ok("Login", "getCheckCode", "{\"PhoneNumber\":\"13800000000\"}");
        assertEquals("0", call("Login", "RegUser", "{\"PhoneNumber\":\"13800000000\",\"UserName\":\"x\",\"CheckCode\":\"" + sms
                + "\",\"Password\":\"p\"}").path("msg").asText());
        assertEquals("验证码错误", call("Login", "loginByCheckCode", "{\"PhoneNumber\":\"13800000000\",\"CheckCode\":\"" + sms + "\"}").path("msg").asText());
        ok("Login", "getCheckCode", "{\"PhoneNumber\":\"13800000000\"}");
        assertEquals("王医生", ok("Login", "loginByCheckCode", "{\"PhoneNumber\":\"13800000000\",\"CheckCode\":\"" + sms + "\"}")
                .path("docinfo").path("name").asText());
        assertEquals(9989, ok("login", "syncTencentConfig", "{}").path("CONTENTTYPE").asInt());
    }

    @Test
    public void contactsAndGroups() throws Exception {
        login();
        String group = ok("Contact", "createGroup", "{\"GroupName\":\"高血压\"}").path("id").asText();
        String contact = patient();
        assertEquals(1, ok("Contact", "validContactPhone", "{\"Phone\":\"13900001111\"}").size());
        ok("Contact", "changeContactInfo", "{\"GroupId\":\"\",\"NewGroupId\":\"" + group + "\",\"ContactId\":\"" + contact + "\",\"RemarkName\":\"老赵\"}");
        long before = ok("Contact", "getGroupsFromUid", "{\"LastTime\":0}").get(0).path("updated").asLong();
        ok("Contact", "delGroup", "{\"GroupId\":\"" + group + "\"}");
        JsonNode groups = ok("Contact", "getGroupsFromUid", "{\"LastTime\":" + before + "}");
        assertEquals(0, groups.get(0).path("status").asInt());
        JsonNode person = ok("Contact", "getAllPersons", "{\"LastTime\":0}").get(0);
        assertEquals("老赵", person.path("remarkname").asText());
        assertEquals("", person.path("groupid").asText());
    }

    @Test
    public void drugsFavouritesAndCart() throws Exception {
        login();
        String contact = patient();
        assertEquals(2, ok("Drug", "getTopMenuList", "{}").size());
        assertEquals(3, ok("Drug", "getDrugList", "{\"MId\":\"M11\",\"Page\":0,\"Count\":20,\"SortField\":\"Default\"}").size());
        assertEquals(1, ok("Drug", "getDrugList", "{\"MId\":\"M11\",\"Page\":1,\"Count\":2}").size());
        assertEquals("1", call("Drug", "addGoodsToFavorite", "{\"GoodsGuid\":\"G1002\"}").path("msg").asText());
        assertEquals("1", ok("Drug", "getDrugInfoByName", "{\"DrugName\":\"当归\",\"UpKindId\":\"M1\"}").get(0).path("favourite").asText());
        assertEquals("M11", ok("Drug", "getFavoriteMenuList", "{}").path("menulist").get(0).path("id").asText());
        addDrug(contact, "G1001", 3);
        addDrug(contact, "G1002", 2);
        // (0.8 x 3 + 1.2 x 2) x 2 doses x 0.9, plus diagnosis fee 20 and decoction 3 per dose.
        JsonNode cart = ok("Drug", "getShopCartList", "{\"ContactId\":\"" + contact
                + "\",\"LastTime\":\"0\",\"Dose\":2,\"IfDiscount\":\"2\",\"SpecialDrug\":{\"diagnose\":\"F01\",\"boilmedicine\":\"F12\"}}");
        assertEquals("34.64", cart.path("orderprice").asText());
        addDrug(contact, "G1001", 0);
        assertEquals("2.40", ok("Drug", "getOrderPrice", "{\"ContactId\":\"" + contact + "\",\"Dose\":\"1\",\"IfDiscount\":\"0\",\"SpecialDrug\":{}}").asText());
        ok("Drug", "deleteShopCart", "{\"ContactId\":\"" + contact + "\"}");
        for (JsonNode row : ok("Drug", "getShopCartList", "{\"ContactId\":\"" + contact + "\",\"LastTime\":\"0\"}").path("shopcartlist")) {
            assertEquals("0", row.path("status").asText());
        }
    }

    @Test
    public void ordersFromTheCart() throws Exception {
        login();
        String contact = patient();
        String address = ok("Drug", "saveContactAddress", "{\"ContactId\":\"" + contact + "\",\"ContactPhone\":\"139\",\"ContactName\":\"赵六\","
                + "\"Province\":\"P33\",\"City\":\"C3301\",\"Region\":\"R330106\",\"Address\":\"文三路1号\",\"AddressType\":\"3\"}").path("id").asText();
        assertEquals("杭州市", ok("Drug", "getAddressList", "{\"ContactId\":\"" + contact + "\"}").get(0).path("cityname").asText());
        String order = "{\"ContactId\":\"" + contact + "\",\"AddressId\":\"" + address + "\",\"DeliveryType\":\"DELIVERY_HOME\",\"PayType\":\"PAY_ONLINE\","
                + "\"Dose\":\"2\",\"StoreId\":\"S01\",\"ChiefComplaint\":\"咳嗽\",\"Diagnose\":\"风寒\",\"MakeType\":\"1\",\"IfDiscount\":\"0\","
                + "\"SpecialDrug\":{\"diagnose\":\"F01\",\"boilmedicine\":\"\"},\"Note\":\"\",\"IfTrack\":\"1\",\"EndTime\":4102444800}";
        assertEquals("购物车是空的", call("Drug", "saveOrder", order).path("msg").asText());
        addDrug(contact, "G1002", 5);
        String id = ok("Drug", "saveOrder", order).path("orderid").asText();
        JsonNode detail = ok("Drug", "getOrderData", "{\"OrderId\":\"" + id + "\"}");
        assertEquals("32.00", detail.path("orderinfo").path("payprice").asText());
        assertEquals("浙江省杭州市西湖区文三路1号", detail.path("orderinfo").path("address").asText());
        assertEquals("1", detail.path("orderinfo").path("deliverytype").asText());
        assertEquals(2, detail.path("druglist").size());
        assertEquals(0, ok("Drug", "getShopCartDraft", "{\"LastTime\":\"0\"}").size());
        assertEquals("待付款", ok("Drug", "getOrderList", "{\"OrderStatus\":\"2\"}").get(0).path("orderstatusstr").asText());
        assertEquals(0, ok("Drug", "getOrderList", "{\"OrderStatus\":\"3\"}").size());
        assertEquals(1, ok("Drug", "getUnEndOrder", "{\"OrderStatus\":\"1\",\"IfTrack\":\"1\",\"IfEnd\":\"0\"}").size());
        assertEquals("1", ok("Drug", "getDocOrderStatistic", "{}").path("today").get(0).path("price").asText());
        assertEquals(5, ok("Drug", "flushShopCartByOrder", "{\"OrderId\":\"" + id + "\",\"ContactId\":\"" + contact + "\"}")
                .path("shopcartlist").get(0).path("buycount").asInt());
    }

    @Test
    public void templates() throws Exception {
        login();
        String contact = patient();
        assertEquals(3, ok("Template", "getAllTemplateClass", "{}").size());
        String id = ok("Template", "addClassTemplate", "{\"ClassId\":\"TC1\",\"Name\":\"补气方\",\"UsageMethod\":\"水煎服\",\"Remark\":\"\","
                + "\"GoodsList\":[{\"GoodsId\":\"G1001\",\"GoodsCount\":3}],\"ShopId\":\"0\"}").path("guid").asText();
        ok("Template", "updateClassTemplate", "{\"TemplateId\":\"" + id + "\",\"Name\":\"补气方\",\"UsageMethod\":\"水煎服\",\"Remark\":\"温服\","
                + "\"GoodsList\":[{\"GoodsId\":\"G1001\",\"GoodsCount\":3},{\"GoodsId\":\"G1003\",\"GoodsCount\":2}]}");
        assertEquals("2", ok("Template", "getAllClassTemplate", "{\"ClassId\":\"TC1\"}").get(0).path("goodslist").asText());
        assertEquals("党参", ok("Template", "getClassTemplate", "{\"TemplateId\":\"" + id + "\"}").path("goodslist").get(1).path("goodsname").asText());
        addDrug(contact, "G1001", 1);
        ok("Template", "addShopCartGoodsByTemplate", "{\"TemplateId\":\"" + id + "\",\"ContactId\":\"" + contact + "\"}");
        assertEquals("5.20", ok("Drug", "getOrderPrice", "{\"ContactId\":\"" + contact + "\",\"Dose\":\"1\",\"IfDiscount\":\"0\"}").asText());
        ok("Template", "deleteClassTemplate", "{\"TemplateId\":\"" + id + "\"}");
        assertEquals(0, ok("Template", "getAllClassTemplate", "{\"ClassId\":\"TC1\"}").size());
    }

    @Test
    public void medicalRecords() throws Exception {
        login();
        String contact = patient();
        ok("Drug", "saveHistoryRecipe", "{\"ContactId\":\"" + contact + "\",\"ChiefComplaint\":\"咳嗽\",\"Diagnose\":\"风寒\",\"Note\":\"\"}");
        ok("Drug", "saveHistoryRecipe", "{\"ContactId\":\"" + contact + "\",\"ChiefComplaint\":\"失眠\",\"Diagnose\":\"心脾两虚\",\"Note\":\"\"}");
        assertEquals("失眠", ok("Drug", "getHistoryRecipe", "{\"ContactId\":\"" + contact + "\",\"IfAll\":\"0\"}").path("chiefcomplaint").asText());
        addDrug(contact, "G1001", 1);
        ok("Drug", "saveOrder", "{\"ContactId\":\"" + contact + "\",\"ChiefComplaint\":\"失眠\",\"Diagnose\":\"心脾两虚\",\"noteVoiceUrl\":\"http://v/1.amr\"}");
        JsonNode all = ok("Drug", "getAllHistoryRecipe", "{\"ContactId\":\"" + contact + "\"}");
        assertEquals(2, all.size());
        assertEquals("http://v/1.amr", all.get(0).path("voiceurl").asText());
        assertTrue(ok("Contact", "checkHealthData", "{\"Phone\":\"13900001111\"}").path("url").asText().startsWith(server.getUrl()));
    }

    @Test
    public void uploadSignsAndFileStore() throws Exception {
        login();
        String key = ok("Other", "getFileUploadSecret", "{}").path("key").asText();
        String sign = ok("Other", "returnTencSign", "{\"FileName\":\"a1\"}").path("result").asText();
        MediaType bytes = MediaType.parse("application/octet-stream");
        Request.Builder put = new Request.Builder().url(server.getUrl() + "files/doctor/voice_record/v.amr").put(RequestBody.create(bytes, "voice"));
        assertEquals(403, status(put.build()));
        assertEquals(403, status(put.header("Authorization", sign).build()));
        JsonNode stored = JSON.readTree(http.newCall(put.header("Authorization", key).build()).execute().body().string());
        assertEquals("voice", http.newCall(new Request.Builder().url(stored.path("data").path("url").asText()).build()).execute().body().string());
        Request photo = new Request.Builder().url(server.getUrl() + "files/mobile/a1").header("Authorization", sign).post(RequestBody.create(bytes, "jpg")).build();
        assertEquals(200, status(photo));
        assertEquals(404, status(new Request.Builder().url(server.getUrl() + "files/none").build()));
    }

    @Test
    public void erpWebApi() throws Exception {
        login();
        // The web API form: RMFORMAT arguments in a plain "k=v&k=v" body, signed over the sorted "key+value" texts.
        String type = Base64.getEncoder().encodeToString("2".getBytes(StandardCharsets.UTF_8)).replace("=", "-");
        String[] sorted = {"SECRETIGNORE", "SECRETTYPERMFORMAT", "Token" + token, "Type" + type};
        java.util.Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        String sign = Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("MD5")
                .digest(String.join("", sorted).getBytes(StandardCharsets.UTF_8))).replace("/", "|").replace("=", "-").replace("+", "_");
        String body = "Type=" + type + "&Token=" + token + "&SECRETTYPE=RMFORMAT&SECRETIGNORE=&sign=";
        Request request = new Request.Builder().url(server.getUrl() + "Drug/getAllStore")
                .post(RequestBody.create(MediaType.parse("text/plain"), body + sign)).build();
        JsonNode reply = JSON.readTree(http.newCall(request).execute().body().string());
        assertEquals("0", reply.path("Code").asText());
        assertEquals("S03", reply.path("Data").get(0).path("id").asText());
        request = new Request.Builder().url(server.getUrl() + "Drug/getAllStore").post(RequestBody.create(MediaType.parse("text/plain"), body + "x")).build();
        assertEquals("-1", JSON.readTree(http.newCall(request).execute().body().string()).path("Code").asText());
    }

    @Test
    public void refusals() throws Exception {
        login();
        assertEquals("密码错误", call("Login", "UserLoginByPwd", "{\"PhoneNumber\":\"13800000000\",\"Password\":\"" + md5("wrong") + "\"}").path("msg").asText());
        assertEquals("0002", call("Drug", "getHistoryRecipe", "{\"ContactId\":\"P404\",\"IfAll\":\"0\"}").path("result").asText());
        // A token the server never issued is answered with UNLOGIN in the Content-Type.
        String stale = Base64.getEncoder().encodeToString("ORG001|@D1|@expired".getBytes(StandardCharsets.UTF_8));
        Response reply = send("Contact", "getAllPersons", stale, "{\"LastTime\":0}");
        reply.close();
        String type = reply.header("Content-Type");
        assertTrue(type, type.indexOf("error=1;") > 0);
        String info = type.substring(type.indexOf("ERRORINFO=") + 10).split(";")[0];
        assertEquals("UNLOGIN", new String(Base64.getDecoder().decode(info), StandardCharsets.UTF_8));
        assertNotEquals(token, stale);
    }
}
