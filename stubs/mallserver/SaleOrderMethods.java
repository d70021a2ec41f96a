// A part of the mall server stand-in: the seller's side of the orders and returns (a supplier's,
// or a store's that sells direct), on the order and return model of OrderMethods.
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static mallserver.MallServer.fail;
import static mallserver.MallServer.num;
import static mallserver.MallServer.ok;
import static mallserver.MallServer.str;
import static mallserver.OrderMethods.array;
import static mallserver.OrderMethods.log;
import static mallserver.OrderMethods.money;
import static mallserver.OrderMethods.now;
import static mallserver.OrderMethods.objects;

/**
 * The seller is the order's FKFlag/FKId (the return's ToFKFlag/ToFKId). What the seller does here
 * shows on the buyer's side through the same data. An order's receipt is what it has paid
 * (PaidMoney at PayTime); its refunds are those of its returns. "depots": a seller's depots (whether
 * they keep goods by batch, OpenBatchNumber); "goodsBatchs": the batches of goods in a depot, with
 * their stock; a store's depot keeps its own stock of goods (Stocks by goods id), a supplier's is
 * its goods' Stock.
 */
class SaleOrderMethods {
    private static final String[] PAY_TYPES = {"", "货到付款", "在线支付", "授信支付", "转账汇款"};
    private final MallServer s;
    private final OrderMethods orders;

    SaleOrderMethods(MallServer s) {
        this.s = s;
        this.orders = s.orders;
        s.on("vast.order.order.listbyseller", orders::listByBuyers);
        s.on("vast.order.trade.loginfo", this::logInfo);
        s.on("vast.order.trade.retreatinfo", this::retreatInfo);
        s.on("vast.order.trade.receiverefundinfo", this::receiveRefundInfo);
        s.on("vast.order.adjust.init", this::adjustInit);
        s.on("vast.order.adjust.insert", this::adjust);
        s.on("vast.order.confirm.receivables", this::confirmReceivables);
        s.on("vast.order.sendgoods.get", this::sendGoodsGet);
        s.on("vast.mall.goods.batchs", this::goodsBatchs);
        s.on("vast.order.goods.send", this::goodsSend);
        s.on("vast.supplier.address.list", this::addressList);
        s.on("vast.supplier.address.add", this::addressAdd);
        s.on("vast.order.retreat.accept", this::retreatAccept);
        s.on("vast.order.retreat.reject", r -> retreatStep(r, s.byId("retreats", r.i("Id")), 0, -10, "审核拒绝", r.f("Descs")));
        s.on("vast.order.retreat.toreceive", this::retreatReceive);
        s.on("vast.order.retreat.inventoryin", this::retreatStockIn);
        s.on("vast.order.retreat.refund", this::retreatRefund);
        s.on("vast.order.retreat.depotstock", this::depotStock);
        s.on("vast.order.retreat.tosend", this::retreatResend);
    }

    /** The requester's flag and id, as the supplier's (FK_Flag, FK_Id) or the store's biz (FKFlag, FKId) name them. */
    private static int flag(MallServer.Req r) {
        return r.fields.containsKey("FK_Flag") ? r.i("FK_Flag") : r.i("FKFlag");
    }

    private static int id(MallServer.Req r) {
        return r.fields.containsKey("FK_Id") ? r.i("FK_Id") : r.i("FKId");
    }

    private static boolean sellerOf(JsonObject o, int flag, int id) {
        return o != null && num(o, "FKFlag") == flag && num(o, "FKId") == id;
    }

    private static double goodsAmount(JsonObject o) {
        double sum = 0;
        for (JsonObject line : objects(o, "Items")) sum += money(line, "Price") * num(line, "Quantity");
        return sum;
    }

    private static boolean adjustable(JsonObject o) {
        return num(o, "PayStatus") == 0 && num(o, "Status") <= 5;
    }

