// A part of the mall server stand-in (MallServer): the store's cart ("carts": UserId, SupplierId,
// GoodsId, Quantity, IsChecked) with the promotions it reads, and placing an order: delivery
// addresses, pay types, invoices, freight, the coupons a checkout may use and the order submitted.
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static mallserver.CatalogueMethods.dbl;
import static mallserver.MallServer.error;
import static mallserver.MallServer.fail;
import static mallserver.MallServer.num;
import static mallserver.MallServer.ok;
import static mallserver.MallServer.str;

/**
 * A cart line is a store's quantity of one goods; a line without IsChecked counts as selected.
 * Lines are priced as the catalogue prices them (CatalogueMethods.goodsView, tradeCalc). A
 * submitted order becomes one "orders" entry a supplier (OrderMethods' model); "addresses" are the
 * stores' delivery addresses, "payTypes" a mall's pay types, "freights" a supplier's freight by
 * weight, and a store's unused "couponReceives" are the coupons its checkout may use.
 */
class CartMethods {
    private final MallServer s;
    private final CatalogueMethods catalogue;

    CartMethods(MallServer s) {
        this.s = s;
        this.catalogue = s.catalogue;
        s.on("vast.order.cart.list", this::cartList);
        s.on("vast.order.cart.update", this::cartUpdate);
        s.on("vast.order.cart.check", this::cartCheck);
        s.on("vast.order.cart.delete", this::cartDelete);
        s.on("vast.market.promotion.discounts", this::discounts);
        s.on("vast.store.address.list", this::addressList);
        s.on("vast.store.address.get", this::addressGet);
        s.on("vast.store.address.add", this::addressAdd);
        s.on("vast.order.paytype.list", r -> ok(mallList("payTypes", r.i("FK_Id"))));
        s.on("vast.order.invoice.isopen", this::invoiceOpen);
        s.on("vast.order.trade.freight", r -> ok(new JsonPrimitive(freight(r.i("SupplierId"), r.f("Weight").isEmpty() ? 0 : Double.parseDouble(r.f("Weight"))))));
        // the catalogue prices the lines; the checkout adds what it needs to place the order
        s.on("vast.order.trade.calc", this::checkout);
        s.on("vast.order.trade.submits", this::submit);
    }

    static boolean checked(JsonObject line) {
        return !line.has("IsChecked") || num(line, "IsChecked") == 1;
    }

