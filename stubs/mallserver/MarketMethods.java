// A part of the mall server stand-in (MallServer): the store's market methods, that is panic buys,
// group buys and pre-sales with their orders, and arrears.
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Base64;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static mallserver.MallServer.SESSION_LOST;
import static mallserver.MallServer.error;
import static mallserver.MallServer.fail;
import static mallserver.MallServer.num;
import static mallserver.MallServer.ok;
import static mallserver.MallServer.str;

class MarketMethods {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final MallServer s;

    MarketMethods(MallServer s) {
        this.s = s;
        s.on("vast.market.panicbuy.list", this::panicBuyList);
        s.on("vast.order.arrears.page", this::arrearsPage);
        s.on("vast.order.arrears.repay", this::arrearsRepay);
        s.on("vast.market.groupbuy.list", this::groupList);
        s.on("vast.market.groupbuy.detail", this::groupDetail);
        s.on("vast.market.groupbuy.getgoods", this::groupGoods);
        s.on("vast.order.groupbuy.getordercount", this::groupOrderCountOfStore);
        s.on("vast.order.groupbuy.getorderinfo", this::groupOrderInfo);
        s.on("vast.order.groupbuy.submits", this::groupSubmit);
        s.on("vast.order.groupbuy.list", this::groupOrderList);
        s.on("vast.order.groupbuy.ordercount", this::groupOrderCounts);
        s.on("vast.order.groupbuy.getorderdetail", this::groupOrderDetail);
        s.on("vast.order.groupbuy.cancel", this::groupOrderCancel);
        s.on("vast.order.groupbuy.paydata", this::groupOrderPayData);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** One page of a list; the answer's shape is left to the caller. */
    static List<JsonObject> page(List<JsonObject> all, MallServer.Req r) {
        int size = r.i("PageSize") > 0 ? r.i("PageSize") : 20, from = Math.max(0, r.i("PageIndex") - 1) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    /** What the cashier page is handed: what is paid, the records, their numbers and the amount. */
    static String payData(String kind, String ids, String numbers, double amount) {
        return kind + "|" + ids + "|" + numbers + "|" + String.format(Locale.ROOT, "%.2f", amount);
    }

    // ---- panic buys ----

    /** The mall's panic buys, with IsStart and PanicStatus (0 ended, -1 sold out, 1 on) as of now. */
    private JsonElement panicBuyList(MallServer.Req r) {
        String now = now(), keyword = r.f("Keyword");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : s.list("panicbuys")) {
            if (num(p, "ProprietorId") != r.i("FKId") || num(p, "Status") != 1) continue;
            if (!keyword.isEmpty() && !str(p, "Title").contains(keyword) && !str(p, "ProductName").contains(keyword)) continue;
            JsonObject o = p.deepCopy();
            o.addProperty("IsStart", now.compareTo(str(p, "StartTime")) >= 0 ? 1 : 0);
            o.addProperty("PanicStatus", now.compareTo(str(p, "EndTime")) > 0 ? 0
                    : num(p, "BuyQuantity") >= num(p, "Quantity") ? -1 : 1);
            found.add(o);
        }
        String sort = r.f("OrderBy").replaceAll("^<(\\w+)>.*$", "$1");
        Comparator<JsonObject> order = Comparator.comparing(o -> o.has(sort) ? o.get(sort).getAsString() : "");
        if (sort.equals("Reorder") || sort.equals("Price") || sort.equals("Id")) {
            order = Comparator.comparingDouble(o -> o.has(sort) ? o.get(sort).getAsDouble() : 0);
        }
        found.sort(r.f("OrderBy").contains("DESC") ? order.reversed() : order);
        JsonObject content = new JsonObject();
        content.addProperty("count", found.size());
        content.add("data", array(page(found, r)));
        return ok(content);
    }

    // ---- arrears ----

    /** An order that the store bought on credit (PayTypeId 3, 授信支付) and has not paid in full yet. */
    static boolean isArrears(JsonObject o, int store) {
        int status = num(o, "Status"), pay = num(o, "PayStatus");
        return num(o, "UserId") == store && num(o, "PayTypeId") == 3 && (pay == 0 || pay == 3)
                && status != 0 && status != 8;
    }

    private MallServer.Session storeSession(MallServer.Req r) {
        MallServer.Session session = s.session(r, "Token");
        return session == null || session.supplier || num(session.account, "Id") != r.i("FK_Id") ? null : session;
    }

    private JsonElement arrearsPage(MallServer.Req r) {
        if (storeSession(r) == null) return fail(SESSION_LOST, false);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : s.list("orders")) {
            if (isArrears(o, r.i("FK_Id")) && str(o, "OddNumber").contains(r.f("Keyword"))) found.add(o.deepCopy());
        }
        found.sort(Comparator.comparing((JsonObject o) -> str(o, "AddTime")).reversed());
        JsonObject content = new JsonObject();
        content.addProperty("count", found.size());
        content.add("data", array(page(found, r)));
        return ok(content);
    }