    /** The order as its price adjustment starts from: the goods and freight, and what is payable now. */
    private JsonElement adjustInit(MallServer.Req r) {
        JsonObject o = orders.orderById(r.i("OrderId"));
        JsonArray answer = new JsonArray();
        if (o == null || !adjustable(o)) return answer;
        JsonObject adjust = new JsonObject();
        for (String k : new String[]{"Id", "OddNumber", "UserId", "PayTypeId", "Status", "PayStatus", "FKFlag", "FKId",
                "Freight", "OrderDiscount", "CouponDiscount", "Payables", "AddTime"}) {
            if (o.has(k)) adjust.add(k, o.get(k));
        }
        adjust.addProperty("ProductAmount", goodsAmount(o));
        adjust.addProperty("OriginalAmount", goodsAmount(o) + money(o, "Freight"));
        answer.add(adjust);
        return answer;
    }

    /**
     * The seller changes what an unpaid order costs, once: by the difference given (less is
     * cheaper), and without its freight if it is freed. Answers 1, -11 if adjusted before, else 0.
     */
    private JsonElement adjust(MallServer.Req r) {
        JsonObject o = orders.orderById(r.i("OrderId"));
        if (!sellerOf(o, flag(r), id(r)) || !adjustable(o)) return new JsonPrimitive(0);
        if (array(o, "Adjusts").size() > 0) return new JsonPrimitive(-11);
        double spread;
        try {
            spread = r.f("AdjustAmount").isEmpty() ? 0 : Double.parseDouble(r.f("AdjustAmount"));
        } catch (NumberFormatException e) {
            return new JsonPrimitive(0);
        }
        double freight = r.f("FreeFreight").equals("true") ? 0 : money(o, "Freight");
        double discount = money(o, "OrderDiscount") - spread;
        double payables = goodsAmount(o) + freight - discount - money(o, "CouponDiscount");
        if (payables < 0) return new JsonPrimitive(0);
        JsonObject adjust = new JsonObject();
        adjust.addProperty("Id", 1);
        adjust.addProperty("OrderId", num(o, "Id"));
        adjust.addProperty("OriginalAmount", money(o, "Payables"));
        adjust.addProperty("AdjustAmount", payables);
        adjust.addProperty("Cause", r.f("Cause"));
        adjust.addProperty("AddTime", now());
        array(o, "Adjusts").add(adjust);
        o.addProperty("Freight", freight);
        o.addProperty("OrderDiscount", discount);
        o.addProperty("Payables", payables);
        log(o, sellerName(o), "调整价格", String.format("¥%.2f，%s", payables, r.f("Cause")));
        return new JsonPrimitive(1);
    }

    private String sellerName(JsonObject o) {
        JsonObject seller = s.byId(num(o, "FKFlag") == 1 ? "stores" : "suppliers", num(o, "FKId"));
        return (seller == null ? "" : str(seller, "Name")) + (num(o, "FKFlag") == 1 ? "【门店】" : "【供应商】");
    }

    /** The supplier confirms that the money of an order paid offline came in. */
    private JsonElement confirmReceivables(MallServer.Req r) {
        MallServer.Session session = s.session(r, "Token");
        JsonObject o = orders.orderById(r.i("OrderId"));
        if (session == null || !session.supplier || num(session.account, "Id") != r.i("FK_Id")) {
            return fail(MallServer.SESSION_LOST, false);
        }
        if (!sellerOf(o, 2, r.i("FK_Id")) || num(o, "PayStatus") != 2) return fail("订单无待入账款项", false);
        o.addProperty("PayStatus", 1);
        o.addProperty("PaidMoney", money(o, "Payables"));
        o.addProperty("PayTime", now());
        log(o, sellerName(o), "确认入账", String.format("¥%.2f", money(o, "Payables")));
        return ok("确认入账成功");
    }

    private static boolean deliverable(JsonObject o) {
        int status = num(o, "Status");
        return (status == 4 || status == 5 || status == 10) && (num(o, "PayStatus") == 1 || num(o, "PayTypeId") == 1);
    }

    /** How many of an order line are sent already. */
    private static int sent(JsonObject o, int itemId) {
        int count = 0;
        for (JsonObject d : objects(o, "Deliveries")) {
            for (JsonObject item : objects(d, "Items")) if (num(item, "ItemId") == itemId) count += num(item, "Quantity");
        }
        return count;
    }

    private JsonObject depot(int flag, int id, int depotId) {
        JsonObject found = null;
        for (JsonObject d : s.list("depots")) {
            if (num(d, "FKFlag") == flag && num(d, "FKId") == id && (found == null || num(d, "Id") == depotId)) found = d;
        }
        return found;
    }