    List<JsonObject> lines(int storeId) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject c : s.list("carts")) if (num(c, "UserId") == storeId) lines.add(c);
        return lines;
    }

    /** The pieces in a store's cart. */
    int pieces(int storeId) {
        int count = 0;
        for (JsonObject c : lines(storeId)) count += num(c, "Quantity");
        return count;
    }

    /** Takes the store's lines of the given goods out of the cart. */
    void remove(int storeId, List<String> goodsIds) {
        JsonArray carts = s.data.getAsJsonArray("carts");
        for (int i = carts.size() - 1; i >= 0; i--) {
            JsonObject c = carts.get(i).getAsJsonObject();
            if (num(c, "UserId") == storeId && goodsIds.contains(String.valueOf(num(c, "GoodsId")))) carts.remove(i);
        }
    }

    /** The cart's lines by supplier, each goods under its product, as the cart screen reads them. */
    private JsonElement cartList(MallServer.Req r) {
        JsonObject store = catalogue.store(r);
        if (store == null || num(store, "Id") != r.i("StoreId")) return fail(MallServer.SESSION_LOST, false);
        int level = num(store, "LevelId");
        Map<Integer, Map<Integer, JsonObject>> bySupplier = new LinkedHashMap<>();
        for (JsonObject line : lines(num(store, "Id"))) {
            JsonObject goods = s.byId("goods", num(line, "GoodsId"));
            JsonObject product = goods == null ? null : s.byId("products", num(goods, "ProductId"));
            if (product == null) continue;
            JsonObject p = bySupplier.computeIfAbsent(num(goods, "SupplierId"), k -> new LinkedHashMap<>())
                    .computeIfAbsent(num(product, "Id"), k -> {
                        JsonObject view = catalogue.productView(product, store, level);
                        view.add("Goods_2", new JsonArray());
                        return view;
                    });
            JsonObject g = catalogue.goodsView(goods, product, store, level);
            g.addProperty("CartCount", num(line, "Quantity"));
            g.addProperty("IsChecked", checked(line) ? 1 : 0);
            g.add("PriceRule", g.remove("PriceRules"));
            p.getAsJsonArray("Goods_2").add(g);
        }
        JsonArray sellers = new JsonArray();
        for (Map.Entry<Integer, Map<Integer, JsonObject>> e : bySupplier.entrySet()) {
            JsonObject supplier = s.byId("suppliers", e.getKey());
            JsonObject seller = new JsonObject();
            seller.addProperty("Id", e.getKey());
            seller.addProperty("Name", supplier == null ? "" : str(supplier, "Name"));
            seller.addProperty("SettleType", 2);
            JsonArray products = new JsonArray();
            e.getValue().values().forEach(products::add);
            seller.add("Products", products);
            sellers.add(seller);
        }
        JsonObject content = new JsonObject();
        content.addProperty("Quantity", pieces(num(store, "Id")));
        content.add("Sellers", sellers);
        return ok(content);
    }

    /** Sets the quantity of a goods in the cart (0 takes it out); answers the pieces in the cart. */
    private JsonElement cartUpdate(MallServer.Req r) {
        JsonObject store = catalogue.store(r);
        if (store == null || num(store, "Id") != r.i("StoreId")) return fail(MallServer.SESSION_LOST, false);
        JsonObject goods = s.byId("goods", r.i("GoodsId"));
        JsonObject product = goods == null ? null : s.byId("products", num(goods, "ProductId"));
        if (product == null || num(product, "Shelved") != 1) return fail("商品不存在或已下架", false);
        int quantity = r.i("Quantity");
        if (quantity < 0) return fail("购买数量不正确", false);
        if (quantity > CatalogueMethods.dbl(goods, "Stock")) return fail(str(goods, "Name") + " 库存不足", false);
        int storeId = num(store, "Id");
        if (quantity == 0) {
            remove(storeId, Arrays.asList(String.valueOf(num(goods, "Id"))));
            return ok(new JsonPrimitive(pieces(storeId)));
        }
        JsonObject line = null;
        for (JsonObject c : lines(storeId)) if (num(c, "GoodsId") == num(goods, "Id")) line = c;
        if (line == null) {
            line = new JsonObject();
            line.addProperty("Id", s.nextId("carts", "Id"));
            line.addProperty("UserId", storeId);
            line.addProperty("SupplierId", num(goods, "SupplierId"));
            line.addProperty("GoodsId", num(goods, "Id"));
            line.addProperty("IsChecked", 1);
            s.data.getAsJsonArray("carts").add(line);
        }
        line.addProperty("Quantity", quantity);
        return ok(new JsonPrimitive(pieces(storeId)));
    }

    /** Selects (IsChecked 1) or unselects the store's lines of the given goods. */
    private JsonElement cartCheck(MallServer.Req r) {
        JsonObject store = catalogue.store(r);
        if (store == null || num(store, "Id") != r.i("StoreId")) return fail(MallServer.SESSION_LOST, false);
        List<String> ids = Arrays.asList(r.f("GoodsIds").split(","));
        for (JsonObject c : lines(num(store, "Id"))) {
            if (ids.contains(String.valueOf(num(c, "GoodsId")))) c.addProperty("IsChecked", "1".equals(r.f("IsChecked")) ? 1 : 0);
        }
        return ok("操作成功");
    }

    private JsonElement cartDelete(MallServer.Req r) {
        JsonObject store = catalogue.store(r);
        if (store == null || num(store, "Id") != r.i("StoreId")) return fail(MallServer.SESSION_LOST, false);
        if (r.f("GoodsIds").isEmpty()) return fail("请选择要删除的商品", false);
        remove(num(store, "Id"), Arrays.asList(r.f("GoodsIds").split(",")));
        return ok("删除成功");
    }

    /** The running promotions of the given suppliers that the store's level may join. */
    private JsonElement discounts(MallServer.Req r) {
        JsonObject store = catalogue.store(r);
        if (store == null) return error(MallServer.SESSION_LOST);
        List<String> suppliers = Arrays.asList(r.f("SupplierIds").split(","));
        JsonArray found = new JsonArray();
        for (JsonObject p : s.list("promotions")) {
            String levels = str(p, "Levels");
            if (num(p, "Status") != 1 || !CatalogueMethods.running(p) || !suppliers.contains(String.valueOf(num(p, "FKId")))) continue;
            if (!levels.isEmpty() && !Arrays.asList(levels.split(",")).contains(String.valueOf(num(store, "LevelId")))) continue;
            found.add(p.deepCopy());
        }
        return ok(found);
    }

    // ---- placing an order ----

    private MallServer.Session storeSession(MallServer.Req r, String tokenField, String idField) {
        MallServer.Session session = s.session(r, tokenField);
        return session == null || session.supplier || num(session.account, "Id") != r.i(idField) ? null : session;
    }

    private JsonArray mallList(String list, int mall) {
        JsonArray found = new JsonArray();
        for (JsonObject o : s.list(list)) if (num(o, "ProprietorId") == mall) found.add(o.deepCopy());
        return found;
    }

    private JsonElement addressList(MallServer.Req r) {
        if (storeSession(r, "Token", "FK_Id") == null) return fail(MallServer.SESSION_LOST, false);
        JsonArray addresses = new JsonArray();
        for (JsonObject a : s.list("addresses")) if (num(a, "StoreId") == r.i("FK_Id")) addresses.add(a.deepCopy());
        return ok(addresses);
    }

    private JsonElement addressGet(MallServer.Req r) {
        if (storeSession(r, "Token", "FK_Id") == null) return fail(MallServer.SESSION_LOST, false);
        JsonObject a = s.byId("addresses", r.i("Id"));
        return a == null || num(a, "StoreId") != r.i("FK_Id") ? fail("收货地址不存在", false) : ok(a.deepCopy());
    }

    /** A new delivery address of the store; its first one is its default. */
    private JsonElement addressAdd(MallServer.Req r) {
        if (storeSession(r, "Token", "FK_Id") == null) return fail(MallServer.SESSION_LOST, false);
        for (String field : new String[]{"Name", "Mobile", "Province", "City", "Address"}) {
            if (r.f(field).isEmpty()) return fail("请填写完整的收货地址", false);
        }
        if (!r.f("Mobile").matches("1\\d{10}")) return fail("手机号码格式不正确", false);
        boolean first = true;
        for (JsonObject a : s.list("addresses")) first &= num(a, "StoreId") != r.i("FK_Id");
        JsonObject a = new JsonObject();
        a.addProperty("Id", s.nextId("addresses", "Id"));
        a.addProperty("StoreId", r.i("FK_Id"));
        for (String field : new String[]{"Name", "Mobile", "Province", "City", "Area", "Address"}) a.addProperty(field, r.f(field));
        a.addProperty("IsDefault", first ? 1 : 0);
        s.data.getAsJsonArray("addresses").add(a);
        return ok(new JsonPrimitive(num(a, "Id")));
    }

    private JsonElement invoiceOpen(MallServer.Req r) {
        JsonObject mall = s.proprietorById(r.i("FK_Id"));
        return ok(mall != null && num(mall, "IsInvoice") == 1 ? "1" : "0");
    }

    /** A supplier's freight for a weight: the first weight's fee, then a fee each step begun. */
    double freight(int supplierId, double weight) {
        for (JsonObject f : s.list("freights")) {
            if (num(f, "SupplierId") != supplierId) continue;
            double over = Math.max(0, weight - dbl(f, "FirstWeight"));
            return dbl(f, "FirstFee") + Math.ceil(over / dbl(f, "StepWeight")) * dbl(f, "StepFee");
        }
        return 0;
    }

    private static boolean listed(String ids, int id) {
        return Arrays.asList(ids.split(",")).contains(String.valueOf(id));
    }

    /** The priced lines with each supplier's weight, and the store's coupons that these lines reach. */
    private JsonElement checkout(MallServer.Req r) throws Exception {
        JsonElement calc = catalogue.tradeCalc(r);
        JsonObject store = s.byId("stores", r.i("StoreId"));
        if (store == null || !calc.isJsonObject() || !calc.getAsJsonObject().has("Suppliers")) return calc;
        JsonObject answer = calc.getAsJsonObject();
        for (JsonElement e : answer.getAsJsonArray("Suppliers")) {
            double weight = 0;
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("Products")) {
                for (JsonElement g : p.getAsJsonObject().getAsJsonArray("Goods")) {
                    weight += dbl(g.getAsJsonObject(), "Weight") * num(g.getAsJsonObject(), "Quantity");
                }
            }
            e.getAsJsonObject().addProperty("Weight", Math.round(weight * 100) / 100.0);
        }
        answer.add("Coupons", coupons(store, answer.getAsJsonArray("Suppliers")));
        // none of its own: the mall's pay types apply (vast.order.paytype.list)
        answer.add("PayTypes", new JsonArray());
        return answer;
    }

    /**
     * The store's received, unused coupons that are running and whose minimum the payables of
     * their suppliers (FKId) reach; CouponsId is what the store received, DiscountAmount what it takes off.
     */
    private JsonArray coupons(JsonObject store, JsonArray orders) {
        JsonArray usable = new JsonArray();
        for (JsonObject received : s.list("couponReceives")) {
            JsonObject coupon = s.byId("coupons", num(received, "CouponId"));
            if (num(received, "ReceiveFlag") != 1 || num(received, "ReceiveId") != num(store, "Id")
                    || num(received, "Status") != 0 || coupon == null || !CatalogueMethods.running(coupon)) continue;
            double base = 0;
            for (JsonElement e : orders) {
                if (listed(str(coupon, "FKId"), num(e.getAsJsonObject(), "SupplierId"))) base += dbl(e.getAsJsonObject(), "Payables");
            }
            if (base <= 0 || base < dbl(coupon, "MinimumValue")) continue;
            JsonObject c = coupon.deepCopy();
            c.addProperty("CouponId", num(coupon, "Id"));
            c.addProperty("CouponsId", num(received, "Id"));
            c.addProperty("BaseAmount", (int) dbl(coupon, "MinimumValue"));
            c.addProperty("DiscountRate", dbl(coupon, "DiscountValue") * 10);
            c.addProperty("DiscountAmount", num(coupon, "DiscountMode") == 2
                    ? Math.round(base * (1 - dbl(coupon, "DiscountValue")) * 100) / 100.0 : dbl(coupon, "DiscountValue"));
            usable.add(c);
        }
        return usable;
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&") : "";
    }

    private static double round(double money) {
        return Math.round(money * 100) / 100.0;
    }

    /**
     * Places the checkout's lines (priced again by the server) as one order a supplier, with the
     * address, pay type, invoice, freight and coupon chosen; the cart's lines leave the cart.
     * Answers the cashier page's pay data in Data; a refusal is the text "ERROR:" and the reason.
     */
    private JsonElement submit(MallServer.Req r) throws Exception {
        MallServer.Session session = storeSession(r, "token", "StoreId");
        if (session == null) return new JsonPrimitive("ERROR:" + MallServer.SESSION_LOST);
        JsonObject store = session.account;
        String xml = r.f("order"), buy = tag(xml, "Buy"), consignee = tag(xml, "Consignee"), invoice = tag(xml, "Invoice");
        JsonObject payType = null;
        for (JsonElement e : mallList("payTypes", num(store, "ProprietorId"))) {
            if (num(e.getAsJsonObject(), "Id") == Integer.parseInt("0" + tag(buy, "PayTypeId"))) payType = e.getAsJsonObject();
        }
        if (payType == null) return new JsonPrimitive("ERROR:请选择支付方式");
        boolean delivery = "1".equals(tag(buy, "IsDelivery"));
        if (delivery && (tag(consignee, "Name").isEmpty() || tag(consignee, "Address").isEmpty())) {
            return new JsonPrimitive("ERROR:请选择收货地址");
        }
        MallServer.Req calcReq = new MallServer.Req();
        calcReq.fields.put("StoreId", String.valueOf(num(store, "Id")));
        calcReq.fields.put("productInfo", tag(buy, "ProductInfo"));
        JsonElement calc = checkout(calcReq);
        if (!calc.isJsonObject() || !calc.getAsJsonObject().has("Suppliers")) {
            JsonObject refused = calc.isJsonObject() ? calc.getAsJsonObject().getAsJsonObject("error_response") : null;
            return new JsonPrimitive("ERROR:" + (refused != null ? str(refused, "msg") : "提交订单失败"));
        }
        JsonObject priced = calc.getAsJsonObject();
        JsonObject coupon = null;
        for (JsonElement e : priced.getAsJsonArray("Coupons")) {
            if (listed(tag(buy, "CouponIds"), num(e.getAsJsonObject(), "CouponsId"))) coupon = e.getAsJsonObject();
        }
        if (!tag(buy, "CouponIds").isEmpty() && coupon == null) return new JsonPrimitive("ERROR:优惠券不可用");
        JsonObject config = s.data.getAsJsonObject("configs").getAsJsonObject("Wholesale/Order");
        int invoiceType = Integer.parseInt("0" + tag(invoice, "InvType"));
        double taxRate = invoiceType == 1 ? dbl(config, "PTInvoiceRate") : invoiceType == 2 ? dbl(config, "ZZInvoiceRate") : 0;

        List<JsonObject> placed = new ArrayList<>();
        for (JsonElement e : priced.getAsJsonArray("Suppliers")) {
            JsonObject supplierOrder = e.getAsJsonObject();
            int supplierId = num(supplierOrder, "SupplierId"), id = s.nextId("orders", "Id");
            JsonObject o = new JsonObject();
            o.addProperty("Id", id);
            o.addProperty("OddNumber", "D" + OrderMethods.now().substring(0, 10).replace("-", "") + String.format("%03d", id));
            o.addProperty("FKFlag", 2);
            o.addProperty("FKId", supplierId);
            o.addProperty("UserId", num(store, "Id"));
            o.addProperty("Status", 1);
            o.addProperty("PayStatus", 0);
            o.addProperty("PayTypeId", num(payType, "Id"));
            o.addProperty("PayName", str(payType, "TypeName"));
            o.addProperty("IsDelivery", delivery ? 1 : 0);
            JsonArray items = new JsonArray();
            for (JsonElement p : supplierOrder.getAsJsonArray("Products")) {
                for (JsonElement g : p.getAsJsonObject().getAsJsonArray("Goods")) {
                    JsonObject goods = g.getAsJsonObject(), item = new JsonObject();
                    item.addProperty("Id", items.size() + 1);
                    for (String field : new String[]{"GoodsId", "ProductId", "Name", "Unit", "SpecValue", "Quantity", "Price"}) {
                        item.add(field, goods.get(field));
                    }
                    items.add(item);
                    JsonObject stock = s.byId("goods", num(goods, "GoodsId"));
                    stock.addProperty("Stock", dbl(stock, "Stock") - num(goods, "Quantity"));
                }
            }
            o.add("Items", items);
            double goodsAmount = dbl(supplierOrder, "Amount"), discount = dbl(supplierOrder, "DiscountAmount");
            double couponOff = coupon != null && listed(str(coupon, "FKId"), supplierId) ? dbl(coupon, "DiscountAmount") : 0;
            if (couponOff > 0) coupon = null;
            double freight = num(config, "FreightMode") == 1 && delivery ? freight(supplierId, dbl(supplierOrder, "Weight")) : 0;
            double taxes = round((goodsAmount - discount - couponOff) * taxRate / 100);
            o.addProperty("OrderDiscount", discount);
            o.addProperty("CouponDiscount", couponOff);
            o.addProperty("Freight", freight);
            o.addProperty("TaxRate", taxRate);
            o.addProperty("Taxes", taxes);
            o.addProperty("Payables", round(goodsAmount - discount - couponOff + freight + taxes));
            o.addProperty("PaidMoney", 0);
            o.addProperty("BuyRemark", tag(buy, "BuyRemark"));
            o.addProperty("AddTime", OrderMethods.now());
            o.addProperty("PayEndTime", java.time.LocalDateTime.now().withNano(0).plusDays(1).toString().replace('T', ' '));
            if (delivery) {
                JsonObject c = new JsonObject();
                for (String field : new String[]{"Name", "Mobile", "Province", "City", "Area", "Address"}) c.addProperty(field, tag(consignee, field));
                o.add("Consignee", c);
            }
            if (invoiceType > 0) {
                JsonObject inv = new JsonObject();
                Matcher m = Pattern.compile("<(\\w+)>(.*?)</\\1>").matcher(invoice);
                while (m.find()) inv.addProperty(m.group(1), tag(invoice, m.group(1)));
                o.add("Invoice", inv);
            }
            OrderMethods.log(o, str(store, "Name") + "【客户】", "提交订单", "");
            s.data.getAsJsonArray("orders").add(o);
            placed.add(o);
        }
        for (JsonObject received : s.list("couponReceives")) {
            if (listed(tag(buy, "CouponIds"), num(received, "Id"))) received.addProperty("Status", 1);
        }
        // the cart's lines leave the cart; goods bought at once stay in it
        List<String> fromCart = new ArrayList<>();
        for (Map<String, String> line : CatalogueMethods.lines(tag(buy, "ProductInfo"))) {
            if ("Cart".equals(line.get("buytype"))) fromCart.add(line.get("goodsid"));
        }
        remove(num(store, "Id"), fromCart);
        JsonObject first = placed.get(0);
        StringBuilder ids = new StringBuilder(), numbers = new StringBuilder();
        double total = 0;
        for (JsonObject o : placed) {
            ids.append(ids.length() > 0 ? "," : "").append(num(o, "Id"));
            numbers.append(numbers.length() > 0 ? "," : "").append(str(o, "OddNumber"));
            total += dbl(o, "Payables");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Data", OrderMethods.signed(num(payType, "Id") + "|" + (placed.size() > 1 ? 1 : 0) + "|1|"
                + num(store, "Id") + "|1|" + num(first, "FKId") + "|0|" + ids + "|" + numbers + "|" + round(total) + "|1|0"));
        return answer;
    }
}