    /** The pay data for the cashier page, for what is still owed on the orders named. */
    private JsonElement arrearsRepay(MallServer.Req r) {
        if (storeSession(r) == null) return fail(SESSION_LOST, false);
        List<String> numbers = new ArrayList<>();
        double amount = 0;
        for (String id : r.f("OrderIds").split(",")) {
            JsonObject o = id.matches("\\d+") ? s.byId("orders", Integer.parseInt(id)) : null;
            if (o == null || !isArrears(o, r.i("FK_Id"))) return fail("订单 " + id + " 无需还款", false);
            numbers.add(str(o, "OddNumber"));
            amount += o.get("Payables").getAsDouble() - o.get("PaidMoney").getAsDouble();
        }
        return ok(payData("arrears", r.f("OrderIds"), String.join(",", numbers), amount));
    }

    // ---- group buys (Flag 1) and pre-sales (Flag 2) ----

    private static double dbl(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0;
    }

    /** 2 running, 1 not begun, 0 ended: the codes the list and detail screens read. */
    static int groupStatus(JsonObject g) {
        String now = now();
        return now.compareTo(str(g, "BeginTime")) < 0 ? 1 : now.compareTo(str(g, "EndTime")) > 0 ? 0 : 2;
    }

    private JsonObject goodsOf(int id) {
        JsonObject g = s.byId("goods", id);
        return g != null ? g : new JsonObject();
    }

    private JsonObject productOf(JsonObject g) {
        JsonObject p = s.byId("products", num(g, "ProductId"));
        return p != null ? p : new JsonObject();
    }

