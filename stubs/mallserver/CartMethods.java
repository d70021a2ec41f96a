// A part of the mall server stand-in (MallServer): the store's cart ("carts": UserId, SupplierId,
// GoodsId, Quantity, IsChecked) with the promotions it reads.
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static mallserver.MallServer.error;
import static mallserver.MallServer.fail;
import static mallserver.MallServer.num;
import static mallserver.MallServer.ok;
import static mallserver.MallServer.str;

/**
 * A cart line is a store's quantity of one goods; a line without IsChecked counts as selected.
 * Lines are priced as the catalogue prices them (CatalogueMethods.goodsView).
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
            return ok(new com.google.gson.JsonPrimitive(pieces(storeId)));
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
        return ok(new com.google.gson.JsonPrimitive(pieces(storeId)));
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
}
