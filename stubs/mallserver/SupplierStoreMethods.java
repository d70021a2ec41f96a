// A part of the mall server stand-in (MallServer): the supplier's stores (its customers), their
// levels and types, adding and editing a store, their dealings with the supplier and collecting payment.
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static mallserver.MallServer.fail;
import static mallserver.MallServer.num;
import static mallserver.MallServer.ok;
import static mallserver.MallServer.str;

/**
 * A supplier's stores are the stores of its mall (as vast.supplier.supplier.loginstore takes them).
 * "storeLevels" (Id, Name, IsDefault) and "storeTypes" (Id, TypeName) are what a store's LevelId
 * and TypeId name. A store's dealings with the supplier are computed from the orders and returns
 * the server holds: each order it still owes (Type 0, what is unpaid of it) and each refund the
 * supplier still owes it (Type 2, a return received and not yet refunded, its Id the return's negated
 * so that no order is taken for it); the stand-in keeps no advance deposits (Type 1).
 */
class SupplierStoreMethods {
    private static final Pattern KEYWORD = Pattern.compile("<keyword>(.*?)</keyword>", Pattern.DOTALL);
    private final MallServer s;

    SupplierStoreMethods(MallServer s) {
        this.s = s;
        s.on("vast.supplier.store.list", this::storeList);
        s.on("vast.store.level.list", r -> ok(s.data.get("storeLevels").deepCopy()));
        s.on("vast.store.type.list", r -> ok(s.data.get("storeTypes").deepCopy()));
        s.on("vast.store.shop.info", this::storeInfo);
        s.on("vast.supplier.shop.save", this::save);
        s.on("vast.supplier.dealings.page", this::dealingsPage);
        s.on("vast.supplier.dealings.detail", this::dealingsDetail);
        s.on("vast.order.trade.mergepay", this::mergePay);
    }

    /** The supplier that the request's token stands for, if it is the one named by the field. */
    JsonObject supplier(MallServer.Req r, String idField) {
        MallServer.Session session = s.session(r, "Token");
        return session != null && session.supplier && num(session.account, "Id") == r.i(idField) ? session.account : null;
    }

