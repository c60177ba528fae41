// Stand-in for the app's facade server, which can't be had (see FacadeServer.java).
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in server, handler "Drug": districts, addresses, stores, the drug catalogue and
 * favourites, and the shop cart kept per patient, priced from the drug data (drugs x doses x
 * discount rate, plus the diagnosis fee and the decoction fee per dose). Orders and medical
 * records are in OrderApi.
 */
class DrugApi implements Call.Api {

    private final OrderApi orders = new OrderApi();

    @Override
    public JsonNode call(Call c) throws Call.Fault {
        JsonNode seedDrugs = c.db.seed.get("drugs");
        switch (c.query) {
            case "getAllDistrict":
                return c.db.seed.get("districts");
            case "getAddressList": {
                String contactId = c.contact(c.need("ContactId")).path("id").asText();
                ArrayNode out = c.array();
                for (JsonNode a : c.list("addresses")) {
                    if (a.path("contactid").asText().equals(contactId)) {
                        out.add(a);
                    }
                }
                return out;
            }
            case "saveContactAddress": {
                ObjectNode a = c.list("addresses").addObject();
                a.put("id", c.db.newId("AD"));
                a.put("contactid", c.contact(c.need("ContactId")).path("id").asText());
                a.put("receiver", c.need("ContactName"));
                a.put("contactphone", c.need("ContactPhone"));
                a.put("provincename", district(c, c.str("Province")));
                a.put("cityname", district(c, c.str("City")));
                a.put("regionname", district(c, c.str("Region")));
                a.put("address", c.need("Address"));
                a.put("addresstype", c.str("AddressType"));
                return a;
            }
            case "getAllStore": {
                ArrayNode out = c.array();
                for (JsonNode s : c.db.seed.get("stores")) {
                    if (c.str("Type").isEmpty() || s.path("type").asText().equals(c.str("Type"))) {
                        out.add(s);
                    }
                }
                return out;
            }
            case "getAllMenuList":
                return seedDrugs.get("menus");
            case "getTopMenuList":
            case "getMenuList": {
                ArrayNode out = c.array();
                for (JsonNode m : seedDrugs.get("menus")) {
                    if (m.path("upkindid").asText().equals(c.str("UpKindId"))) {
                        out.add(m);
                    }
                }
                if (c.query.equals("getTopMenuList")) {
                    return out;
                }
                ObjectNode data = c.object();
                data.set("menulist", out);
                return data;
            }
            case "getFavoriteMenuList": {
                ArrayNode out = c.array();
                for (JsonNode m : seedDrugs.get("menus")) {
                    for (JsonNode f : c.list("favourites")) {
                        if (m.path("id").asText().equals(f.path("mid").asText())) {
                            out.add(m);
                            break;
                        }
                    }
                }
                ObjectNode data = c.object();
                data.set("menulist", out);
                return data;
            }
            case "getDrugList":
            case "getFavoriteDrugList": {
                boolean favourites = c.query.equals("getFavoriteDrugList");
                ArrayNode out = c.array();
                int count = c.num("Count") > 0 ? c.num("Count") : 20;
                int skip = Math.max(0, c.num("Page")) * count;
                for (JsonNode d : seedDrugs.get("drugs")) {
                    if (d.path("mid").asText().equals(c.str("MId")) && (!favourites || favourite(c, d)) && skip-- <= 0 && out.size() < count) {
                        out.add(drug(c, d));
                    }
                }
                return out;
            }
            case "getDrugInfoByName": {
                String name = c.str("DrugName").toLowerCase();
                List<String> kinds = Arrays.asList(c.str("UpKindId").split(","));
                ArrayNode out = c.array();
                for (JsonNode d : seedDrugs.get("drugs")) {
                    JsonNode menu = c.db.seedItem("drugs", "menus", "id", d.path("mid").asText());
                    boolean inKinds = c.str("UpKindId").isEmpty() || kinds.contains(d.path("mid").asText())
                            || (menu != null && kinds.contains(menu.path("upkindid").asText()));
                    if (inKinds && (d.path("medicinename").asText().toLowerCase().contains(name) || d.path("code").asText().toLowerCase().contains(name))) {
                        out.add(drug(c, d));
                    }
                }
                return out;
            }
            case "addGoodsToFavorite":
            case "deleteFavoriteDrug": {
                JsonNode d = goods(c, c.need("GoodsGuid"));
                ArrayNode list = c.list("favourites");
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).path("id").asText().equals(d.path("id").asText())) {
                        list.remove(i);
                    }
                }
                if (c.query.equals("addGoodsToFavorite")) {
                    list.addObject().put("id", d.path("id").asText()).put("mid", d.path("mid").asText());
                }
                c.msg = "1";
                return c.object();
            }
            case "addToShopCart": {
                ObjectNode contact = c.contact(c.need("ContactId"));
                JsonNode d = goods(c, c.need("MId"));
                putGoods(c, cartRow(c, contact.path("id").asText(), d.path("id").asText()), d, Math.max(0, c.num("BuyCount")));
                return cart(c, contact.path("id").asText(), c.p.path("LastTime").asLong(0));
            }
            case "deleteShopCart":
                clearCart(c, c.contact(c.need("ContactId")).path("id").asText());
                return c.object();
            case "getShopCartList":
                return cart(c, c.contact(c.need("ContactId")).path("id").asText(), c.p.path("LastTime").asLong(0));
            case "getOrderPrice":
                return new TextNode(price(c, c.contact(c.need("ContactId")).path("id").asText(), special(c)));
            case "addSpecialToShopCart": {
                ObjectNode special = special(c);
                JsonNode fee = fee(c, c.need("MId"));
                special.put(fee.path("type").asText().equals("2") ? "boilmedicine" : "diagnose", fee.path("id").asText());
                ObjectNode data = c.object();
                data.put("orderprice", price(c, c.contact(c.need("ContactId")).path("id").asText(), special));
                return data;
            }
            case "getOtherPrice": {
                c.contact(c.need("ContactId"));
                ObjectNode data = c.db.seed.get("fees").deepCopy();
                ArrayNode names = data.putArray("discount");
                for (JsonNode d : c.db.seed.get("fees").get("discount")) {
                    names.add(d.path("name").asText());
                }
                return data;
            }
            case "getShopCartDraft": {
                ArrayNode out = c.array();
                for (JsonNode contact : c.list("contacts")) {
                    long updated = 0;
                    for (JsonNode r : c.list("cart")) {
                        if (r.path("contactid").asText().equals(contact.path("id").asText()) && r.path("status").asText().equals("1")) {
                            updated = Math.max(updated, r.path("updated").asLong() / 1000);
                        }
                    }
                    if (updated > 0 && updated * 1000 >= c.p.path("LastTime").asLong(0)) {
                        out.addObject().put("name", contact.path("name").asText()).put("phone", contact.path("phone").asText())
                                .put("updated", updated).put("contactid", contact.path("id").asText());
                    }
                }
                return out;
            }
            default:
                return orders.call(c);
        }
    }

    private static String district(Call c, String guid) {
        JsonNode d = c.db.seedItem("districts", null, "guid", guid);
        return d == null ? guid : d.path("name").asText();
    }

    static JsonNode goods(Call c, String id) throws Call.Fault {
        JsonNode d = c.db.seedItem("drugs", "drugs", "id", id);
        if (d == null) {
            throw new Call.Fault("药品不存在");
        }
        return d;
    }

    static JsonNode fee(Call c, String id) throws Call.Fault {
        JsonNode fees = c.db.seed.get("fees");
        JsonNode f = Db.find(fees.get("diagnosis"), "id", id);
        f = f != null ? f : Db.find(fees.get("decoction"), "id", id);
        if (f == null) {
            throw new Call.Fault("费用不存在");
        }
        return f;
    }

    private static boolean favourite(Call c, JsonNode d) {
        return Db.find(c.list("favourites"), "id", d.path("id").asText()) != null;
    }

    private static ObjectNode drug(Call c, JsonNode d) {
        ObjectNode n = d.deepCopy();
        n.put("picbig", d.path("picbig").asText(""));
        n.put("picsmall", d.path("picsmall").asText(""));
        n.put("buycount", 0);
        n.put("type", d.path("type").asText("0"));
        n.put("favourite", favourite(c, d) ? "1" : "0");
        return n;
    }

    /** The patient's cart row of a drug, made when there is none. */
    static ObjectNode cartRow(Call c, String contactId, String goodsId) {
        for (JsonNode r : c.list("cart")) {
            if (r.path("contactid").asText().equals(contactId) && r.path("goodsguid").asText().equals(goodsId)) {
                return (ObjectNode) r;
            }
        }
        ObjectNode row = c.list("cart").addObject();
        row.put("id", c.db.newId("SC"));
        row.put("contactid", contactId);
        row.put("created", Call.now());
        row.put("status", "0");
        return row;
    }

    /** Sets a cart row to a drug and count; a count of 0 takes it out (status "0"). */
    static void putGoods(Call c, ObjectNode row, JsonNode d, int count) {
        JsonNode shop = c.db.seedItem("stores", null, "id", d.path("shopid").asText());
        row.put("goodsguid", d.path("id").asText());
        row.put("goodsname", d.path("medicinename").asText());
        row.put("spec", d.path("medicinespec").asText());
        row.put("goodsprice", d.path("price").asDouble());
        row.put("buycount", count);
        row.put("code", d.path("code").asText());
        row.put("detaildescription", d.path("detaildescription").asText());
        row.put("goodsclassname", d.path("goodsclassname").asText());
        row.put("goodsurlsmall", d.path("picsmall").asText(""));
        row.put("shopid", d.path("shopid").asText());
        row.put("shopname", shop == null ? "" : shop.path("name").asText());
        row.put("memberid", c.doctor.path("guid").asText());
        row.put("status", count > 0 ? "1" : "0");
        row.put("updated", Call.now());
    }

    static void clearCart(Call c, String contactId) {
        for (JsonNode r : c.list("cart")) {
            if (r.path("contactid").asText().equals(contactId) && r.path("status").asText().equals("1")) {
                ((ObjectNode) r).put("status", "0");
                ((ObjectNode) r).put("updated", Call.now());
            }
        }
    }

    static ArrayNode activeCart(Call c, String contactId) {
        ArrayNode out = c.array();
        for (JsonNode r : c.list("cart")) {
            if (r.path("contactid").asText().equals(contactId) && r.path("status").asText().equals("1")) {
                out.add(r);
            }
        }
        return out;
    }

    /** {shopcartlist: the patient's rows changed since lastTime, orderprice}. */
    static ObjectNode cart(Call c, String contactId, long lastTime) throws Call.Fault {
        ArrayNode rows = c.array();
        for (JsonNode r : c.list("cart")) {
            if (r.path("contactid").asText().equals(contactId) && r.path("updated").asLong() >= lastTime) {
                rows.add(r);
            }
        }
        ObjectNode data = c.object();
        data.set("shopcartlist", rows);
        data.put("orderprice", price(c, contactId, special(c)));
        return data;
    }

    /** The SpecialDrug parameter ({diagnose, boilmedicine} fee ids), sent as an object or as text. */
    static ObjectNode special(Call c) throws Call.Fault {
        JsonNode s = c.p.path("SpecialDrug");
        try {
            if (s.isTextual() && !s.asText().isEmpty()) {
                s = Db.JSON.readTree(s.asText());
            }
        } catch (IOException e) {
            throw new Call.Fault("SpecialDrug 格式错误");
        }
        return s.isObject() ? ((ObjectNode) s).deepCopy() : c.object();
    }

    static double total(Call c, String contactId, JsonNode special) throws Call.Fault {
        double drugs = 0;
        for (JsonNode r : activeCart(c, contactId)) {
            drugs += r.path("goodsprice").asDouble() * r.path("buycount").asInt();
        }
        int dose = Math.max(1, c.num("Dose"));
        JsonNode discounts = c.db.seed.get("fees").get("discount");
        int index = c.num("IfDiscount");
        double rate = index >= 0 && index < discounts.size() ? discounts.get(index).path("rate").asDouble() : 1;
        double sum = drugs * dose * rate;
        if (!special.path("diagnose").asText().isEmpty()) {
            sum += fee(c, special.path("diagnose").asText()).path("price").asDouble();
        }
        if (!special.path("boilmedicine").asText().isEmpty()) {
            sum += fee(c, special.path("boilmedicine").asText()).path("price").asDouble() * dose;
        }
        return sum;
    }

    static String price(Call c, String contactId, JsonNode special) throws Call.Fault {
        return String.format("%.2f", total(c, contactId, special));
    }
}
