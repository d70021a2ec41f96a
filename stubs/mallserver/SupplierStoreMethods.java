// A part of the mall server stand-in (MallServer): the supplier's stores (its customers), their
// levels and types, adding and editing a store.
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
 * and TypeId name.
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
}