    /** The goods lines of a group buy's orders that count: those not cancelled. */
    private List<JsonObject> joinedLines(JsonObject group, int itemId) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject o : s.list("grouporders")) {
            if (num(o, "GroupId") != num(group, "Id") || num(o, "Status") == -1) continue;
            for (JsonElement e : o.getAsJsonArray("Products")) {
                if (itemId == 0 || num(e.getAsJsonObject(), "GroupItemId") == itemId) lines.add(e.getAsJsonObject());
            }
        }
        return lines;
    }

    private int joined(JsonObject group, int itemId, int goodsId) {
        int quantity = 0;
        for (JsonObject line : joinedLines(group, itemId)) {
            if (goodsId == 0 || num(line, "GoodsId") == goodsId) quantity += num(line, "Quantity");
        }
        return quantity;
    }

    /** The price tier that a quantity reaches (MaxQuantity 0: no upper bound); the first tier below it. */
    static double tierPrice(JsonArray rules, int quantity) {
        double price = rules.size() > 0 ? dbl(rules.get(0).getAsJsonObject(), "Price") : 0;
        for (JsonElement e : rules) {
            if (quantity >= num(e.getAsJsonObject(), "MinQuantity")) price = dbl(e.getAsJsonObject(), "Price");
        }
        return price;
    }

    private JsonArray rulesOf(JsonObject group, int goodsId) {
        JsonArray rules = new JsonArray();
        for (JsonElement e : group.getAsJsonArray("PriceRules")) {
            JsonObject rule = e.getAsJsonObject().deepCopy();
            if (goodsId != 0 && num(rule, "GoodsId") != 0 && num(rule, "GoodsId") != goodsId) continue;
            rule.addProperty("GroupId", num(group, "Id"));
            rule.addProperty("ProductId", num(group, "ProductId"));
            rules.add(rule);
        }
        return rules;
    }

    /** A group buy's price: its lowest tier's. */
    static double lowestPrice(JsonObject g) {
        double min = Double.MAX_VALUE;
        for (JsonElement e : g.getAsJsonArray("PriceRules")) min = Math.min(min, dbl(e.getAsJsonObject(), "Price"));
        return min;
    }

    /** A group buy as the screens read it: its own fields, its product's, and what is joined now. */
    private JsonObject groupProduct(JsonObject g, int itemId) {
        JsonObject p = g.deepCopy();
        p.remove("Goods");
        p.remove("PriceRules");
        JsonObject product = productOf(g), goods = goodsOf(num(g.getAsJsonArray("Goods").get(0).getAsJsonObject(), "GoodsId"));
        p.addProperty("ProductName", str(product, "Name"));
        p.addProperty("Unit", str(product, "Unit"));
        p.addProperty("Intro", str(product, "Intro"));
        p.addProperty("DefaultPic", str(product, "DefaultPic"));
        p.addProperty("weight", dbl(product, "Weight"));
        p.addProperty("barcode", str(goods, "BarCode"));
        p.addProperty("Stock", num(goods, "Stock"));
        p.addProperty("SalesPrice", dbl(goods, "Price"));
        double min = lowestPrice(g), max = 0;
        for (JsonElement e : g.getAsJsonArray("PriceRules")) max = Math.max(max, dbl(e.getAsJsonObject(), "Price"));
        p.addProperty("Price", min);
        p.addProperty("MinPrice", min);
        p.addProperty("MaxPrice", max);
        p.addProperty("ActualQuantity", joined(g, itemId, 0));
        if (itemId != 0) p.addProperty("GroupItemId", itemId);
        int status = groupStatus(g);
        p.addProperty("GroupStatus", status);
        p.addProperty("StatusContent", status == 0 ? "活动已结束" : status == 1 ? str(g, "BeginTime").substring(5, 16) + " 开始" : "");
        p.addProperty("ProductStatus", num(product, "Status"));
        p.addProperty("Shelved", num(product, "Shelved"));
        return p;
    }

    private JsonElement groupList(MallServer.Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : s.list("groupbuys")) {
            int status = groupStatus(g);
            if (num(g, "Flag") == r.i("Flag") && num(g, "ProprietorId") == r.i("FK_Id")
                    && (r.i("GroupStatus") == 1 ? status == 2 : status == 1)) {
                found.add(groupProduct(g, 0));
            }
        }
        found.sort(Comparator.comparingInt((JsonObject g) -> num(g, "Id")).reversed());
        return ok(CatalogueMethods.page(found, r));
    }

    private JsonObject group(int id, int flag) {
        JsonObject g = s.byId("groupbuys", id);
        return g != null && (flag == 0 || num(g, "Flag") == flag) ? g : null;
    }

    private JsonElement groupDetail(MallServer.Req r) {
        JsonObject g = group(r.i("Id"), r.i("Flag"));
        if (g == null) return fail("活动不存在", false);
        JsonObject detail = new JsonObject();
        JsonArray products = new JsonArray();
        JsonObject p = groupProduct(g, r.i("ItemId"));
        p.addProperty("FavoriteId", s.catalogue.favoriteId(r.i("UserId"), num(g, "ProductId")));
        products.add(p);
        detail.add("GroupProduct", products);
        JsonArray pics = new JsonArray();
        for (String path : str(productOf(g), "Pics").split(",")) {
            JsonObject pic = new JsonObject();
            pic.addProperty("VirtualPath", path);
            if (!path.isEmpty()) pics.add(pic);
        }
        detail.add("Pics", pics);
        detail.add("AuxiliaryUnit", new JsonArray());
        detail.add("Pricerules", rulesOf(g, 0));
        JsonObject supplier = s.byId("suppliers", num(g, "FKId"));
        detail.addProperty("ShopName", supplier != null ? str(supplier, "Name") : "");
        return ok(detail);
    }

    private JsonObject groupGoodsLine(JsonObject g, JsonObject item) {
        JsonObject goods = goodsOf(num(item, "GoodsId"));
        JsonObject line = new JsonObject();
        line.addProperty("Id", num(item, "GoodsId"));
        line.addProperty("ProductId", num(g, "ProductId"));
        line.addProperty("ProductName", str(productOf(g), "Name"));
        line.addProperty("BarCode", str(goods, "BarCode"));
        line.addProperty("NAME", str(goods, "Name"));
        line.addProperty("SpecValue", str(goods, "SpecValue"));
        line.addProperty("GroupItemId", num(item, "GroupItemId"));
        int joined = joined(g, 0, num(item, "GoodsId"));
        line.addProperty("ActualQuantity", joined);
        line.addProperty("GroupStock", num(item, "GroupStock") - joined);
        line.addProperty("Stock", num(goods, "Stock"));
        line.addProperty("Quantity", 1);
        line.addProperty("SalesPrice", dbl(goods, "Price"));
        line.addProperty("MaxPrice", dbl(goods, "Price"));
        line.addProperty("Weight", dbl(productOf(g), "Weight"));
        line.addProperty("Radix", 1);
        line.add("PriceRules", rulesOf(g, num(item, "GoodsId")));
        return line;
    }

    private JsonElement groupGoods(MallServer.Req r) {
        JsonObject g = group(r.i("GroupId"), 0);
        if (g == null) return fail("活动不存在", false);
        JsonArray lines = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("Goods")) lines.add(groupGoodsLine(g, e.getAsJsonObject()));
        return ok(lines);
    }

    private int ordersOfStore(JsonObject g, int store) {
        int count = 0;
        for (JsonObject o : s.list("grouporders")) {
            if (num(o, "GroupId") == num(g, "Id") && num(o, "UserId") == store && num(o, "Status") != -1) count++;
        }
        return count;
    }

    private JsonElement groupOrderCountOfStore(MallServer.Req r) {
        JsonObject g = group(r.i("GroupId"), r.i("Flag"));
        return g == null ? fail("活动不存在", false) : ok(new com.google.gson.JsonPrimitive(ordersOfStore(g, r.i("UserId"))));
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&") : "";
    }

    private static int tagInt(String xml, String name) {
        String v = tag(xml, name);
        return v.matches("-?\\d+") ? Integer.parseInt(v) : 0;
    }

    private static List<String> goodsOfXml(String xml) {
        List<String> goods = new ArrayList<>();
        Matcher m = Pattern.compile("<Good>(.*?)</Good>", Pattern.DOTALL).matcher(xml);
        while (m.find()) goods.add(m.group(1));
        return goods;
    }

    /**
     * The order that the goods and quantities would make, priced by the server: a group buy at the
     * tier its joined quantity then reaches, a pre-sale at each goods' tier for its own quantity;
     * the earnest per piece, none for a pre-sale paid in full (GroupType 1). Null with the reason
     * in "Result" when the store may not order so.
     */
    private JsonObject priceOrder(JsonObject store, JsonObject g, List<String> goodsXml) {
        JsonObject order = new JsonObject();
        int flag = num(g, "Flag"), quantity = 0;
        List<JsonObject> lines = new ArrayList<>();
        for (String xml : goodsXml) {
            int goodsId = tagInt(xml, "GoodsId"), q = tagInt(xml, "Quantity");
            JsonObject item = null;
            for (JsonElement e : g.getAsJsonArray("Goods")) if (num(e.getAsJsonObject(), "GoodsId") == goodsId) item = e.getAsJsonObject();
            if (item == null || q <= 0) continue;
            JsonObject line = groupGoodsLine(g, item);
            if (q > num(line, "GroupStock")) return refused(str(line, "NAME") + " 库存不足");
            line.addProperty("Quantity", q);
            lines.add(line);
            quantity += q;
        }
        String levels = "," + str(g, "LevelIds") + ",";
        if (!levels.contains("," + num(store, "LevelId") + ",")) return refused("您的会员等级不能参加此活动");
        if (groupStatus(g) != 2) return refused("活动未在进行中");
        if (lines.isEmpty()) return refused("请选择购买数量");
        if (num(g, "LimitOrders") > 0 && ordersOfStore(g, num(store, "Id")) >= num(g, "LimitOrders")) return refused("LimitBuy");
        double amount = 0, earnest = 0, weight = 0;
        JsonArray goods = new JsonArray();
        for (JsonObject line : lines) {
            int q = num(line, "Quantity");
            double price = tierPrice(line.getAsJsonArray("PriceRules"), flag == 1 ? joined(g, 0, 0) + quantity : q);
            double lineEarnest = flag == 2 && num(g, "GroupType") == 1 ? 0 : dbl(g, "Earnest") * q;
            JsonObject og = new JsonObject();
            og.addProperty("Id", num(line, "GroupItemId"));
            og.addProperty("GroupId", num(g, "Id"));
            og.addProperty("SupplierId", num(g, "FKId"));
            og.addProperty("ProductId", num(g, "ProductId"));
            og.addProperty("GoodsId", num(line, "Id"));
            og.addProperty("ProductName", str(line, "ProductName"));
            og.addProperty("GoodsName", str(line, "SpecValue"));
            og.addProperty("SalesPrice", dbl(line, "SalesPrice"));
            og.addProperty("GroupPrice", price);
            og.addProperty("Quantity", q);
            og.addProperty("Stock", num(line, "GroupStock"));
            og.addProperty("Earnest", lineEarnest);
            og.addProperty("Weight", dbl(line, "Weight"));
            og.addProperty("Radix", 1);
            goods.add(og);
            amount += price * q;
            earnest += lineEarnest;
            weight += dbl(line, "Weight") * q;
        }
        JsonObject supplier = s.byId("suppliers", num(g, "FKId"));
        order.addProperty("Flag", flag);
        order.addProperty("GroupId", num(g, "Id"));
        order.addProperty("GroupType", num(g, "GroupType"));
        order.addProperty("GroupItemId", num(lines.get(0), "GroupItemId"));
        order.addProperty("ProductId", num(g, "ProductId"));
        order.addProperty("TotalAmount", amount);
        order.addProperty("TotalOrderAmount", amount);
        order.addProperty("TotalEarnest", earnest);
        order.addProperty("TotalRetainage", amount - earnest);
        order.addProperty("TotalWeight", weight);
        order.addProperty("TotalQuantity", quantity);
        order.addProperty("SupplierId", num(g, "FKId"));
        order.addProperty("SupplierName", supplier != null ? str(supplier, "Name") : "");
        order.addProperty("SettleType", 1);
        order.addProperty("IsFreeFreight", num(g, "FreeFreight") == 1);
        order.addProperty("Freight", 0);
        order.addProperty("Result", "");
        order.add("Goods", goods);
        return order;
    }

    private static JsonObject refused(String why) {
        JsonObject o = new JsonObject();
        o.addProperty("Refused", why);
        return o;
    }

    private JsonElement groupOrderInfo(MallServer.Req r) throws Exception {
        JsonObject store = s.byId("stores", r.i("UserId"));
        if (store == null) return fail(SESSION_LOST, false);
        String xml = URLDecoder.decode(new String(Base64.getMimeDecoder().decode(r.f("productInfo")), StandardCharsets.UTF_8), "UTF-8");
        JsonObject g = group(tagInt(xml, "GroupId"), tagInt(xml, "Flag"));
        if (g == null) return fail("活动不存在", false);
        JsonObject order = priceOrder(store, g, goodsOfXml(xml));
        if (order.has("Refused")) return fail(str(order, "Refused").equals("LimitBuy") ? "已达到最多参与次数" : str(order, "Refused"), false);
        return ok(order);
    }

    private JsonElement groupSubmit(MallServer.Req r) {
        MallServer.Session session = s.session(r, "Token");
        if (session == null || session.supplier) return error(SESSION_LOST);
        String xml = r.f("OrderInfo");
        JsonObject g = group(tagInt(xml, "GroupId"), tagInt(xml, "Flag"));
        if (g == null) return fail("活动不存在", false);
        JsonObject order = priceOrder(session.account, g, goodsOfXml(tag(xml, "Goods")));
        JsonObject answer = new JsonObject();
        if (order.has("Refused")) {
            answer.addProperty("Result", "Fail");
            answer.addProperty("Content", str(order, "Refused").equals("LimitBuy") ? "已达到最多参与次数" : str(order, "Refused"));
            return ok(answer);
        }
        double amount = dbl(order, "TotalAmount"), freight = order.get("IsFreeFreight").getAsBoolean() ? 0 : dbl(order, "Freight");
        double taxes = Double.parseDouble("0" + tag(xml, "Taxes").replaceAll("[^0-9.]", ""));
        double payables = amount + freight + taxes, earnest = dbl(order, "TotalEarnest");
        int id = s.nextId("grouporders", "Id");
        JsonObject supplier = s.byId("suppliers", num(g, "FKId"));
        JsonObject o = new JsonObject();
        o.addProperty("Id", id);
        o.addProperty("GroupNumber", (num(g, "Flag") == 1 ? "T" : "Y") + now().replaceAll("\\D", "").substring(0, 8) + String.format("%03d", id));
        o.addProperty("Flag", num(g, "Flag"));
        o.addProperty("GroupId", num(g, "Id"));
        o.addProperty("GroupType", num(g, "GroupType"));
        o.addProperty("UserId", num(session.account, "Id"));
        o.addProperty("UserName", str(session.account, "Name"));
        o.addProperty("SellerName", supplier != null ? str(supplier, "Name") : "");
        o.addProperty("Status", 1);
        o.addProperty("PayStatus", 0);
        o.addProperty("OrderId", 0);
        o.addProperty("OrderPayStatus", 0);
        o.addProperty("TotalAmount", amount);
        o.addProperty("Freight", freight);
        o.addProperty("InvoiceAmount", taxes);
        o.addProperty("Payables", payables);
        o.addProperty("OrderAmount", payables);
        o.addProperty("Earnest", earnest);
        o.addProperty("Retainage", payables - earnest);
        o.addProperty("PayTypeId", tagInt(xml, "PayTypeId"));
        o.addProperty("IsDelivery", tagInt(xml, "IsDelivery"));
        o.addProperty("AddressId", tagInt(xml, "AddressId"));
        o.addProperty("AddTime", now());
        o.addProperty("EndTime", str(g, "EndTime"));
        o.addProperty("EarnestPayHour", num(g, "EarnestPayHour"));
        o.addProperty("RetainagePayHour", num(g, "RetainagePayHour"));
        JsonObject consignee = new JsonObject();
        String c = tag(xml, "Consignee");
        for (String k : new String[]{"Name", "Mobile", "Province", "City", "Area", "Address"}) consignee.addProperty(k, tag(c, k));
        o.add("Consignee", consignee);
        JsonArray products = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("Goods")) {
            JsonObject line = e.getAsJsonObject(), p = new JsonObject();
            for (String k : new String[]{"ProductId", "GoodsId", "GroupId", "Quantity", "GroupPrice", "Earnest", "Weight", "ProductName", "GoodsName"}) {
                p.add(k, line.get(k));
            }
            p.addProperty("GroupItemId", num(line, "Id"));
            p.addProperty("Flag", num(g, "Flag"));
            p.addProperty("GroupType", num(g, "GroupType"));
            products.add(p);
        }
        o.add("Products", products);
        s.data.getAsJsonArray("grouporders").add(o);
        answer.addProperty("Result", "OK");
        answer.addProperty("Content", payData("groupbuy", String.valueOf(id), str(o, "GroupNumber"), earnest > 0 ? earnest : payables));
        return ok(answer);
    }

    // ---- the store's group and pre-sale orders ----

    /** Whether a group order is in a status tab of the store's list (the codes of GroupOrderListPresenter). */
    static boolean groupOrderIn(JsonObject o, String code) {
        int status = num(o, "Status"), pay = num(o, "PayStatus");
        switch (code) {
            case "": return true;
            case "1": return status == 1 && pay == 0;
            case "2": return status == 1 && pay == 1;
            case "3":
            case "6": return status == 2;
            case "4": return status == 0;
            case "5": return status == -1;
            default: return false;
        }
    }

    private List<JsonObject> storeGroupOrders(MallServer.Req r, String storeField) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : s.list("grouporders")) {
            if (num(o, "UserId") == r.i(storeField) && num(o, "Flag") == r.i("Flag")) found.add(o);
        }
        return found;
    }

    private JsonElement groupOrderList(MallServer.Req r) {
        MallServer.Session session = s.session(r, "Token");
        if (session == null || session.supplier || num(session.account, "Id") != r.i("FKId")) return fail(SESSION_LOST, false);
        String keyword = r.f("Keyword");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : storeGroupOrders(r, "FKId")) {
            if (!groupOrderIn(o, r.f("OrderStatus"))) continue;
            if (!keyword.isEmpty() && !str(o, "GroupNumber").contains(keyword) && !o.get("Products").toString().contains(keyword)) continue;
            found.add(o.deepCopy());
        }
        found.sort(Comparator.comparing((JsonObject o) -> str(o, "AddTime")).reversed());
        return ok(CatalogueMethods.page(found, r));
    }

    private JsonElement groupOrderCounts(MallServer.Req r) {
        List<JsonObject> orders = storeGroupOrders(r, "FKId");
        String[][] tabs = {{"AllOrderCount", ""}, {"NotPayCount", "1"}, {"PayedCount", "2"}, {"SuccessCount", "3"},
                {"FailCount", "4"}, {"CancelCount", "5"}};
        JsonObject count = new JsonObject();
        for (String[] tab : tabs) {
            int n = 0;
            for (JsonObject o : orders) if (groupOrderIn(o, tab[1])) n++;
            count.addProperty(tab[0], n);
        }
        JsonArray content = new JsonArray();
        content.add(count);
        return ok(content);
    }

    private JsonObject storeGroupOrder(MallServer.Req r, String idField) {
        JsonObject o = s.byId("grouporders", r.i(idField));
        return o != null && num(o, "UserId") == r.i("FK_Id") ? o : null;
    }

    /** The status text of a group order, as the store's list words it. */
    static String groupOrderStatus(JsonObject o) {
        boolean group = num(o, "Flag") == 1;
        int status = num(o, "Status");
        if (status == -1) return "交易取消";
        if (status == 0) return group ? "拼团失败" : "交易失败";
        if (num(o, "PayStatus") == 0) return group ? "待付定金" : "待付款";
        if (num(o, "OrderId") <= 0) return group ? "拼团中" : "预售中";
        return group ? "拼团成功" : status == 1 ? "已付定金" : "交易成功";
    }

    private JsonElement groupOrderDetail(MallServer.Req r) {
        JsonObject o = storeGroupOrder(r, "OrderId");
        if (o == null) return fail("订单不存在", false);
        JsonObject detail = o.deepCopy();
        detail.remove("Products");
        detail.remove("Consignee");
        JsonArray consignee = new JsonArray();
        consignee.add(o.get("Consignee"));
        detail.add("Consignee", consignee);
        JsonArray products = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("Products")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("DefaultPic", str(goodsOf(num(p, "GoodsId")), "DefaultPic"));
            products.add(p);
        }
        detail.add("ProductInfo", products);
        detail.add("Invoice", new JsonArray());
        detail.addProperty("GroupStatus", groupOrderStatus(o));
        detail.addProperty("TotalOrderAmount", dbl(o, "Payables"));
        return ok(detail);
    }

    private JsonElement groupOrderCancel(MallServer.Req r) {
        JsonObject o = storeGroupOrder(r, "Id");
        if (o == null) return fail("订单不存在", false);
        if (num(o, "Status") != 1 || num(o, "PayStatus") != 0) return fail("该订单不能取消", false);
        o.addProperty("Status", -1);
        return ok("取消成功");
    }

    /** Type 1: the earnest (or the whole for a pre-sale paid in full); type 2: the rest, once the order is made. */
    private JsonElement groupOrderPayData(MallServer.Req r) {
        JsonObject o = storeGroupOrder(r, "OrderId");
        if (o == null) return fail("订单不存在", false);
        double amount;
        if (r.i("Type") == 2 && num(o, "OrderId") > 0 && num(o, "OrderPayStatus") == 3 && num(o, "Status") != -1) {
            amount = dbl(o, "Retainage");
        } else if (r.i("Type") == 1 && num(o, "Status") == 1 && num(o, "PayStatus") == 0) {
            JsonObject g = s.byId("groupbuys", num(o, "GroupId"));
            if (g != null && num(g, "LimitOrders") > 0 && ordersOfStore(g, num(o, "UserId")) > num(g, "LimitOrders")) return ok("LimitBuy");
            amount = dbl(o, "Earnest") > 0 ? dbl(o, "Earnest") : dbl(o, "Payables");
        } else {
            return fail("该订单无需支付", false);
        }
        return ok(payData("groupbuy", str(o, "Id"), str(o, "GroupNumber"), amount));
    }
}
