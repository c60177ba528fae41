// Stand-in for the app's facade server, which can't be had (see FacadeServer.java).
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Calendar;

/**
 * Stand-in server, handler "Drug" (continued): orders made from a patient's cart (status "2"
 * unpaid until paid on the patient's side, "3" paid; OrderStatus "1" lists all), order lists,
 * details, history and statistics, and medical records. A record is one prescription's complaint,
 * diagnosis, advice and voice note for a patient: it is written over while the prescription is
 * being made ("open") and ended by the patient's next order. Dates are epoch seconds.
 */
class OrderApi implements Call.Api {

    @Override
    public JsonNode call(Call c) throws Call.Fault {
        ArrayNode orders = c.list("orders");
        ArrayNode records = c.list("records");
        switch (c.query) {
            case "saveOrder":
            case "savePicOrder":
                return save(c);
            case "getOrderList":
            case "getUnEndOrder": {
                ArrayNode out = c.array();
                String status = c.str("OrderStatus");
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JsonNode o = orders.get(i);
                    boolean ended = o.path("endtime").asLong() > 0 && o.path("endtime").asLong() < Call.secs();
                    if ((c.str("ContactId").isEmpty() || o.path("contactid").asText().equals(c.str("ContactId")))
                            && (status.equals("1") || status.isEmpty() || o.path("status").asText().equals(status))
                            && (c.query.equals("getOrderList") || (o.path("iftrack").asInt() == 1 && ended == c.str("IfEnd").equals("1")))) {
                        out.add(entity(c, o));
                    }
                }
                return out;
            }
            case "getOrderData": {
                ObjectNode o = order(c, c.need("OrderId"));
                ObjectNode info = o.deepCopy();
                info.remove("goods");
                info.remove("fees");
                info.remove("pics");
                JsonNode contact = Db.find(c.list("contacts"), "id", o.path("contactid").asText());
                JsonNode address = Db.find(c.list("addresses"), "id", o.path("addressid").asText());
                JsonNode store = c.db.seedItem("stores", null, "id", o.path("storeid").asText());
                info.put("contactname", (address != null ? address : contact).path(address != null ? "receiver" : "name").asText());
                info.put("contactphone", (address != null ? address : contact).path(address != null ? "contactphone" : "phone").asText());
                info.put("receiver", info.path("contactname").asText());
                info.put("telephone", info.path("contactphone").asText());
                info.put("createdate", o.path("created").asLong());
                info.put("address", address == null ? "" : address.path("provincename").asText() + address.path("cityname").asText()
                        + address.path("regionname").asText() + address.path("address").asText());
                info.put("storename", store == null ? "" : store.path("name").asText());
                info.put("storeaddress", store == null ? "" : store.path("address").asText());
                ArrayNode drugs = c.array();
                drugs.addAll((ArrayNode) o.get("goods"));
                drugs.addAll((ArrayNode) o.get("fees"));
                ObjectNode data = c.object();
                data.set("orderinfo", info);
                if (o.path("type").asInt() == 0) {
                    data.set("druglist", drugs);
                } else {
                    ObjectNode photoList = data.putObject("druglist");
                    photoList.set("pic", o.get("pics"));
                    photoList.set("goods", drugs);
                }
                return data;
            }
            case "getOrderHistory": {
                String contactId = c.contact(c.need("ContactId")).path("id").asText();
                ArrayNode out = c.array();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JsonNode o = orders.get(i);
                    if (o.path("contactid").asText().equals(contactId)) {
                        ObjectNode item = out.addObject();
                        ArrayNode labels = item.putArray("labels");
                        labels.addObject().put("key", "日期").put("value", o.path("created").asText());
                        labels.addObject().put("key", "主诉").put("value", o.path("chiefcomplaint").asText());
                        item.set("order", entity(c, o));
                    }
                }
                return out;
            }
            case "flushShopCartByOrder": {
                ObjectNode o = order(c, c.need("OrderId"));
                String contactId = c.contact(o.path("contactid").asText()).path("id").asText();
                DrugApi.clearCart(c, contactId);
                for (JsonNode g : o.get("goods")) {
                    DrugApi.putGoods(c, DrugApi.cartRow(c, contactId, g.path("goodsid").asText()), DrugApi.goods(c, g.path("goodsid").asText()), g.path("buycount").asInt());
                }
                return DrugApi.cart(c, contactId, 0);
            }
            case "getDocOrderStatistic": {
                ObjectNode data = c.object();
                data.set("today", statistic(c, orders, Calendar.DAY_OF_YEAR));
                data.set("month", statistic(c, orders, Calendar.MONTH));
                return data;
            }
            case "saveHistoryRecipe": {
                String contactId = c.contact(c.need("ContactId")).path("id").asText();
                ObjectNode r = openRecord(c, contactId);
                if (r == null) {
                    r = newRecord(c, contactId).put("open", true);
                }
                r.put("chiefcomplaint", c.str("ChiefComplaint"));
                r.put("diagnose", c.str("Diagnose"));
                r.put("note", c.str("Note"));
                return r;
            }
            case "getHistoryRecipe": {
                String contactId = c.contact(c.need("ContactId")).path("id").asText();
                ObjectNode last = null;
                for (JsonNode r : records) {
                    if (r.path("contactid").asText().equals(contactId)) {
                        last = (ObjectNode) r;
                    }
                }
                if (last == null) {
                    last = c.object().put("contactid", contactId).put("chiefcomplaint", "").put("diagnose", "").put("note", "")
                            .put("created", 0).put("voiceurl", "");
                }
                return last;
            }
            case "getAllHistoryRecipe": {
                String contactId = c.contact(c.need("ContactId")).path("id").asText();
                ArrayNode out = c.array();
                for (int i = records.size() - 1; i >= 0; i--) {
                    if (records.get(i).path("contactid").asText().equals(contactId)) {
                        out.add(records.get(i));
                    }
                }
                return out;
            }
            default:
                throw new Call.Fault("未知的请求 " + c.query);
        }
    }

    /** Makes an order of the patient's cart (and photos for savePicOrder) and empties the cart. */
    private static JsonNode save(Call c) throws Call.Fault {
        String contactId = c.contact(c.need("ContactId")).path("id").asText();
        boolean photo = c.query.equals("savePicOrder");
        ArrayNode cart = DrugApi.activeCart(c, contactId);
        JsonNode pics = c.p.path("GoodsPics");
        if (cart.size() == 0 && !(photo && pics.size() > 0)) {
            throw new Call.Fault("购物车是空的");
        }
        if (!c.str("AddressId").isEmpty() && Db.find(c.list("addresses"), "id", c.str("AddressId")) == null) {
            throw new Call.Fault("地址不存在");
        }
        ObjectNode special = DrugApi.special(c);
        int dose = Math.max(1, c.num("Dose"));
        ObjectNode o = c.list("orders").addObject();
        o.put("id", c.db.newId("O"));
        o.put("orderno", String.format("%tY%<tm%<td%06d", new java.util.Date(), c.db.root.path("seq").asLong()));
        o.put("type", photo ? 1 : 0);
        o.put("status", "2");
        o.put("contactid", contactId);
        o.put("addressid", c.str("AddressId"));
        o.put("storeid", c.str("StoreId"));
        // The app sends the delivery's text and reads back its id.
        o.put("deliverytype", c.str("DeliveryType").equals("DELIVERY_STORE") ? "2" : c.str("DeliveryType").equals("DELIVERY_HOME") ? "1" : c.str("DeliveryType"));
        o.put("paytype", c.str("PayType"));
        o.put("dose", dose);
        o.put("maketype", c.str("MakeType"));
        o.put("ifdiscount", c.str("IfDiscount"));
        o.put("chiefcomplaint", c.str("ChiefComplaint"));
        o.put("diagnose", c.str("Diagnose"));
        o.put("note", c.str("Note"));
        o.put("iftrack", c.num("IfTrack"));
        o.put("endtime", c.p.path("EndTime").asLong(0));
        o.put("notevoiceurl", c.str("noteVoiceUrl"));
        o.put("doctorautograph", c.str("DoctorAutograph"));
        o.put("ifseemedicinegrams", c.str("IfSeeMedicineGrams"));
        o.put("payprice", DrugApi.price(c, contactId, special));
        o.put("created", Call.secs());
        o.put("updated", Call.secs());
        ArrayNode goods = o.putArray("goods");
        for (JsonNode r : cart) {
            goods.addObject().put("goodsid", r.path("goodsguid").asText()).put("name", r.path("goodsname").asText())
                    .put("spec", r.path("spec").asText()).put("price", r.path("goodsprice").asText())
                    .put("buycount", r.path("buycount").asInt()).put("goodsimg", r.path("goodsurlsmall").asText()).put("type", "0");
        }
        ArrayNode fees = o.putArray("fees");
        for (String k : new String[]{"diagnose", "boilmedicine"}) {
            if (!special.path(k).asText().isEmpty()) {
                JsonNode f = DrugApi.fee(c, special.path(k).asText());
                fees.addObject().put("goodsid", f.path("id").asText()).put("name", f.path("medicinename").asText())
                        .put("spec", f.path("medicinespec").asText()).put("price", f.path("price").asText())
                        .put("buycount", k.equals("diagnose") ? 1 : dose).put("goodsimg", "").put("type", f.path("type").asText());
            }
        }
        ArrayNode photos = o.putArray("pics");
        for (JsonNode pic : pics) {
            photos.addObject().put("photourl", pic.isObject() ? pic.path("photourl").asText() : pic.asText()).put("note", pic.path("note").asText(""));
        }
        if (!c.str("noteVoiceUrl").isEmpty()) {
            voiceToRecord(c, o);
        }
        ObjectNode record = openRecord(c, contactId);
        if (record != null) {
            record.remove("open");
        }
        DrugApi.clearCart(c, contactId);
        ObjectNode data = c.object();
        data.put("orderid", o.path("id").asText());
        return data;
    }

    /** The order's voice note goes onto the patient's open record, or a new one of the order's texts. */
    private static void voiceToRecord(Call c, JsonNode o) {
        ObjectNode record = openRecord(c, o.path("contactid").asText());
        if (record == null) {
            record = newRecord(c, o.path("contactid").asText());
            record.put("chiefcomplaint", o.path("chiefcomplaint").asText());
            record.put("diagnose", o.path("diagnose").asText());
            record.put("note", o.path("note").asText());
        }
        record.put("voiceurl", o.path("notevoiceurl").asText());
    }

    /** Adds a record for the patient, created now, with no voice note yet. */
    private static ObjectNode newRecord(Call c, String contactId) {
        ObjectNode r = c.list("records").addObject();
        r.put("id", c.db.newId("MR"));
        r.put("contactid", contactId);
        r.put("created", Call.secs());
        r.put("voiceurl", "");
        return r;
    }

    /** The patient's record saved since the patient's last order, or null. */
    private static ObjectNode openRecord(Call c, String contactId) {
        for (JsonNode r : c.list("records")) {
            if (r.path("contactid").asText().equals(contactId) && r.path("open").asBoolean()) {
                return (ObjectNode) r;
            }
        }
        return null;
    }

    private static ObjectNode order(Call c, String id) throws Call.Fault {
        ObjectNode o = Db.find(c.list("orders"), "id", id);
        if (o == null) {
            throw new Call.Fault("订单不存在");
        }
        return o;
    }

    private static ObjectNode entity(Call c, JsonNode o) {
        JsonNode contact = Db.find(c.list("contacts"), "id", o.path("contactid").asText());
        return c.object().put("id", o.path("id").asText()).put("contactname", contact == null ? "" : contact.path("name").asText())
                .put("createdate", o.path("created").asLong()).put("updated", o.path("updated").asLong())
                .put("orderno", o.path("orderno").asText()).put("type", o.path("type").asInt())
                .put("orderstatusstr", o.path("status").asText().equals("3") ? "已成交" : "待付款")
                .put("contactid", o.path("contactid").asText());
    }

    /** Six cards: counts then amounts of all, paid and unpaid orders made in this day or month. */
    private static ArrayNode statistic(Call c, ArrayNode orders, int field) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        int[] count = new int[3];
        double[] sum = new double[3];
        for (JsonNode o : orders) {
            then.setTimeInMillis(o.path("created").asLong() * 1000);
            if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR) && then.get(field) == now.get(field)) {
                int k = o.path("status").asText().equals("3") ? 1 : 2;
                count[0]++;
                count[k]++;
                sum[0] += o.path("payprice").asDouble();
                sum[k] += o.path("payprice").asDouble();
            }
        }
        String[] names = {"全部订单", "已成交", "待付款", "全部金额", "成交金额", "待付金额"};
        ArrayNode out = c.array();
        for (int i = 0; i < 6; i++) {
            out.addObject().put("name", names[i]).put("price", i < 3 ? String.valueOf(count[i]) : String.format("%.2f", sum[i - 3]));
        }
        return out;
    }
}