    /** What is left to send of an order, from a depot of the seller, with the logistics companies. */
    private JsonElement sendGoodsGet(MallServer.Req r) {
        String number = new String(Base64.getDecoder().decode(r.f("OddNumber")), StandardCharsets.UTF_8);
        JsonObject o = orders.orderByNumber(number);
        if (!sellerOf(o, flag(r), id(r))) return fail("订单不存在", false);
        if (!deliverable(o)) return fail("订单当前不能发货", false);
        JsonObject depot = depot(flag(r), id(r), r.i("depotId"));
        if (depot == null) return fail("未设置发货仓库", false);
        JsonObject delivery = new JsonObject();
        delivery.addProperty("depotId", num(depot, "Id"));
        delivery.addProperty("IsOpenBatchNumber", num(depot, "OpenBatchNumber"));
        JsonArray data = new JsonArray();
        boolean full = true;
        for (JsonObject line : objects(o, "Items")) {
            JsonObject goods = s.byId("goods", num(line, "GoodsId"));
            JsonObject row = line.deepCopy();
            row.addProperty("OrderId", num(o, "Id"));
            row.addProperty("OddNumber", str(o, "OddNumber"));
            row.addProperty("OrderItemId", num(line, "Id"));
            row.addProperty("OrderItemName", str(line, "Name"));
            row.addProperty("ProductName", str(line, "Name"));
            row.addProperty("DepotId", num(depot, "Id"));
            row.addProperty("stock", num(stockOf(depot, num(line, "GoodsId")), "Stock"));
            row.addProperty("BarCode", goods == null ? "" : str(goods, "BarCode"));
            row.addProperty("SippingQuantity", sent(o, num(line, "Id")));
            full &= sent(o, num(line, "Id")) >= num(line, "Quantity");
            data.add(row);
        }
        delivery.addProperty("IsFull", full ? 1 : 0);
        delivery.add("depots", depots(s, flag(r), id(r), num(depot, "Id")));
        delivery.add("logistics", s.data.get("logistics").deepCopy());
        delivery.add("Data", data);
        return ok(delivery);
    }

    /** A seller's depots as the OrderDepot bean reads them, the one it uses checked. */
    static JsonArray depots(MallServer s, int flag, int id, int checked) {
        JsonArray depots = new JsonArray();
        for (JsonObject d : s.list("depots")) {
            if (num(d, "FKFlag") != flag || num(d, "FKId") != id) continue;
            JsonObject row = new JsonObject();
            row.addProperty("Id", num(d, "Id"));
            row.addProperty("depotName", str(d, "Name"));
            row.addProperty("checked", num(d, "Id") == checked ? 1 : 0);
            row.addProperty("Logistics", str(d, "Logistics"));
            depots.add(row);
        }
        return depots;
    }

    /** The batches of a goods in a depot that still hold stock. */
    private JsonElement goodsBatchs(MallServer.Req r) {
        int depotId = r.fields.containsKey("depotId") ? r.i("depotId") : r.i("DepotId");
        JsonArray batchs = new JsonArray();
        for (JsonObject b : s.list("goodsBatchs")) {
            JsonObject goods = s.byId("goods", num(b, "GoodsId"));
            if (String.valueOf(num(b, "GoodsId")).equals(r.f("GoodsIds")) && num(b, "DepotId") == depotId
                    && num(b, "Stock") > 0 && goods != null) {
                JsonObject batch = b.deepCopy();
                batch.addProperty("ProductId", num(goods, "ProductId"));
                batchs.add(batch);
            }
        }
        return ok(batchs);
    }

    private static final Pattern GOOD = Pattern.compile("<Quantity>(\\d+)</Quantity><Price>.*?<OrderItemId>(\\d+)</OrderItemId>");
    private static final Pattern BATCH = Pattern.compile("<BatchNumber>(.*?)</BatchNumber><Quantity>(\\d+)</Quantity>");

