// A part of the mall server stand-in: the store's home and merchant centre (coupons to receive, credit
// and dealer accounts, the state of a payment).
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import static mallserver.MallServer.error;
import static mallserver.MallServer.fail;
import static mallserver.MallServer.num;
import static mallserver.MallServer.ok;
import static mallserver.MallServer.str;

class HomeMethods {
    private final MallServer s;

    HomeMethods(MallServer s) {
        this.s = s;
        s.on("vast.market.coupon.receive.list", this::couponList);
        s.on("vast.market.coupon.receive", this::receiveCoupon);
        s.on("vast.credit.account.get", r -> account("credits", r.i("FK_Flag"), r.i("FK_id")));
        s.on("vast.distribution.dealer.get", r -> account("dealers", r.i("FKFlag"), r.i("FKId")));
        s.on("vast.Payment.monitor.pay", this::payState);
    }

    /** The account (credit, dealer) that a store (FKFlag 1) or supplier holds; none has Id 0. */
    private JsonElement account(String list, int flag, int id) {
        for (JsonObject a : s.list(list)) {
            if (num(a, "FKFlag") == flag && num(a, "FKId") == id) return a.deepCopy();
        }
        return new JsonObject();
    }

    /** A payment record ("payments", made by the cashier page) is paid when the order it pays is: Content "1". */
    private JsonElement payState(MallServer.Req r) {
        for (JsonObject p : s.list("payments")) {
            if (!str(p, "RecordToken").equals(r.f("recordToken")) || r.f("recordToken").isEmpty()) continue;
            for (JsonObject o : s.list("orders")) {
                if (str(o, "OddNumber").equals(str(p, "OddNumber"))) {
                    JsonObject answer = ok(num(o, "PayStatus") == 1 ? "1" : "0");
                    answer.addProperty("Message", num(o, "PayStatus") == 1 ? "支付成功" : "订单尚未支付");
                    return answer;
                }
            }
        }
        return fail("支付记录不存在", false);
    }

    /** How many of the coupon the receiver holds ("couponReceives", one record a coupon received). */
    private int pulled(int couponId, int receiveFlag, int receiveId) {
        int count = 0;
        for (JsonObject c : s.list("couponReceives")) {
            if (num(c, "CouponId") == couponId && num(c, "ReceiveFlag") == receiveFlag
                    && num(c, "ReceiveId") == receiveId) count++;
        }
        return count;
    }

    private int mall(MallServer.Req r) {
        Integer mall = s.mallOf(r);
        return mall != null ? mall : r.i("ProprietorId");
    }

    /**
     * The mall's coupons to receive in the given way (FKWay), of the given suppliers (SupplierIds,
     * matched against a coupon's FKId list) if any, paged; PullCount is what the receiver holds.
     */
    private JsonElement couponList(MallServer.Req r) {
        boolean login = "1".equals(r.f("isLogin"));
        List<String> suppliers = Arrays.asList(r.f("SupplierIds").split(","));
        JsonArray found = new JsonArray();
        for (JsonObject c : s.list("coupons")) {
            if (num(c, "ProprietorId") != mall(r) || (!r.f("FKWay").isEmpty() && num(c, "FKWay") != r.i("FKWay"))) continue;
            if (!r.f("SupplierIds").isEmpty() && java.util.Collections.disjoint(suppliers, Arrays.asList(str(c, "FKId").split(",")))) continue;
            JsonObject coupon = c.deepCopy();
            coupon.addProperty("PullCount", login ? pulled(num(c, "Id"), r.i("ReceiveFlag"), r.i("ReceiveId")) : 0);
            coupon.addProperty("IsLogin", login ? "1" : "0");
            found.add(coupon);
        }
        int size = Math.max(1, r.i("PageSize")), from = (Math.max(1, r.i("PageIndex")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + size); i++) page.add(found.get(i));
        JsonObject content = new JsonObject();
        content.addProperty("count", found.size());
        content.add("data", page);
        return ok(content);
    }

    /** The store receives one of a coupon: Content is the id of what it now holds. */
    private JsonElement receiveCoupon(MallServer.Req r) {
        MallServer.Session session = s.session(r, "Token");
        if (session == null || session.supplier || num(session.account, "Id") != r.i("ReceiveId")) {
            return error(MallServer.SESSION_LOST);
        }
        JsonObject coupon = s.byId("coupons", r.i("CouponId"));
        if (coupon == null || num(coupon, "ProprietorId") != num(session.account, "ProprietorId")) {
            return fail("优惠券不存在", false);
        }
        if (num(coupon, "DrawCount") >= num(coupon, "Quantity")) return fail("优惠券已领完", false);
        if (pulled(r.i("CouponId"), r.i("ReceiveFlag"), r.i("ReceiveId")) >= num(coupon, "PullMaxCount")) {
            return fail("该优惠券每人限领" + num(coupon, "PullMaxCount") + "张", false);
        }
        JsonObject received = new JsonObject();
        received.addProperty("Id", s.nextId("couponReceives", "Id"));
        received.addProperty("CouponId", r.i("CouponId"));
        received.addProperty("ReceiveFlag", r.i("ReceiveFlag"));
        received.addProperty("ReceiveId", r.i("ReceiveId"));
        received.addProperty("Status", 0);
        received.addProperty("AddTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        s.data.getAsJsonArray("couponReceives").add(received);
        coupon.addProperty("DrawCount", num(coupon, "DrawCount") + 1);
        return ok(String.valueOf(num(received, "Id")));
    }
}