    /** The stores of the supplier's mall, newest first, whose name, account or phone holds the keyword. */
    List<JsonObject> stores(JsonObject supplier, String keyword) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject store : OrderMethods.newestFirst(s.list("stores"))) {
            if (num(store, "ProprietorId") != num(supplier, "ProprietorId")) continue;
            if (keyword.isEmpty() || (str(store, "Name") + "|" + str(store, "ShopName") + "|" + str(store, "UserName")
                    + "|" + str(store, "Mobile") + "|" + str(store, "Tel")).contains(keyword)) found.add(store);
        }
        return found;
    }

    private JsonElement storeList(MallServer.Req r) {
        JsonObject supplier = supplier(r, "FKId");
        if (supplier == null) return fail(MallServer.SESSION_LOST, false);
        Matcher keyword = KEYWORD.matcher(r.f("Condition"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject store : stores(supplier, keyword.find() ? keyword.group(1).trim() : "")) rows.add(MallServer.role(store));
        JsonObject page = OrderMethods.page(rows, r);
        JsonObject content = new JsonObject();
        content.add("TotalCount", page.get("count"));
        content.add("Data", page.get("data"));
        return ok(content);
    }

    private JsonElement storeInfo(MallServer.Req r) {
        JsonObject store = s.byId("stores", r.i("StoreId"));
        return store == null ? fail("客户不存在", false) : ok(MallServer.role(store));
    }

    /** Adds a store to the supplier's mall (Id absent) or edits one of its stores; a new one needs a password. */
    private JsonElement save(MallServer.Req r) {
        JsonObject supplier = supplier(r, "FK_Id");
        if (supplier == null) return fail(MallServer.SESSION_LOST, false);
        boolean adding = !r.fields.containsKey("Id");
        JsonObject store = adding ? new JsonObject() : s.byId("stores", r.i("Id"));
        if (store == null || (!adding && num(store, "ProprietorId") != num(supplier, "ProprietorId"))) return fail("客户不存在", false);
        String mobile = r.f("Mobile");
        if (r.f("Name").isEmpty() || mobile.isEmpty()) return fail("请填写客户名称和手机号码", false);
        if (adding && r.f("Password").isEmpty()) return fail("请设置登录密码", false);
        for (JsonObject other : s.list("stores")) {
            if (other != store && num(other, "ProprietorId") == num(supplier, "ProprietorId")
                    && (mobile.equals(str(other, "Mobile")) || mobile.equals(str(other, "UserName")))) {
                return fail("该手机号码已注册", false);
            }
        }
        JsonObject level = s.byId("storeLevels", r.i("LevelId"));
        if (adding) {
            store.addProperty("Id", s.nextId("stores", "Id"));
            store.addProperty("ManagerId", Math.max(s.nextId("stores", "ManagerId"), s.nextId("suppliers", "ManagerId")));
            store.addProperty("UserName", mobile);
            store.addProperty("PayPassword", "");
            store.addProperty("Logo", "");
            store.addProperty("SN", String.format("S%04d", num(store, "Id")));
            store.addProperty("AddTime", OrderMethods.now());
            store.addProperty("Proprietor", num(supplier, "Proprietor"));
            store.addProperty("ProprietorId", num(supplier, "ProprietorId"));
            store.addProperty("ZoneId", num(supplier, "ZoneId"));
            store.addProperty("Tel", mobile);
            s.data.getAsJsonArray("stores").add(store);
        }
        if (!r.f("Password").isEmpty()) store.addProperty("Password", r.f("Password"));
        store.addProperty("Mobile", mobile);
        store.addProperty("Name", r.f("Name"));
        store.addProperty("ShopName", r.f("Name"));
        store.addProperty("IsInvoice", r.i("IsInvoice"));
        store.addProperty("Status", r.i("Status"));
        store.addProperty("TypeId", r.i("TypeId"));
        store.addProperty("LevelId", r.i("LevelId"));
        store.addProperty("LevelName", level == null ? "" : str(level, "Name"));
        for (String field : new String[]{"Province", "City", "Area", "Address"}) {
            if (r.fields.containsKey(field)) store.addProperty(field, r.f(field));
        }
        return ok(String.valueOf(num(store, "Id")));
    }

    /** The store's dealings with the supplier dated within the period (yyyy-MM-dd, either end open). */
    List<JsonObject> dealings(int supplierId, int storeId, String begin, String end) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject o : s.list("orders")) {
            int status = num(o, "Status"), pay = num(o, "PayStatus");
            if (num(o, "FKFlag") != 2 || num(o, "FKId") != supplierId || num(o, "UserId") != storeId
                    || status == 0 || status == 8 || (pay != 0 && pay != 3)) continue;
            entries.add(entry(num(o, "Id"), str(o, "OddNumber"), 0,
                    OrderMethods.money(o, "Payables") - OrderMethods.money(o, "PaidMoney"), str(o, "AddTime")));
        }
        for (JsonObject t : s.list("retreats")) {
            if (num(t, "ToFKFlag") != 2 || num(t, "ToFKId") != supplierId || num(t, "FromFKFlag") != 1
                    || num(t, "FromFKId") != storeId || num(t, "ReType") != 1 || num(t, "Status") != 30) continue;
            entries.add(entry(-num(t, "Id"), str(t, "OddNumber"), 2, OrderMethods.money(t, "Amount"), str(t, "AddTime")));
        }
        entries.removeIf(e -> {
            String day = str(e, "AddTime").length() >= 10 ? str(e, "AddTime").substring(0, 10) : "";
            return (!begin.isEmpty() && day.compareTo(begin) < 0) || (!end.isEmpty() && day.compareTo(end) > 0);
        });
        return entries;
    }

    private static JsonObject entry(int id, String oddNumber, int type, double amount, String addTime) {
        JsonObject e = new JsonObject();
        e.addProperty("Id", id);
        e.addProperty("OddNumber", oddNumber);
        e.addProperty("Type", type);
        e.addProperty("Amount", Math.round(amount * 100) / 100.0);
        e.addProperty("AddTime", addTime);
        return e;
    }

    /** The sums of the entries: ReceivableAmount (orders), Balance (deposits), PayableAmount (refunds). */
    private static JsonObject amounts(List<JsonObject> entries) {
        double[] sums = new double[3];
        for (JsonObject e : entries) sums[num(e, "Type")] += OrderMethods.money(e, "Amount");
        JsonObject amounts = new JsonObject();
        amounts.addProperty("ReceivableAmount", Math.round(sums[0] * 100) / 100.0);
        amounts.addProperty("Balance", Math.round(sums[1] * 100) / 100.0);
        amounts.addProperty("PayableAmount", Math.round(sums[2] * 100) / 100.0);
        return amounts;
    }

    /** The supplier's stores that have dealings in the period, each with its sums, paged; Properties sums them all. */
    private JsonElement dealingsPage(MallServer.Req r) {
        JsonObject supplier = s.byId("suppliers", r.i("FK_Id"));
        if (supplier == null) return fail("供应商不存在", false);
        List<JsonObject> rows = new ArrayList<>(), all = new ArrayList<>();
        for (JsonObject store : stores(supplier, r.f("Keyword"))) {
            List<JsonObject> entries = dealings(num(supplier, "Id"), num(store, "Id"), r.f("BeginTime"), r.f("EndTime"));
            if (entries.isEmpty()) continue;
            all.addAll(entries);
            JsonObject row = amounts(entries);
            row.addProperty("StoreId", num(store, "Id"));
            row.addProperty("Name", str(store, "Name"));
            row.addProperty("UserName", str(store, "UserName"));
            rows.add(row);
        }
        JsonObject page = OrderMethods.page(rows, r);
        JsonObject content = new JsonObject();
        content.add("TotalCount", page.get("count"));
        content.add("Data", page.get("data"));
        content.add("Properties", amounts(all));
        return ok(content);
    }

    /** A store's dealings entries (its orders, then its refunds) whose number holds OddNumber. */
    private JsonElement dealingsDetail(MallServer.Req r) {
        JsonObject supplier = s.byId("suppliers", r.i("FK_Id"));
        JsonObject store = s.byId("stores", r.i("StoreId"));
        if (supplier == null || store == null || num(store, "ProprietorId") != num(supplier, "ProprietorId")) {
            return fail("未找到该客户的往来账", false);
        }
        JsonArray data = new JsonArray();
        for (JsonObject e : dealings(num(supplier, "Id"), num(store, "Id"), r.f("BeginTime"), r.f("EndTime"))) {
            if (str(e, "OddNumber").contains(r.f("OddNumber"))) data.add(e);
        }
        JsonObject content = new JsonObject();
        content.add("data", data);
        return ok(content);
    }

    /** The cashier page's data to collect several unpaid orders of one store at once, signed by the server. */
    private JsonElement mergePay(MallServer.Req r) throws Exception {
        JsonObject supplier = supplier(r, "FK_Id");
        if (supplier == null) return fail(MallServer.SESSION_LOST, false);
        StringBuilder numbers = new StringBuilder();
        double total = 0;
        int storeId = 0;
        for (String id : r.f("OrderIds").split(",")) {
            JsonObject o = s.byId("orders", Integer.parseInt("0" + id.trim()));
            JsonObject owed = null;
            for (JsonObject e : o == null ? new ArrayList<JsonObject>() : dealings(num(supplier, "Id"), num(o, "UserId"), "", "")) {
                if (num(e, "Type") == 0 && num(e, "Id") == num(o, "Id")) owed = e;
            }
            if (owed == null || (storeId != 0 && storeId != num(o, "UserId"))) return fail("只能合并收取同一客户的未付款订单", false);
            storeId = num(o, "UserId");
            numbers.append(numbers.length() > 0 ? "," : "").append(str(o, "OddNumber"));
            total += OrderMethods.money(owed, "Amount");
        }
        return ok(OrderMethods.signed(r.i("PayTypeId") + "|" + r.i("MergePayType") + "|1|" + storeId + "|1|" + num(supplier, "Id")
                + "|0|" + r.f("OrderIds") + "|" + numbers + "|" + Math.round(total * 100) / 100.0 + "|1|0"));
    }
}