    /** The seller sends goods of the order by a logistics company; the order is sent, or partly. */
    private JsonElement goodsSend(MallServer.Req r) {
        JsonObject o = orders.orderById(r.i("OrderId"));
        JsonObject depot = depot(flag(r), id(r), r.i("DepotId"));
        if (!sellerOf(o, flag(r), id(r)) || !deliverable(o) || depot == null || r.f("LogisticsOdd").isEmpty()) {
            return fail("发货失败", false);
        }
        Map<Integer, JsonObject> lines = new HashMap<>();
        for (JsonObject line : objects(o, "Items")) lines.put(num(line, "Id"), line);
        JsonArray items = new JsonArray();
        for (String part : r.f("Goods").split("<Good>")) {
            Matcher good = GOOD.matcher(part);
            if (!good.find()) continue;
            int itemId = Integer.parseInt(good.group(2)), quantity = Integer.parseInt(good.group(1));
            JsonObject line = lines.get(itemId);
            if (line == null || quantity <= 0 || quantity + sent(o, itemId) > num(line, "Quantity")) return fail("发货数量有误", false);
            Matcher batch = BATCH.matcher(part);
            boolean batched = r.i("IsBatch") == 1 && batch.find();
            do {
                JsonObject item = new JsonObject();
                item.addProperty("ItemId", itemId);
                item.addProperty("Quantity", batched ? Integer.parseInt(batch.group(2)) : quantity);
                item.addProperty("BatchNumber", batched ? batch.group(1) : "");
                if (num(item, "Quantity") > 0) items.add(item);
                takeStock(depot, num(line, "GoodsId"), str(item, "BatchNumber"), num(item, "Quantity"));
            } while (batched && batch.find());
        }
        if (items.size() == 0) return fail("请选择发货商品", false);
        int count = 0;
        for (JsonObject other : s.list("orders")) count = Math.max(count, maxDelivery(other));
        JsonObject delivery = new JsonObject();
        int n = array(o, "Deliveries").size() + 1;
        delivery.addProperty("Id", count + 1);
        delivery.addProperty("OddNumber", "F" + str(o, "OddNumber").substring(1) + (n > 1 ? "-" + n : ""));
        delivery.addProperty("Status", 0);
        delivery.addProperty("DeliveryTime", now());
        delivery.addProperty("LogisticsName", r.f("LogisticsName"));
        delivery.addProperty("LogisticsOdd", r.f("LogisticsOdd"));
        delivery.add("Items", items);
        array(o, "Deliveries").add(delivery);
        boolean full = true;
        for (JsonObject line : lines.values()) full &= sent(o, num(line, "Id")) >= num(line, "Quantity");
        o.addProperty("Status", full ? 6 : 10);
        o.addProperty("DispatchTime", now());
        log(o, r.f("FK_Name"), full ? "订单发货" : "订单部分发货", r.f("LogisticsName") + " " + r.f("LogisticsOdd"));
        return ok(new JsonPrimitive(num(delivery, "Id")));
    }

    private static int maxDelivery(JsonObject o) {
        int max = 0;
        for (JsonObject d : objects(o, "Deliveries")) max = Math.max(max, num(d, "Id"));
        return max;
    }

    /** Where a depot's stock of a goods is kept: its own "Stocks" (a store's), else the supplier's goods. */
    private JsonObject stockOf(JsonObject depot, int goodsId) {
        if (!depot.has("Stocks")) return s.byId("goods", goodsId) == null ? new JsonObject() : s.byId("goods", goodsId);
        JsonObject stock = new JsonObject();
        stock.addProperty("Stock", num(depot.getAsJsonObject("Stocks"), String.valueOf(goodsId)));
        return stock;
    }

    /** Sent goods leave the depot's stock, and the batch's when sent by batch. */
    private void takeStock(JsonObject depot, int goodsId, String batchNumber, int quantity) {
        JsonObject stock = depot.has("Stocks") ? depot.getAsJsonObject("Stocks") : s.byId("goods", goodsId);
        String key = depot.has("Stocks") ? String.valueOf(goodsId) : "Stock";
        if (stock != null) stock.addProperty(key, num(stock, key) - quantity);
        for (JsonObject b : s.list("goodsBatchs")) {
            if (num(b, "GoodsId") == goodsId && num(b, "DepotId") == num(depot, "Id") && str(b, "BatchNumber").equals(batchNumber)) {
                b.addProperty("Stock", num(b, "Stock") - quantity);
            }
        }
    }

