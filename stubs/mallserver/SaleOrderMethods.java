// A part of the mall server stand-in: the seller's side of the orders and returns (a supplier's,
// or a store's that sells direct), on the order and return model of OrderMethods.
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static mallserver.MallServer.num;
import static mallserver.MallServer.str;
import static mallserver.OrderMethods.money;
import static mallserver.OrderMethods.objects;

/**
 * The seller is the order's FKFlag/FKId (the return's ToFKFlag/ToFKId). What the seller does here
 * shows on the buyer's side through the same data. An order's receipt is what it has paid
 * (PaidMoney at PayTime); its refunds are those of its returns.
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
