/*
 * Runs the app's network and data code against a local FacadeServer. Each case starts a server,
 * publishes its URL in the facade.url property and signs a doctor in. It then calls real
 * RequestManager jobs, XProtocol requests, the upload task and the web API and RCP clients,
 * checking both the replies and the rows they leave in the local database. Replies arrive through
 * callbacks, so every call goes through Reply, which waits by idling the main looper. The SMS
 * check code is read from the server's log, so getCheckCode must run before any call that needs
 * the code.
 */
package server;

import android.app.Activity;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.android.http.webapi.WebApiProtocol;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.network.FacadeArgs;
import com.welritor.android.network.core.NetAccesser;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XException;
import com.welritor.android.www.x.XProtocol;
import com.welritor.qcloud.UploadFileTask;
import com.welritor.qcloud.UploadSignDoctorHandler;
import com.welritor.rhealth.doctor.common.DecoctionType;
import com.welritor.rhealth.doctor.common.DeliveryType;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.db.DBInterface;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.db.entity.ContactGroupEntity;
import com.welritor.rhealth.doctor.db.entity.DrugGroupEntity;
import com.welritor.rhealth.doctor.helper.MD5Util;
import com.welritor.rhealth.doctor.manager.DataManager;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.mode.AchievementModel;
import com.welritor.rhealth.doctor.mode.AddressMode;
import com.welritor.rhealth.doctor.mode.MedicalRecordModel;
import com.welritor.rhealth.doctor.mode.OrderConfigMode;
import com.welritor.rhealth.doctor.mode.OrderDetailEntity;
import com.welritor.rhealth.doctor.mode.OrderInfoModel;
import com.welritor.rhealth.doctor.mode.ShopCartMode;
import com.welritor.rhealth.doctor.mode.ShopMode;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.config.UserConfig;
import com.welritor.rhealth.library.config.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The stand-in server under the app's own calls: XProtocol through XConnectionManager, the
 * RequestManager jobs (with their database rows), the upload task and the web API protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class FacadeServerTest {

    /** Collects one reply of either delegate kind. */
    static class Reply<T> extends XDelegate implements RequestManager.RequestDelegate<T> {
        /**
         * Value from a RequestManager callback; node holds the JSON from an X callback instead.
         */
        T value;
        JsonNode node;
        /**
         * Set by either callback; non-null means the call failed.
         */
        Exception error;
        /**
         * Set last in both callbacks; await loops until it turns true.
         */
        boolean done;

        @Override
        public void run(T t, RequestManager.RequestError e) {
            value = t;
            error = e;
            done = true;
        }

        @Override
        public void run(JsonNode n, Exception e) {
            node = n;
            error = e;
            done = true;
        }

        /**
         * Polls for up to ten seconds, idling the main looper each round so callbacks posted to
         * the main thread get delivered. It fails with no reply when time runs out and returns the
         * same Reply for chaining.
         */
        Reply<T> await() throws Exception {
            long end = System.currentTimeMillis() + 10000;
            while (!done) {
                assertTrue("no reply", System.currentTimeMillis() < end);
                ShadowLooper.idleMainLooper();
                Thread.sleep(5);
            }
            return this;
        }
    }

    private static final String PHONE = "13800000000";
    private FacadeServer server;
    private Activity activity;
    /**
     * Latest check code, overwritten each time the server logs one.
     */
    private String sms;
    /**
     * A java.util.logging handler on the server's logger; only publish does any work.
     */
    private final Handler smsLog = new Handler() {
        @Override
        public void publish(LogRecord r) {
            // The server logs the code it would send by SMS, and the digits after check code are
            // captured.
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
        // The URL the server reports goes into facade.url before any client call is made.
        server = new FacadeServer(0, null);
        System.setProperty("facade.url", server.getUrl());
        // The handler must be attached before the first getCheckCode, or sms stays null.
        FacadeServer.LOG.addHandler(smsLog);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Reverses every global change from setUp, so no case sees another's server, handler or
        // property.
        FacadeServer.LOG.removeHandler(smsLog);
        server.stop();
        System.clearProperty("facade.url");
    }

    /** An X call as the screens make it, with the signed-in token. */
    private Reply<Object> x(String handler, String query, Object... keyValues) throws Exception {
        // Starts from the builder's default map, then adds the alternating key and value
        // arguments; an odd count would read past the end of the array.
        FacadeArgs.MapBuilder args = new FacadeArgs.MapBuilder();
        Map<String, Object> map = args.build();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        Reply<Object> reply = new Reply<>();
        // Each call carries the token FacadeTokenNew holds at the moment it is sent.
        XConnectionManager.getInstance().sendXRequest(new XProtocol(FacadeConfig.getUrl(), handler, query, map)
                .withToken(FacadeTokenNew.getInstance().getAuthToken()), reply);
        return reply.await();
    }

    private JsonNode ok(String handler, String query, Object... keyValues) throws Exception {
        JsonNode node = x(handler, query, keyValues).node;
        // Result 0000 marks success; the whole reply is the assertion message, so a failure shows
        // what the server said.
        assertEquals(node.toString(), "0000", node.path("result").asText());
        return node.path("data");
    }

    private <T> T done(Reply<T> reply) throws Exception {
        reply.await();
        // A RequestManager job counts as done only with no error, and its value is then returned.
        assertNull(reply.error);
        return reply.value;
    }

    /** Registers a doctor, joins ORG001 and signs in by password the way ChooseOrgActivity keeps the login. */
    private JsonNode signIn() throws Exception {
        // Triggers a check code, which the log handler stores in sms for the registration that
        // follows.
        ok("Login", "getCheckCode", "PhoneNumber", PHONE, "AppName", "app");
        // A new account answers msg 1; RegUser takes the password as given, while the login below
        // sends its MD5 hash.
        assertEquals("1", x("Login", "RegUser", "PhoneNumber", PHONE, "UserName", "王医生", "CheckCode", sms, "AppName", "app",
                "Password", "secret").node.path("msg").asText());
        // Joins ORG001; the login reply's first org is then stored locally as the current company.
        ok("Login", "setDoctorOrg", "Phone", PHONE, "Orgguid", "ORG001", "AppName", "app");
        JsonNode data = ok("Login", "UserLoginByPwd", "PhoneNumber", PHONE, "Password", MD5Util.getStringMD5("secret"), "AppName", "app");
        String guid = data.path("docinfo").path("guid").asText();
        // Local state is rebuilt in order: clear the old user and company, store the org and
        // login, then reload. The per-user database opens last because it needs the client user id
        // from the loaded config.
        UserConfig.clearUser();
        UserConfig.getInstance().clearCompany();
        UserConfig.getInstance().putCompany("ORG001", data.path("orgs").get(0).path("name").asText());
        // The password saved is the one the login reply returns, not the plain secret.
        UserConfig.getInstance().saveConfig(new UserData.Builder().withLogin(guid, data.path("password").asText()).withPhone(PHONE).withUserGuid(guid).build());
        UserConfig.getInstance().loadConfig();
        UserConfig.getInstance().checkAppAccount();
        DBInterface.instance().initDBHelpForUser(activity, UserConfig.getInstance().getClientUserId());
        return data;
    }

    private ContactEntity patient() throws Exception {
        Reply<ContactEntity> added = new Reply<>();
        // Adds one patient and returns the contact the job stored.
        RequestManager.addContact(activity, "", "13900001111", "赵六", "1", "", added);
        return done(added);
    }

    private void cart(ContactEntity contact, String drug, int count) throws Exception {
        // Puts the count of a drug into the patient's cart at shop S01; count 0 removes the line,
        // as the drug case shows.
        ok("Drug", "addToShopCart", "ContactId", contact.getContactID(), "MId", drug, "ShopId", "S01", "BuyCount", count,
                "LastTime", "0", "Dose", "1", "IfDiscount", "0", "SpecialDrug", JacksonMapper.getInstance().createObjectNode());
    }

    @Test
    public void registerAndLogIn() throws Exception {
        JsonNode data = signIn();
        // The joined org comes back audited, and the IM id and token pair must pass ImSign.verify.
        assertEquals(1, data.path("orgs").get(0).path("ifaudit").asInt());
        assertTrue(ImSign.verify(data.path("imId").asText(), data.path("token").asText()));
        ok("Login", "getCheckCode", "PhoneNumber", PHONE);
        // Registering the same phone again answers msg 0.
        assertEquals("0", x("Login", "RegUser", "PhoneNumber", PHONE, "UserName", "x", "CheckCode", sms, "Password", "p").node.path("msg").asText());
        ok("Login", "getCheckCode", "PhoneNumber", PHONE);
        // A fresh code logs in once and reusing it is refused, so each code works only once.
        assertEquals("王医生", ok("Login", "loginByCheckCode", "PhoneNumber", PHONE, "CheckCode", sms).path("docinfo").path("name").asText());
        assertEquals("验证码错误", x("Login", "loginByCheckCode", "PhoneNumber", PHONE, "CheckCode", sms).node.path("msg").asText());
        // The handler name is given in lower case here and is still answered.
        assertEquals(9989, ok("login", "syncTencentConfig", "AppName", "app").path("CONTENTTYPE").asInt());
        // The session token now works for calls that need a login.
        assertEquals("400-800-0001", ok("Other", "getHomePageInfo").path("servicephone").asText());
    }

    @Test
    public void contactsAndGroups() throws Exception {
        signIn();
        Reply<ContactGroupEntity> group = new Reply<>();
        // Groups and contacts are created on the server; getAllContacts then pulls them into the
        // local database that DataManager reads.
        RequestManager.createContactGroup(activity, "高血压", group);
        String groupId = done(group).getGroupID();
        ContactEntity contact = patient();
        // Moves the patient into the new group and sets the remark that the last assert reads
        // back.
        done(reply(r -> RequestManager.changeContactRemark(activity, "", groupId, contact.getContactID(), "老赵", r)));
        Reply<List<ContactEntity>> all = new Reply<>();
        RequestManager.getAllContacts(activity, all);
        done(all);
        assertEquals(1, DataManager.getContactsByGroupID(groupId).size());
        // Deleting the group takes it off the synced groups and moves its patients to the root group.
        done(reply(r -> RequestManager.deleteGroup(activity, groupId, r)));
        Reply<List<ContactGroupEntity>> groups = new Reply<>();
        RequestManager.getContactGroup(activity, groups);
        done(groups);
        // After deletion only the root group is left, and the patient is listed under the empty
        // group id.
        assertEquals(1, DataManager.getAllContactGroups().size());
        assertEquals("未分组", DataManager.getAllContactGroups().get(0).getGroupName());
        Reply<List<ContactEntity>> again = new Reply<>();
        RequestManager.getAllContacts(activity, again);
        done(again);
        assertEquals(1, DataManager.getContactsByGroupID("").size());
        Reply<ContactEntity> valid = new Reply<>();
        RequestManager.validContactPhone(activity, "13900001111", valid);
        // Looking the phone up returns the contact with its remark.
        assertEquals("老赵", done(valid).getNoteName());
    }

    /**
     * Lets a lambda call any RequestManager job with a raw delegate, so one Reply<Object> collects
     * replies of any type.
     */
    private interface Caller {
        @SuppressWarnings("rawtypes")
        void call(RequestManager.RequestDelegate r);
    }

    private static Reply<Object> reply(Caller caller) {
        Reply<Object> r = new Reply<>();
        caller.call(r);
        return r;
    }

    @Test
    public void drugsFavouritesAndCart() throws Exception {
        signIn();
        ContactEntity contact = patient();
        Reply<List<DrugGroupEntity>> menus = new Reply<>();
        RequestManager.getAllMenuList(1, menus);
        // Five menus for type 1, then three drugs under M11 on page 0.
        assertEquals(5, done(menus).size());
        assertEquals(3, ok("Drug", "getDrugList", "MId", "M11", "Page", 0, "Count", 20, "SortField", "Default").size());
        // Favouriting G1002 shows as favourite 1 in the first result of the name lookup.
        done(reply(r -> RequestManager.addGoodsToFavorite(1, "G1002", r)));
        assertEquals("1", ok("Drug", "getDrugInfoByName", "DrugName", "当归", "UpKindId", "M1").get(0).path("favourite").asText());
        cart(contact, "G1001", 3);
        cart(contact, "G1002", 2);
        // Count 0 takes G1001 back out, leaving one line: G1002 with 2.
        cart(contact, "G1001", 0);
        Reply<OrderConfigMode> config = new Reply<>();
        RequestManager.getOtherPrice(1, contact.getContactID(), config);
        // Index 2 of the discount options is the 0.9 one applied to the total below.
        assertEquals("九折", done(config).getDiscount()[2]);
        ObjectNode fees = JacksonMapper.getInstance().createObjectNode().put("diagnose", "F01").put("boilmedicine", "F12");
        // 1.2 x 2 a dose, 2 doses, 0.9 off, plus the diagnosis fee 20 and the decoction fee 3 a dose.
        Reply<ShopCartMode> list = new Reply<>();
        RequestManager.getShopCartList(activity, contact.getContactID(), "2", "2", fees, list);
        // 2.4 a dose × 2 doses = 4.8, × 0.9 = 4.32, + 20 + 3 × 2 = 30.32.
        assertEquals("30.32", done(list).getTotal());
        assertEquals(1, list.value.getCartDataList().size());
        Reply<String> price = new Reply<>();
        // One dose with no discount and no fees prices the cart at 2 × 1.2 = 2.40.
        RequestManager.getOrderPrice(1, "1", "0", contact.getContactID(), JacksonMapper.getInstance().createObjectNode(), price);
        assertEquals("2.40", done(price));
    }

    @Test
    public void ordersFromTheCart() throws Exception {
        signIn();
        ContactEntity contact = patient();
        com.welritor.rhealth.doctor.mode.LocationEntity place = new com.welritor.rhealth.doctor.mode.LocationEntity();
        place.provinceCode = "P33";
        place.cityCode = "C3301";
        place.adCode = "R330106";
        place.address = "文三路1号";
        // The address is stored on the server and read back below as the order's delivery address.
        done(reply(r -> RequestManager.addContactAddress(activity, contact.getContactID(), "赵六", "13900001111", place, r)));
        Reply<List<AddressMode>> addresses = new Reply<>();
        RequestManager.getAddressList(activity, contact.getContactID(), addresses);
        OrderInfoModel order = new OrderInfoModel();
        order.setContact(contact);
        order.setAddress(done(addresses).get(0));
        order.setShop(new ShopMode(ok("Drug", "getAllStore", "Type", "1").get(0)));
        order.setDelivery(DeliveryType.DELIVERY_HOME);
        order.setDecoction(DecoctionType.DECOCTION_SELF);
        order.setPairCount(2);
        order.setComplaint("咳嗽");
        order.setDiagnose("风寒");
        order.setIfDiscount("0");
        order.getFees().put("diagnose", "F01").put("boilmedicine", "");
        Reply<String> empty = new Reply<>();
        // Saving before anything is in the cart must fail with the empty-cart message.
        RequestManager.saveOrder(activity, order, empty);
        assertTrue(empty.await().error.getMessage().contains("购物车是空的"));
        cart(contact, "G1002", 5);
        Reply<String> saved = new Reply<>();
        RequestManager.saveOrder(activity, order, saved);
        String id = done(saved);
        JsonNode data = ok("Drug", "getOrderData", "OrderId", id);
        OrderDetailEntity detail = new OrderDetailEntity(data.path("orderinfo"), data.path("druglist"));
        // 5 × 1.2 = 6 a dose, × 2 pairs = 12, + diagnosis fee 20 = 32.00. The decoction fee is
        // empty, so feeList holds only the diagnosis.
        assertEquals("32.00", detail.payPrice.toPlainString());
        // The address text joins the province, city and district names from the codes with the
        // street.
        assertEquals("浙江省杭州市西湖区文三路1号", detail.address);
        assertEquals(DeliveryType.DELIVERY_HOME.getId(), detail.deliveryType);
        assertEquals(1, detail.goodsListEntities.size());
        assertEquals(1, detail.feeList.size());
        // The new order is listed under status 2 as awaiting payment and not under status 3.
        assertEquals("待付款", ok("Drug", "getOrderList", "OrderStatus", "2").get(0).path("orderstatusstr").asText());
        assertEquals(0, ok("Drug", "getOrderList", "OrderStatus", "3").size());
        Reply<AchievementModel> statistic = new Reply<>();
        RequestManager.getDocOrderStatistic(1, statistic);
        // Entry 3 of today's statistic totals the same 32.00.
        assertEquals("32.00", done(statistic).today.get(3).getPrice());
        // Flushing the cart by the order leaves one draft for LastTime 0.
        done(reply(r -> RequestManager.flushShopCartByOrder(1, id, contact.getContactID(), r)));
        assertEquals(1, ok("Drug", "getShopCartDraft", "LastTime", "0").size());
    }

    @Test
    public void templates() throws Exception {
        signIn();
        ContactEntity contact = patient();
        assertEquals(3, ok("Template", "getAllTemplateClass").size());
        String id = ok("Template", "addClassTemplate", "ClassId", "TC1", "Name", "补气方", "UsageMethod", "水煎服", "Remark", "",
                "GoodsList", JacksonMapper.getInstance().readTree("[{\"GoodsId\":\"G1001\",\"GoodsCount\":3}]"), "ShopId", "0").path("guid").asText();
        ok("Template", "updateClassTemplate", "TemplateId", id, "Name", "补气方", "UsageMethod", "水煎服", "Remark", "温服",
                "GoodsList", JacksonMapper.getInstance().readTree("[{\"GoodsId\":\"G1001\",\"GoodsCount\":3},{\"GoodsId\":\"G1003\",\"GoodsCount\":2}]"));
        // In the class list, goodslist is the number of goods, 2 after the update.
        assertEquals("2", ok("Template", "getAllClassTemplate", "ClassId", "TC1").get(0).path("goodslist").asText());
        assertEquals("党参", ok("Template", "getClassTemplate", "TemplateId", id).path("goodslist").get(1).path("goodsname").asText());
        cart(contact, "G1001", 1);
        // Adding the template's goods to a cart that already holds G1001 brings the one-dose price
        // to 5.20.
        ok("Template", "addShopCartGoodsByTemplate", "TemplateId", id, "ContactId", contact.getContactID());
        assertEquals("5.20", ok("Drug", "getOrderPrice", "ContactId", contact.getContactID(), "Dose", "1", "IfDiscount", "0").asText());
        // After the delete, the class lists no templates.
        ok("Template", "deleteClassTemplate", "TemplateId", id);
        assertEquals(0, ok("Template", "getAllClassTemplate", "ClassId", "TC1").size());
    }

    @Test
    public void medicalRecords() throws Exception {
        signIn();
        ContactEntity contact = patient();
        MedicalRecordModel record = new MedicalRecordModel();
        record.setComplaint("咳嗽");
        record.setDiagnose("风寒");
        // Both saves before an order go into one open record, so the second complaint replaces the
        // first.
        done(reply(r -> RequestManager.saveMedicalRecord(1, contact.getContactID(), record, r)));
        record.setComplaint("失眠");
        record.setDiagnose("心脾两虚");
        done(reply(r -> RequestManager.saveMedicalRecord(1, contact.getContactID(), record, r)));
        Reply<MedicalRecordModel> last = new Reply<>();
        RequestManager.getMedicalRecord(1, contact.getContactID(), "0", last);
        assertEquals("失眠", done(last).getComplaint());
        cart(contact, "G1001", 1);
        // An order with the current complaint and a voice note URL ends the open record and
        // attaches the URL to it.
        ok("Drug", "saveOrder", "ContactId", contact.getContactID(), "ChiefComplaint", "失眠", "Diagnose", "心脾两虚", "noteVoiceUrl", "http://v/1.amr");
        // both saves wrote the one record the order ended; the next save starts another
        record.setComplaint("头痛");
        done(reply(r -> RequestManager.saveMedicalRecord(1, contact.getContactID(), record, r)));
        Reply<List<MedicalRecordModel>> all = new Reply<>();
        RequestManager.getAllMedicalRecord(1, contact.getContactID(), all);
        assertEquals(2, done(all).size());
        // Newest first: the record started after the order, then the ended one with its voice URL.
        assertEquals("头痛", all.value.get(0).getComplaint());
        assertEquals("失眠|http://v/1.amr", all.value.get(1).getComplaint() + "|" + all.value.get(1).getVoiceUrl());
        Reply<String> page = new Reply<>();
        RequestManager.getHealthInfoUrl(1, "13900001111", page);
        // The health page URL points at the same server.
        assertTrue(done(page).startsWith(server.getUrl() + "health?"));
    }

    @Test
    public void uploadThroughTheSignServer() throws Exception {
        signIn();
        // A tiny file whose bytes are the text jpeg, so the download can be compared as a string.
        File photo = File.createTempFile("avatar", ".jpg");
        Files.write(photo.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));
        String token = FacadeTokenNew.getInstance().getAuthToken();
        final String[] url = new String[1];
        // The task gets its upload sign from the server through UploadSignDoctorHandler, using the
        // signed-in token.
        UploadFileTask task = new UploadFileTask(activity, FacadeConfig.getUrl(), token, "YOUR_QCLOUD_APP_ID", "mobile",
                new UploadSignDoctorHandler(FacadeConfig.getUrl(), token));
        Reply<Object> uploaded = new Reply<>();
        task.uploadPhoto("a1", photo.getAbsolutePath(), new UploadFileTask.UploadDelegate() {
            @Override
            public void onCompleted(String fileId, String u) {
                url[0] = u;
                // The cast picks the X overload: with two bare nulls, run(Object, RequestError)
                // and run(JsonNode, Exception) would both fit and the call would not compile.
                uploaded.run(null, (Exception) null);
            }

            @Override
            public void onProgress(String fileId, Long progress) {
            }

            @Override
            public void onFailed(String fileId, String sign, String message) {
                // The failure message becomes the Reply's error, so await returns and the assert
                // shows it.
                uploaded.run(null, new Exception(message));
            }
        });
        assertNull(uploaded.await().error);
        OkHttpClient http = new OkHttpClient();
        // Downloading the returned URL gives back the uploaded bytes.
        assertEquals("jpeg", http.newCall(new Request.Builder().url(url[0]).build()).execute().body().string());
        // Without a sign this server issued, the store refuses the file.
        Response refused = http.newCall(new Request.Builder().url(server.getUrl() + "files/mobile/b2.jpg")
                .put(RequestBody.create(MediaType.parse("image/jpeg"), "x")).build()).execute();
        // Closed before the code is read; the status stays available after close.
        refused.close();
        assertEquals(403, refused.code());
        Reply<String> key = new Reply<>();
        RequestManager.getFileUploadSecret(1, key);
        // The upload secret comes back as 32 characters.
        assertEquals(32, done(key).length());
    }

    @Test
    public void erpWebApiAndRcpForms() throws Exception {
        signIn();
        // The regex removes one trailing slash from the server URL before it becomes the base.
        WebApiProtocol protocol = new WebApiProtocol(server.getUrl().replaceAll("/$", ""), "Drug", "getAllStore");
        protocol.addArg("Type", "2");
        protocol.setSecretType(WebApiProtocol.SecretType.RM_FORMAT);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        // URL and body both come from the protocol, with the RM_FORMAT secret and the token
        // applied.
        Request request = new Request.Builder().url(protocol.createApiURL()).post(protocol.createBody()).build();
        JsonNode reply = JacksonMapper.getInstance().readTree(new OkHttpClient().newCall(request).execute().body().string());
        // The web API answers with Code 0 and Data, unlike the X replies' result 0000 and data.
        assertEquals("0", reply.path("Code").asText());
        assertEquals("S03", reply.path("Data").get(0).path("id").asText());
        // The RCP binary form of the same call, and of one with a dead token.
        java.util.HashMap<String, Object> args = new java.util.HashMap<>();
        args.put("Type", "2");
        NetAccesser rcp = new NetAccesser(FacadeConfig.getUrl() + "rcp");
        // With true, the reply comes back as a String that is parsed here as JSON.
        Object stores = rcp.DoPostBack("Drug", FacadeTokenNew.getInstance().getAuthToken(), "getAllStore", args, true);
        assertEquals("S03", JacksonMapper.getInstance().readTree((String) stores).path("data").get(0).path("id").asText());
        rcp.DoPostBack("Drug", "bad", "getAllStore", args);
        // A bad token sets HasError and leaves UNLOGIN in exception, without throwing.
        assertTrue(rcp.HasError);
        assertEquals("UNLOGIN", rcp.exception);
    }

    @Test
    public void refusals() throws Exception {
        signIn();
        // A wrong password is answered with the password error in msg.
        assertEquals("密码错误", x("Login", "UserLoginByPwd", "PhoneNumber", PHONE, "Password", MD5Util.getStringMD5("wrong")).node.path("msg").asText());
        Reply<MedicalRecordModel> missing = new Reply<>();
        // An unknown patient id fails the job with the not-found message.
        RequestManager.getMedicalRecord(1, "P404", "0", missing);
        assertTrue(missing.await().error.getMessage().contains("患者不存在"));
        // After the session is gone (another login of the same account elsewhere keeps its own),
        // a stale token is answered with UNLOGIN, which the client reports as an auth timeout.
        server.db.map("sessions").removeAll();
        // Any X call would do; getAllPersons is answered with UNLOGIN once the sessions table is
        // emptied.
        Reply<Object> stale = x("Contact", "getAllPersons", "LastTime", "0");
        assertTrue(XException.isAuthTimeoutError(stale.error));
    }
}
