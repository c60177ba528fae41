// Stand-in for the app's facade server, which can't be had (see FacadeServer.java).
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Stand-in server, handler "Template": the doctor's prescription templates in the seed's
 * template classes, and putting a template's drugs into a patient's cart.
 */
class TemplateApi implements Call.Api {

    @Override
    public JsonNode call(Call c) throws Call.Fault {
        ArrayNode templates = c.list("templates");
        switch (c.query) {
            case "getAllTemplateClass":
                return c.db.seed.get("templateclasses");
            case "getAllClassTemplate": {
                ArrayNode out = c.array();
                for (JsonNode t : templates) {
                    if (t.path("classid").asText().equals(c.str("ClassId"))) {
                        out.addObject().put("guid", t.path("guid").asText()).put("name", t.path("name").asText())
                                .put("updated", t.path("updated").asLong()).put("goodslist", String.valueOf(t.path("goods").size()));
                    }
                }
                return out;
            }
            case "getClassTemplate": {
                ObjectNode t = template(c);
                ObjectNode data = c.object().put("guid", t.path("guid").asText()).put("name", t.path("name").asText())
                        .put("usagemethod", t.path("usagemethod").asText()).put("remark", t.path("remark").asText());
                ArrayNode list = data.putArray("goodslist");
                for (JsonNode g : t.path("goods")) {
                    JsonNode d = DrugApi.goods(c, g.path("goodsid").asText());
                    list.addObject().put("goodsid", d.path("id").asText()).put("goodsname", d.path("medicinename").asText())
                            .put("spec", d.path("medicinespec").asText()).put("goodscount", g.path("goodscount").asInt());
                }
                return data;
            }
            case "addClassTemplate":
            case "updateClassTemplate": {
                ObjectNode t;
                if (c.query.equals("addClassTemplate")) {
                    String classId = c.need("ClassId");
                    if (c.db.seedItem("templateclasses", null, "guid", classId) == null) {
                        throw new Call.Fault("模板分类不存在");
                    }
                    t = templates.addObject();
                    t.put("guid", c.db.newId("T"));
                    t.put("classid", classId);
                } else {
                    t = template(c);
                }
                ArrayNode goods = c.array();
                for (JsonNode g : c.p.path("GoodsList")) {
                    DrugApi.goods(c, g.path("GoodsId").asText());
                    goods.addObject().put("goodsid", g.path("GoodsId").asText()).put("goodscount", g.path("GoodsCount").asInt());
                }
                if (goods.size() == 0) {
                    throw new Call.Fault("模板中没有药品");
                }
                t.put("name", c.need("Name"));
                t.put("usagemethod", c.str("UsageMethod"));
                t.put("remark", c.str("Remark"));
                t.set("goods", goods);
                t.put("updated", Call.secs());
                c.msg = "保存成功";
                return t;
            }
            case "deleteClassTemplate":
                templates.remove(indexOf(templates, template(c)));
                return c.object();
            case "addShopCartGoodsByTemplate": {
                String contactId = c.contact(c.need("ContactId")).path("id").asText();
                for (JsonNode g : template(c).path("goods")) {
                    ObjectNode row = DrugApi.cartRow(c, contactId, g.path("goodsid").asText());
                    int count = g.path("goodscount").asInt() + (row.path("status").asText().equals("1") ? row.path("buycount").asInt() : 0);
                    DrugApi.putGoods(c, row, DrugApi.goods(c, g.path("goodsid").asText()), count);
                }
                return DrugApi.cart(c, contactId, 0);
            }
            default:
                throw new Call.Fault("未知的请求 " + c.query);
        }
    }

    private static ObjectNode template(Call c) throws Call.Fault {
        ObjectNode t = Db.find(c.list("templates"), "guid", c.need("TemplateId"));
        if (t == null) {
            throw new Call.Fault("模板不存在");
        }
        return t;
    }

    private static int indexOf(ArrayNode list, JsonNode item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) {
                return i;
            }
        }
        return -1;
    }
}