    // ---- the seller's return steps ----

    /** The supplier's return addresses ("supplierAddresses"), which a store sends returned goods to. */
    private JsonElement addressList(MallServer.Req r) {
        JsonArray addresses = new JsonArray();
        for (JsonObject a : s.list("supplierAddresses")) {
            if (num(a, "SupplierId") == r.i("FK_Id")) addresses.add(a.deepCopy());
        }
        return ok(addresses);
    }

    private JsonElement addressAdd(MallServer.Req r) {
        if (s.byId("suppliers", r.i("FK_Id")) == null) return fail("供应商不存在", false);
        JsonObject a = new JsonObject();
        a.addProperty("Id", s.nextId("supplierAddresses", "Id"));
        a.addProperty("SupplierId", r.i("FK_Id"));
        for (String k : new String[]{"Name", "Mobile", "Province", "City", "Area", "Address"}) {
            if (r.f(k).isEmpty()) return fail("请填写完整的地址", false);
            a.addProperty(k, r.f(k));
        }
        a.addProperty("IsDefault", 0);
        s.data.getAsJsonArray("supplierAddresses").add(a);
        return ok("新增收货地址成功");
    }

    private String sellerOfRetreat(JsonObject t) {
        JsonObject seller = s.byId(num(t, "ToFKFlag") == 1 ? "stores" : "suppliers", num(t, "ToFKId"));
        return (seller == null ? "" : str(seller, "Name")) + (num(t, "ToFKFlag") == 1 ? "【门店】" : "【供应商】");
    }

    /** Moves a return on from one status to the next, logged as the seller's step; answers 1, else 0. */
    private JsonElement retreatStep(MallServer.Req r, JsonObject t, int from, int to, String info, String descs) {
        if (t == null || num(t, "Status") != from) return new JsonPrimitive(0);
        t.addProperty("Status", to);
        log(t, r.f("OperName").isEmpty() ? sellerOfRetreat(t) : r.f("OperName"), info, descs);
        return new JsonPrimitive(1);
    }

    /** The seller accepts a return and names where the goods go back to: the seller itself. */
    private JsonElement retreatAccept(MallServer.Req r) {
        JsonObject t = s.byId("retreats", r.i("Id"));
        if (t == null || r.f("Address").isEmpty()) return new JsonPrimitive(0);
        JsonElement step = retreatStep(r, t, 0, 10, "审核通过", "退货地址：" + r.f("Address"));
        if (step.getAsInt() == 1) {
            t.addProperty("ReceiveFKFlag", num(t, "ToFKFlag"));
            t.addProperty("ReceiveFKId", num(t, "ToFKId"));
            t.addProperty("ReturnAddress", r.f("Address"));
        }
        return step;
    }

    /** The return of the requesting seller, as the supplier's (FK_*) or the store's biz names it. */
    private JsonObject sellersRetreat(MallServer.Req r, int id) {
        JsonObject t = s.byId("retreats", id);
        return t != null && num(t, "ToFKFlag") == flag(r) && num(t, "ToFKId") == id(r) ? t : null;
    }

    private static final Pattern ITEM = Pattern.compile("<ItemId>(\\d+)</ItemId>");

    /** The seller received the goods sent back, into a depot; by batch, the batches it names. */
    private JsonElement retreatReceive(MallServer.Req r) {
        JsonObject t = sellersRetreat(r, r.i("Id"));
        JsonObject depot = depot(flag(r), id(r), r.i("DepotId"));
        if (t == null || depot == null || num(t, "Status") != 20) return new JsonPrimitive(0);
        for (String part : (r.f("Retreat") + r.f("Goods")).split("<Good>")) {
            Matcher item = ITEM.matcher(part), batch = BATCH.matcher(part);
            while (item.find(0) && batch.find()) {
                JsonObject received = new JsonObject();
                received.addProperty("Id", array(t, "InventoryBatch").size() + 1);
                received.addProperty("RetreatId", num(t, "Id"));
                received.addProperty("ItemId", Integer.parseInt(item.group(1)));
                received.addProperty("BatchNumber", batch.group(1));
                received.addProperty("Quantity", Integer.parseInt(batch.group(2)));
                received.addProperty("Flag", 1);
                for (JsonObject i : objects(t, "Items")) {
                    if (num(i, "Id") == num(received, "ItemId")) received.addProperty("GoodsId", num(i, "GoodsId"));
                }
                array(t, "InventoryBatch").add(received);
            }
        }
        t.addProperty("DepotId", num(depot, "Id"));
        return retreatStep(r, t, 20, 30, "确认收货", str(depot, "Name"));
    }

