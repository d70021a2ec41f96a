// A part of the mall server stand-in: the store's orders and returns (the order and return model).
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static mallserver.MallServer.error;
import static mallserver.MallServer.fail;
import static mallserver.MallServer.num;
import static mallserver.MallServer.ok;
import static mallserver.MallServer.orderInStatus;
import static mallserver.MallServer.orderOpen;
import static mallserver.MallServer.str;

/**
 * "orders": the seller (FKFlag 2 supplier, 1 store; FKId), the buying store (UserId), Status,
 * PayStatus, PayTypeId, amounts (Payables = goods + Freight - OrderDiscount - CouponDiscount), and
 * nested Items (lines copying the goods' Name and Price), Consignee, Invoice, Adjusts, Logs and
 * Deliveries. "retreats": a return of order lines from a store (From*) to the seller (To*), with
 * ReType (1 return and refund, 2 exchange), Status (0 to review, 10 reviewed, 20 sent back,
 * 30 received, 40 refunded or resent, 50 done, -10 refused, -20 cancelled), Items, Batchs,
 * InventoryBatch, Logs and Logistics. Answers take the beans' field names.
 */
class OrderMethods {
    private static final String PAY_KEY = "mall-stand-in-cashier";
    private final MallServer s;

    OrderMethods(MallServer s) {
        this.s = s;
        s.on("vast.order.order.count", this::orderCount);
        s.on("vast.order.order.listbybuyers", this::listByBuyers);
        s.on("vast.order.trade.get", this::tradeGet);
        s.on("vast.order.trade.dispatchinfo", this::dispatchInfo);
        s.on("vast.order.trade.invoiceinfo", this::invoiceInfo);
        s.on("vast.order.trade.cancel", this::cancel);
        s.on("vast.order.trade.chkreceiving", this::checkReceiving);
        s.on("vast.order.trade.againbuy", this::againBuy);
        s.on("vast.order.trade.submitorder", this::submitOrder);
        s.on("vast.order.trade.getpayendtime", this::payEndTime);
        s.on("vast.order.trade.immediatelypay", this::immediatelyPay);
        s.on("vast.order.retreat.count", this::retreatCount);
        s.on("vast.order.retreat.list", this::retreatList);
        s.on("vast.order.retreat.get", this::retreatGet);
        s.on("vast.order.retreat.cancel", r -> retreatMove(r, 0, -20, "取消申请"));
        s.on("vast.order.retreat.send", this::retreatSend);
        s.on("vast.order.retreat.finish", r -> retreatMove(r, 40, 50, "确认完成"));
        s.on("vast.annex.logistics.list", r -> s.data.get("logistics").deepCopy());
    }

    // ---- model helpers ----

    static String now() {
        return java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    }

    static double money(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0;
    }