    /** The received goods go into the depot's stock (by batch, the received batches), once. */
    private JsonElement retreatStockIn(MallServer.Req r) {
        JsonObject t = sellersRetreat(r, r.i("Id"));
        if (t == null || num(t, "Status") != 30 || num(t, "Stocked") == 1) return new JsonPrimitive(0);
        JsonObject depot = depot(num(t, "ToFKFlag"), num(t, "ToFKId"), num(t, "DepotId"));
        for (JsonObject item : objects(t, "Items")) {
            int batched = 0;
            for (JsonObject b : objects(t, "InventoryBatch")) {
                if (num(b, "Flag") == 1 && num(b, "ItemId") == num(item, "Id")) {
                    takeStock(depot, num(item, "GoodsId"), str(b, "BatchNumber"), -num(b, "Quantity"));
                    batched += num(b, "Quantity");
                }
            }
            if (batched < num(item, "Quantity")) takeStock(depot, num(item, "GoodsId"), "", batched - num(item, "Quantity"));
        }
        t.addProperty("Stocked", 1);
        log(t, sellerOfRetreat(t), "确认入库", str(depot, "Name"));
        return new JsonPrimitive(1);
    }

    /** A received return of goods (ReType 1) to the seller's own depot is refunded, to the buyer's balance. */
    private JsonElement retreatRefund(MallServer.Req r) {
        JsonObject t = s.byId("retreats", r.i("Id"));
        if (t == null || num(t, "ReType") != 1 || num(t, "ReceiveFKId") != num(t, "ToFKId")) return new JsonPrimitive(0);
        return retreatStep(r, t, 30, 40, "已退款至余额", r.f("Descs"));
    }

    /** The stock of a depot for each goods of a return to exchange; refused if it falls short. */
    private JsonElement depotStock(MallServer.Req r) {
        JsonObject t = sellersRetreat(r, r.i("RetreatId"));
        JsonObject depot = depot(flag(r), id(r), r.i("DepotId"));
        if (t == null || depot == null) return fail("退换货单不存在", false);
        JsonArray stocks = new JsonArray();
        for (JsonObject item : objects(t, "Items")) {
            JsonObject stock = new JsonObject();
            stock.addProperty("RetreatId", num(t, "Id"));
            stock.addProperty("RetreatItemId", num(item, "Id"));
            stock.addProperty("GoodsId", num(item, "GoodsId"));
            stock.addProperty("DepotId", num(depot, "Id"));
            stock.addProperty("Stock", num(stockOf(depot, num(item, "GoodsId")), "Stock"));
            if (num(stock, "Stock") < num(item, "Quantity")) return fail("库存不足", false);
            stocks.add(stock);
        }
        return ok(stocks);
    }

    /** The seller sends the exchanged goods (ReType 2) of a received return from a depot, by logistics. */
    private JsonElement retreatResend(MallServer.Req r) {
        JsonObject t = s.byId("retreats", r.i("id"));
        JsonObject depot = t == null ? null : depot(num(t, "ToFKFlag"), num(t, "ToFKId"), r.i("DepotId"));
        if (depot == null || num(t, "ToFKId") != r.i("FKId") || num(t, "ReType") != 2 || num(t, "Status") != 30
                || r.f("OddNumber").isEmpty()) {
            return new JsonPrimitive(0);
        }
        for (JsonObject item : objects(t, "Items")) takeStock(depot, num(item, "GoodsId"), "", num(item, "Quantity"));
        JsonObject logistic = new JsonObject();
        logistic.addProperty("Id", array(t, "Logistics").size() + 1);
        logistic.addProperty("RetreatId", num(t, "Id"));
        logistic.addProperty("FKFlag", r.fields.containsKey("FkFlag") ? r.i("FkFlag") : r.i("FKFlag"));
        logistic.addProperty("FKId", num(t, "ToFKId"));
        logistic.addProperty("LogisticsName", r.f("LogisticsName"));
        logistic.addProperty("OddNumber", r.f("OddNumber"));
        logistic.addProperty("TakeAddress", r.f("TakeAddress"));
        logistic.addProperty("AddTime", now());
        array(t, "Logistics").add(logistic);
        return retreatStep(r, t, 30, 40, "换货已发出", r.f("LogisticsName") + " " + r.f("OddNumber"));
    }