    static JsonArray array(JsonObject o, String k) {
        if (!o.has(k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static List<JsonObject> objects(JsonObject o, String k) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(o, k)) out.add(e.getAsJsonObject());
        return out;
    }

    static void log(JsonObject o, String operator, String info, String descs) {
        JsonObject log = new JsonObject();
        log.addProperty("Id", array(o, "Logs").size() + 1);
        log.addProperty("Operator", operator);
        log.addProperty("ProcTime", now());
        log.addProperty("ProcInfo", info);
        log.addProperty("Descs", descs);
        array(o, "Logs").add(log);
    }

    JsonObject orderById(int id) {
        return s.byId("orders", id);
    }

    JsonObject orderByNumber(String oddNumber) {
        for (JsonObject o : s.list("orders")) if (str(o, "OddNumber").equals(oddNumber)) return o;
        return null;
    }

    /** A party of the order: the buying store by its id, or the seller. */
    static boolean partyOf(JsonObject o, int storeOrSeller) {
        return num(o, "UserId") == storeOrSeller || num(o, "FKId") == storeOrSeller;
    }

    private String name(int flag, int id) {
        JsonObject a = s.byId(flag == 1 ? "stores" : "suppliers", id);
        return a == null ? "" : str(a, "Name");
    }

    private static double goodsAmount(JsonObject o) {
        double sum = 0;
        for (JsonObject line : objects(o, "Items")) sum += money(line, "Price") * num(line, "Quantity");
        return sum;
    }

    private int openRetreats(JsonObject o) {
        int count = 0;
        for (JsonObject t : s.list("retreats")) if (num(t, "OrderId") == num(o, "Id") && num(t, "Status") != -20) count++;
        return count;
    }

    /** The order as the Order bean reads it, with its lines as Children. */
    JsonObject order(JsonObject o) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonPrimitive()) out.add(e.getKey(), e.getValue());
        }
        int pieces = 0;
        for (JsonObject line : objects(o, "Items")) pieces += num(line, "Quantity");
        out.addProperty("SellerName", name(num(o, "FKFlag"), num(o, "FKId")));
        out.addProperty("UserName", name(1, num(o, "UserId")));
        out.addProperty("OddNumbers", str(o, "OddNumber"));
        out.addProperty("ProductAmount", goodsAmount(o));
        out.addProperty("TotalAmount", goodsAmount(o) + money(o, "Freight"));
        out.addProperty("ProductNum", pieces);
        out.addProperty("ItemCount", objects(o, "Items").size());
        out.addProperty("IsAlone", 1); // no order is split into sub-orders
        out.addProperty("IsRetreatAuthor", num(o, "Status") == 7 ? 1 : 0);
        out.addProperty("RetreatCount", openRetreats(o));
        out.addProperty("IsInvoice", o.has("Invoice") ? 1 : 0);
        if (o.has("Consignee")) {
            JsonObject c = o.getAsJsonObject("Consignee");
            out.addProperty("IsDelivery", 1);
            out.addProperty("ReceiveName", str(c, "Name"));
            out.addProperty("ReceiveMobile", str(c, "Mobile"));
            out.addProperty("ReceiveAddress", str(c, "Province") + str(c, "City") + str(c, "Area") + str(c, "Address"));
        }
        out.add("Children", lines(o));
        return out;
    }

    JsonArray lines(JsonObject o) {
        JsonArray out = new JsonArray();
        for (JsonObject line : objects(o, "Items")) {
            JsonObject item = line.deepCopy();
            item.addProperty("OrderId", num(o, "Id"));
            item.addProperty("FKFlag", num(o, "FKFlag"));
            item.addProperty("FKId", num(o, "FKId"));
            item.addProperty("ProductName", str(line, "Name"));
            item.addProperty("ProductAmount", money(line, "Price") * num(line, "Quantity"));
            item.addProperty("Payables", money(line, "Price") * num(line, "Quantity"));
            out.add(item);
        }
        return out;
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort((a, b) -> num(b, "Id") - num(a, "Id"));
        return rows;
    }

    /** A page of the rows, as the ListDataResponse bean reads it. */
    static JsonObject page(List<JsonObject> rows, MallServer.Req r) {
        int size = r.i("PageSize") > 0 ? r.i("PageSize") : 20, from = (Math.max(1, r.i("PageIndex")) - 1) * size;
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) data.add(rows.get(i));
        JsonObject page = new JsonObject();
        page.addProperty("count", rows.size());
        page.add("data", data);
        return page;
    }

    // ---- orders ----

    /** The orders of one side: the buyer's (FromFKId) or the seller's (ToFKFlag, ToFKId). */
    private Predicate<JsonObject> side(MallServer.Req r) {
        if (r.fields.containsKey("FromFKId")) return o -> num(o, "UserId") == r.i("FromFKId");
        return o -> num(o, "FKFlag") == r.i("ToFKFlag") && num(o, "FKId") == r.i("ToFKId");
    }

    private JsonElement orderCount(MallServer.Req r) {
        String[][] tabs = {{"AllOrderCount", "-1"}, {"AllCount", "-1"}, {"SubmitCount", "-5"},
                {"NotPayCount1", "1"}, {"SendCount", "5"}, {"ReceiptCount", "6"}, {"EndCount", "7"},
                {"CancelCount", "8"}, {"NotPayCount2", "-2"}, {"PayCount", "0"}, {"AccountedCount", "-3"},
                {"PartialPayCount", "-4"}};
        JsonObject count = new JsonObject();
        int notEnd = 0, notPay = 0, print = 0, refund = 0;
        for (String[] tab : tabs) count.addProperty(tab[0], 0);
        for (JsonObject o : s.list("orders")) {
            if (!side(r).test(o)) continue;
            for (String[] tab : tabs) {
                if (orderInStatus(o, tab[1])) count.addProperty(tab[0], count.get(tab[0]).getAsInt() + 1);
            }
            if (orderOpen(o)) notEnd++;
            if (num(o, "PayStatus") == 0 && num(o, "Status") != 8) notPay++;
            if (num(o, "IsPrint") == 1) print++;
            if (num(o, "IsRefund") == 1) refund++;
        }
        count.addProperty("NotEndCount", notEnd);
        count.addProperty("NotPayCount", notPay);
        count.addProperty("PrintCount", print);
        count.addProperty("RefundCount", refund);
        return ok(count);
    }

    /** A side's orders (the store's purchases, or a seller's sales) in a status tab, searched by number or goods name. */
    JsonElement listByBuyers(MallServer.Req r) {
        String keyword = r.f("SearchKeyword");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : newestFirst(s.list("orders"))) {
            if (!side(r).test(o) || !orderInStatus(o, r.f("Status"))) continue;
            boolean found = keyword.isEmpty() || str(o, "OddNumber").contains(keyword);
            for (JsonObject line : objects(o, "Items")) found |= str(line, "Name").contains(keyword);
            if (found) rows.add(order(o));
        }
        return ok(page(rows, r));
    }

    private JsonElement tradeGet(MallServer.Req r) {
        String number = new String(Base64.getDecoder().decode(r.f("OddNumber")), StandardCharsets.UTF_8);
        JsonObject o = orderByNumber(number);
        if (o == null) return error("订单不存在");
        JsonObject detail = new JsonObject();
        // the sellers' detail pages (IsBuyer "true") name no seller of their own: the seller is of the request's mall
        JsonObject seller = s.byId(num(o, "FKFlag") == 1 ? "stores" : "suppliers", num(o, "FKId"));
        if (r.f("IsBuyer").equals("1") ? num(o, "UserId") == r.i("FKId") : seller != null && num(seller, "ProprietorId") == r.i("ProprietorId")) {
            JsonObject info = order(o);
            info.remove("Children");
            detail.add("OrderInfo", new JsonArray());
            detail.getAsJsonArray("OrderInfo").add(info);
            detail.add("OrderItem", lines(o));
            detail.add("Consignee", new JsonArray());
            if (o.has("Consignee")) detail.getAsJsonArray("Consignee").add(o.get("Consignee").deepCopy());
            detail.add("Adjust", array(o, "Adjusts").deepCopy());
            detail.add("Refund", new JsonArray());
        }
        // without OrderInfo and OrderItem the app tells the user the order is not theirs
        JsonArray answer = new JsonArray();
        answer.add(detail);
        return answer;
    }

    /** The deliveries of an order, each with its goods and their batches. */
    private JsonElement dispatchInfo(MallServer.Req r) {
        JsonObject o = orderById(r.i("OrderId"));
        JsonArray answer = new JsonArray();
        if (o == null) return answer;
        for (JsonObject d : objects(o, "Deliveries")) {
            JsonObject deliver = d.deepCopy();
            deliver.remove("Items");
            deliver.addProperty("OrderId", num(o, "Id"));
            JsonArray products = new JsonArray();
            for (JsonObject sent : objects(d, "Items")) {
                for (JsonObject line : objects(o, "Items")) {
                    if (num(line, "Id") != num(sent, "ItemId")) continue;
                    JsonObject product = line.deepCopy();
                    product.addProperty("OrderItemId", num(line, "Id"));
                    product.addProperty("Quantity", num(sent, "Quantity"));
                    JsonObject goods = new JsonObject();
                    goods.addProperty("Id", num(line, "Id"));
                    goods.addProperty("ProductId", num(line, "ProductId"));
                    goods.addProperty("GoodsId", num(line, "GoodsId"));
                    goods.addProperty("BatchNumber", str(sent, "BatchNumber"));
                    goods.addProperty("Quantity", num(sent, "Quantity"));
                    product.add("childs", new JsonArray());
                    product.getAsJsonArray("childs").add(goods);
                    products.add(product);
                }
            }
            deliver.add("childs", products);
            answer.add(deliver);
        }
        return answer;
    }

    private JsonElement invoiceInfo(MallServer.Req r) {
        JsonObject o = orderById(r.i("OrderId"));
        JsonArray answer = new JsonArray();
        if (o != null && o.has("Invoice")) {
            JsonObject invoice = o.getAsJsonObject("Invoice").deepCopy();
            invoice.addProperty("OrderId", num(o, "Id"));
            answer.add(invoice);
        }
        return answer;
    }

    /** Cancels an order not yet sent, with the cause; answers 1, or 0 when it may not be. */
    private JsonElement cancel(MallServer.Req r) {
        JsonObject o = orderById(r.i("OrderId"));
        if (o == null || !partyOf(o, r.i("FK_Id")) || r.f("Cause").isEmpty()
                || num(o, "Status") >= 6 || !str(o, "DispatchTime").isEmpty()) {
            return new JsonPrimitive(0);
        }
        o.addProperty("Status", 8);
        o.addProperty("CancelCause", r.f("Cause") + (r.f("OtherCause").isEmpty() ? "" : "：" + r.f("OtherCause")));
        log(o, r.f("LoginName"), "取消订单", str(o, "CancelCause"));
        return new JsonPrimitive(1);
    }

    /** The buyer, or the supplier that sold it (named 【供应商】), confirms the goods arrived: a sent order is done. */
    private JsonElement checkReceiving(MallServer.Req r) {
        JsonObject o = orderByNumber(r.f("OddNumber"));
        boolean supplier = r.f("OperatorName").endsWith("【供应商】");
        if (o == null || (supplier ? num(o, "FKFlag") != 2 || num(o, "FKId") != r.i("OperatorId")
                : num(o, "UserId") != r.i("FK_Id"))) return error("订单不存在");
        if (num(o, "Status") != 6 && num(o, "Status") != 10) return error("订单未发货，不能确认收货");
        o.addProperty("Status", 7);
        o.addProperty("ReceiveTime", now());
        for (JsonObject d : objects(o, "Deliveries")) d.addProperty("Status", 1);
        log(o, r.f("OperatorName"), "确认收货", "");
        return new JsonPrimitive(1);
    }

    /** Puts the order's goods (those still sold) into the store's cart; answers how many lines. */
    private JsonElement againBuy(MallServer.Req r) {
        JsonObject o = orderById(r.i("OrderId"));
        if (o == null || num(o, "UserId") != r.i("FK_Id")) return new JsonPrimitive(0);
        int added = 0;
        for (JsonObject line : objects(o, "Items")) {
            if (s.byId("goods", num(line, "GoodsId")) == null) continue;
            JsonObject cart = null;
            for (JsonObject c : s.list("carts")) {
                if (num(c, "UserId") == r.i("FK_Id") && num(c, "GoodsId") == num(line, "GoodsId")) cart = c;
            }
            if (cart == null) {
                cart = new JsonObject();
                cart.addProperty("Id", s.nextId("carts", "Id"));
                cart.addProperty("UserId", r.i("FK_Id"));
                cart.addProperty("SupplierId", num(o, "FKId"));
                cart.addProperty("GoodsId", num(line, "GoodsId"));
                cart.addProperty("Quantity", 0);
                s.data.getAsJsonArray("carts").add(cart);
            }
            cart.addProperty("Quantity", num(cart, "Quantity") + num(line, "Quantity"));
            added++;
        }
        return new JsonPrimitive(added);
    }

    /** The store submits an order it was to confirm, with its pay type and address if chosen. */
    private JsonElement submitOrder(MallServer.Req r) {
        JsonObject o = orderById(r.i("OrderId"));
        if (o == null || num(o, "UserId") != r.i("FK_Id") || num(o, "Status") != 0) return new JsonPrimitive(0);
        JsonObject store = s.byId("stores", r.i("FK_Id"));
        for (JsonObject t : s.list("payTypes")) {
            if (num(t, "Id") == r.i("PayTypeId") && num(t, "ProprietorId") == num(store, "ProprietorId")) {
                o.addProperty("PayTypeId", num(t, "Id"));
                o.addProperty("PayName", str(t, "TypeName"));
            }
        }
        for (JsonObject a : s.list("addresses")) {
            if (num(a, "Id") == r.i("AddressId")) o.add("Consignee", a.deepCopy());
        }
        o.addProperty("Status", 1);
        o.addProperty("OrderTime", now());
        o.addProperty("PayEndTime", java.time.LocalDateTime.now().withNano(0).plusDays(1).toString().replace('T', ' '));
        log(o, name(1, r.i("FK_Id")), "提交订单", "");
        return new JsonPrimitive(1);
    }

    private static boolean owes(JsonObject o) {
        int status = num(o, "Status"), pay = num(o, "PayStatus");
        return status != 0 && status != 8 && (pay == 0 || pay == 3) && num(o, "PayTypeId") > 1;
    }

    private JsonElement payEndTime(MallServer.Req r) {
        JsonObject o = orderById(r.i("OrderId"));
        if (o == null || !owes(o) || str(o, "PayEndTime").isEmpty()) return fail("订单无需付款", false);
        return ok(str(o, "PayEndTime"));
    }

    /** The cashier page's data for what the order still owes, signed with the server's key. */
    private JsonElement immediatelyPay(MallServer.Req r) throws Exception {
        MallServer.Session session = s.session(r, "token");
        JsonObject o = orderById(r.i("OrderId"));
        JsonObject answer = new JsonObject();
        if (session == null || o == null || num(o, "UserId") != num(session.account, "Id") || !owes(o)) {
            answer.addProperty("Result", 0);
            answer.addProperty("Error", session == null ? MallServer.SESSION_LOST : "订单无需付款");
            return answer;
        }
        String data = num(o, "PayTypeId") + "|0|1|" + num(o, "UserId") + "|1|" + num(o, "FKId") + "|0|"
                + num(o, "Id") + "|" + str(o, "OddNumber") + "|" + (money(o, "Payables") - money(o, "PaidMoney")) + "|1|0";
        answer.addProperty("Result", 1);
        answer.addProperty("Data", signed(data));
        return answer;
    }

    /** Pay data for the cashier page, signed with the server's key. */
    static String signed(String data) throws Exception {
        byte[] sign = MessageDigest.getInstance("MD5").digest((data + "|" + PAY_KEY).getBytes(StandardCharsets.UTF_8));
        return data + "|" + String.format("%032x", new BigInteger(1, sign));
    }

    // ---- returns ----

    private static final String[][] RETREAT_STATES = {{"0", "待审核", "WaitAuditCount"}, {"10", "已审核", "AuditCount"},
            {"20", "待收货", "WaitCount"}, {"30", "待发货/退款", "SendCount"}, {"40", "已发货/退款", "ReceiptCount"},
            {"50", "已完成", "FishCount"}, {"-10", "审核失败", "FailCount"}, {"-20", "已取消", "CancelCount"}};

    /** The returns of one side: from the store (fromFKFlag, fromFKId) or to the seller (toFKFlag, toFKId). */
    private List<JsonObject> retreatsOf(MallServer.Req r) {
        boolean from = r.fields.containsKey("fromFKId");
        String flag = from ? "FromFKFlag" : "ToFKFlag", id = from ? "FromFKId" : "ToFKId";
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.list("retreats")) {
            if (num(t, flag) == r.i(from ? "fromFKFlag" : "toFKFlag") && num(t, id) == r.i(from ? "fromFKId" : "toFKId")) out.add(t);
        }
        return out;
    }

    private JsonElement retreatCount(MallServer.Req r) {
        JsonObject count = new JsonObject();
        List<JsonObject> all = retreatsOf(r);
        count.addProperty("AllCount", all.size());
        for (String[] state : RETREAT_STATES) {
            int n = 0;
            for (JsonObject t : all) if (String.valueOf(num(t, "Status")).equals(state[0])) n++;
            count.addProperty(state[2], n);
        }
        JsonArray answer = new JsonArray();
        answer.add(count);
        return answer;
    }

    /** The return as the Retreat bean reads it. */
    private JsonObject retreat(JsonObject t) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : t.entrySet()) {
            if (e.getValue().isJsonPrimitive()) out.add(e.getKey(), e.getValue());
        }
        out.addProperty("fromFKFlag", num(t, "FromFKFlag"));
        out.addProperty("fromFKId", num(t, "FromFKId"));
        out.addProperty("toFKFlag", num(t, "ToFKFlag"));
        out.addProperty("toFKId", num(t, "ToFKId"));
        out.addProperty("depotId", num(t, "DepotId"));
        out.addProperty("buyer", name(num(t, "FromFKFlag"), num(t, "FromFKId")));
        out.addProperty("sales", name(num(t, "ToFKFlag"), num(t, "ToFKId")));
        out.addProperty("to_name", name(num(t, "ToFKFlag"), num(t, "ToFKId")));
        out.addProperty("Type", num(t, "ReType") == 1 ? "退货" : "换货");
        out.addProperty("RetreatType", num(t, "ReType") == 1 ? "退货" : "换货");
        for (String[] state : RETREAT_STATES) {
            if (String.valueOf(num(t, "Status")).equals(state[0])) out.addProperty("RetreatStatus", state[1]);
        }
        int quantity = 0;
        for (JsonObject item : objects(t, "Items")) quantity += num(item, "Quantity");
        out.addProperty("Quantity", quantity);
        return out;
    }

    private JsonArray retreatItems(JsonObject t) {
        JsonObject o = orderById(num(t, "OrderId"));
        JsonArray out = new JsonArray();
        for (JsonObject item : objects(t, "Items")) {
            JsonObject row = item.deepCopy();
            row.addProperty("RetreatId", num(t, "Id"));
            row.addProperty("OrderId", num(t, "OrderId"));
            row.addProperty("OddNumber", o == null ? "" : str(o, "OddNumber"));
            row.addProperty("ProductName", str(item, "GoodsName"));
            out.add(row);
        }
        return out;
    }

    private static final Pattern STATUS = Pattern.compile("a\\.Status = '?(-?\\d+)");
    private static final Pattern NUMBER = Pattern.compile("a\\.OddNumber like '%(.*?)%'(?!')");

    /** The returns of a side, filtered by the list's condition (status, number), paged. */
    private JsonElement retreatList(MallServer.Req r) {
        Matcher status = STATUS.matcher(r.f("Condition")), number = NUMBER.matcher(r.f("Condition"));
        String wanted = status.find() ? status.group(1) : null;
        String keyword = number.find() ? number.group(1).replace("''", "'") : "";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : newestFirst(retreatsOf(r))) {
            if (wanted != null && !wanted.equals(String.valueOf(num(t, "Status")))) continue;
            if (!str(t, "OddNumber").contains(keyword)) continue;
            JsonObject row = new JsonObject();
            row.add("Return", new JsonArray());
            row.getAsJsonArray("Return").add(retreat(t));
            row.add("ReturnItems", retreatItems(t));
            rows.add(row);
        }
        return page(rows, r);
    }

    private JsonObject retreatOf(MallServer.Req r, JsonObject t) {
        int flag = r.fields.containsKey("FkFlag") ? r.i("FkFlag") : r.i("FKFlag");
        boolean party = t != null && ((num(t, "FromFKFlag") == flag && num(t, "FromFKId") == r.i("FKId"))
                || (num(t, "ToFKFlag") == flag && num(t, "ToFKId") == r.i("FKId")));
        return party ? t : null;
    }

    private JsonElement retreatGet(MallServer.Req r) {
        String number = new String(Base64.getDecoder().decode(r.f("OddNumber")), StandardCharsets.UTF_8);
        JsonObject t = null;
        for (JsonObject x : s.list("retreats")) if (str(x, "OddNumber").equals(number)) t = retreatOf(r, x);
        if (t == null) return error("退换货单不存在");
        JsonObject answer = new JsonObject();
        answer.add("Retreat", retreat(t));
        answer.add("RetreatItem", retreatItems(t));
        answer.add("RetreatLog", array(t, "Logs").deepCopy());
        answer.add("RetreatLogistics", array(t, "Logistics").deepCopy());
        answer.add("Batchs", array(t, "Batchs").deepCopy());
        answer.add("InventoryBatch", array(t, "InventoryBatch").deepCopy());
        answer.add("Storage", new JsonArray());
        boolean seller = num(t, "ToFKFlag") == r.i("FKFlag") && num(t, "ToFKId") == r.i("FKId");
        answer.add("ToStorage", seller ? SaleOrderMethods.depots(s, r.i("FKFlag"), r.i("FKId"), num(t, "DepotId")) : new JsonArray());
        answer.addProperty("depotId", num(t, "DepotId"));
        answer.addProperty("OpenBatchNumber", num(t, "OpenBatchNumber"));
        return answer;
    }

    /** Moves a return of the requester on from one status to the next; answers 1, else 0. */
    private JsonElement retreatMove(MallServer.Req r, int from, int to, String info) {
        JsonObject t = retreatOf(r, s.byId("retreats", r.i("RetreatId")));
        if (t == null || num(t, "Status") != from) return new JsonPrimitive(0);
        t.addProperty("Status", to);
        log(t, r.f("OperName"), info, "");
        return new JsonPrimitive(1);
    }

    private static final Pattern GOOD = Pattern.compile("<ItemId>(\\d+)</ItemId>.*?<GoodsId>(\\d+)</GoodsId>");
    private static final Pattern BATCH = Pattern.compile("<BatchNumber>(.*?)</BatchNumber><Quantity>(\\d+)</Quantity>");

    /** The store sends the goods of a reviewed return back, by a logistics company and number. */
    private JsonElement retreatSend(MallServer.Req r) {
        JsonObject t = retreatOf(r, s.byId("retreats", r.i("RetreatId")));
        JsonObject company = null;
        for (JsonElement l : s.data.getAsJsonArray("logistics")) {
            if (num(l.getAsJsonObject(), "Id") == r.i("Id")) company = l.getAsJsonObject();
        }
        if (t == null || num(t, "Status") != 10 || company == null || r.f("OddNumber").isEmpty()) return new JsonPrimitive(0);
        if (num(t, "OpenBatchNumber") == 1) {
            JsonArray sent = new JsonArray();
            for (String part : r.f("Retreat").split("<Good>")) {
                Matcher good = GOOD.matcher(part), batch = BATCH.matcher(part);
                if (!good.find()) continue;
                while (batch.find()) {
                    JsonObject b = new JsonObject();
                    b.addProperty("Id", sent.size() + 1);
                    b.addProperty("RetreatId", num(t, "Id"));
                    b.addProperty("ItemId", Integer.parseInt(good.group(1)));
                    b.addProperty("GoodsId", Integer.parseInt(good.group(2)));
                    b.addProperty("BatchNumber", batch.group(1));
                    b.addProperty("Quantity", Integer.parseInt(batch.group(2)));
                    b.addProperty("Flag", 0);
                    sent.add(b);
                }
            }
            if (sent.size() == 0) return new JsonPrimitive(0);
            t.add("InventoryBatch", sent);
        }
        JsonObject logistic = new JsonObject();
        logistic.addProperty("Id", array(t, "Logistics").size() + 1);
        logistic.addProperty("RetreatId", num(t, "Id"));
        logistic.addProperty("FKFlag", r.i("FkFlag"));
        logistic.addProperty("FKId", r.i("FKId"));
        logistic.addProperty("LogisticsId", num(company, "Id"));
        logistic.addProperty("LogisticsName", str(company, "Name"));
        logistic.addProperty("OddNumber", r.f("OddNumber"));
        logistic.addProperty("TakeAddress", r.f("TakeAddress"));
        logistic.addProperty("AddTime", now());
        array(t, "Logistics").add(logistic);
        t.addProperty("Status", 20);
        log(t, r.f("OperName"), "寄回商品", str(company, "Name") + " " + r.f("OddNumber"));
        return new JsonPrimitive(1);
    }
}