    private JsonElement logInfo(MallServer.Req r) {
        JsonObject o = orders.orderById(r.i("OrderId"));
        JsonArray answer = new JsonArray();
        if (o == null) return answer;
        for (JsonObject log : objects(o, "Logs")) {
            JsonObject row = log.deepCopy();
            row.addProperty("OrderId", num(o, "Id"));
            answer.add(row);
        }
        return answer;
    }

    /** The returns of an order, each with its goods as children. */
    private JsonElement retreatInfo(MallServer.Req r) {
        JsonArray answer = new JsonArray();
        for (JsonObject t : s.list("retreats")) {
            if (num(t, "OrderId") != r.i("OrderId")) continue;
            JsonObject row = new JsonObject();
            for (String k : new String[]{"Id", "AddTime", "OddNumber", "ReType", "Reason", "Amount", "FromFKFlag",
                    "FromFKId", "ToFKFlag", "ToFKId", "Status"}) {
                row.add(k, t.get(k));
            }
            JsonArray children = new JsonArray();
            for (JsonObject item : objects(t, "Items")) {
                JsonObject goods = item.deepCopy();
                goods.addProperty("OrderId", num(t, "OrderId"));
                goods.addProperty("RetreatId", num(t, "Id"));
                goods.addProperty("DepotId", num(t, "DepotId"));
                children.add(goods);
            }
            row.add("children", children);
            answer.add(row);
        }
        return answer;
    }

    /** What the buyer paid for the order, and the refunds of its returns (ReType 1) once due. */
    private JsonElement receiveRefundInfo(MallServer.Req r) {
        JsonObject o = orders.orderById(r.i("OrderId"));
        JsonArray answer = new JsonArray();
        if (o == null) return answer;
        JsonObject info = new JsonObject();
        JsonArray receive = new JsonArray(), refund = new JsonArray();
        if (money(o, "PaidMoney") > 0) {
            JsonObject paid = new JsonObject();
            paid.addProperty("Id", 1);
            paid.addProperty("OrderId", num(o, "Id"));
            paid.addProperty("TradeNumber", "P" + str(o, "OddNumber").substring(1));
            paid.addProperty("Amount", money(o, "PaidMoney"));
            paid.addProperty("PayMethod", PAY_TYPES[Math.min(num(o, "PayTypeId"), PAY_TYPES.length - 1)]);
            JsonObject buyer = s.byId("stores", num(o, "UserId"));
            paid.addProperty("PayerName", buyer == null ? str(o.getAsJsonObject("Consignee"), "Name") : str(buyer, "Name"));
            paid.addProperty("AddTime", str(o, "PayTime"));
            paid.addProperty("Remark", "");
            receive.add(paid);
        }
        for (JsonObject t : s.list("retreats")) {
            if (num(t, "OrderId") != num(o, "Id") || num(t, "ReType") != 1 || num(t, "Status") < 30) continue;
            JsonObject back = new JsonObject();
            back.addProperty("Id", num(t, "Id"));
            back.addProperty("OrderId", num(o, "Id"));
            back.addProperty("OddNumber", str(t, "OddNumber"));
            back.addProperty("Amount", money(t, "Amount"));
            back.addProperty("ApplyTime", str(t, "AddTime"));
            back.addProperty("ApplyDesc", str(t, "Reason"));
            back.addProperty("RefundType", num(t, "RefundType"));
            back.addProperty("Status", num(t, "Status") >= 40 ? 4 : 3);
            refund.add(back);
        }
        info.add("Receive", receive);
        info.add("Refund", refund);
        answer.add(info);
        return answer;
    }
}
