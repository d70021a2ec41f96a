// A part of the mall server stand-in: the quick-order tab's often bought products and the product
// of a barcode, answered from the catalogue and the store's orders.
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static mallserver.MallServer.error;
import static mallserver.MallServer.num;
import static mallserver.MallServer.str;

/**
 * Often bought: the products of the store's orders (all but cancelled ones), most pieces first.
 * A barcode is a goods' "BarCode" in the catalogue, looked up in the mall (a store) or among the
 * supplier's own goods (a supplier).
 */
class QuickOrderMethods {
    private final MallServer s;

    QuickOrderMethods(MallServer s) {
        this.s = s;
        s.on("vast.order.trade.oftenbuyproducts", this::oftenBuyProducts);
        s.on("vast.mall.product.barcode", this::barcode);
    }

    /** A page of the store's often bought products, as the ProductResponse bean reads it ("data"). */
    private JsonElement oftenBuyProducts(MallServer.Req r) {
        JsonObject store = s.byId("stores", r.i("FK_Id"));
        if (store == null) return error(MallServer.SESSION_LOST);
        Map<Integer, Integer> pieces = new LinkedHashMap<>();
        for (JsonObject o : s.list("orders")) {
            if (num(o, "UserId") != num(store, "Id") || num(o, "Status") == 8) continue;
            for (JsonObject line : OrderMethods.objects(o, "Items")) pieces.merge(num(line, "ProductId"), num(line, "Quantity"), Integer::sum);
        }
        List<Integer> ids = new ArrayList<>(pieces.keySet());
        ids.sort((a, b) -> pieces.get(b) - pieces.get(a));
        List<JsonObject> rows = new ArrayList<>();
        for (int id : ids) {
            JsonObject product = s.byId("products", id);
            if (product != null) rows.add(s.catalogue.productView(product, store, num(store, "LevelId")));
        }
        return OrderMethods.page(rows, r);
    }

    /**
     * The product of a barcode with that goods; failures as Success false with the code in Content:
     * -10 a lost login, -11 no barcode, -2 no such mall or supplier, 0 no such goods.
     */
    private JsonElement barcode(MallServer.Req r) {
        MallServer.Session session = s.session(r, "Token");
        if (session == null) return failed("-10", MallServer.SESSION_LOST);
        if (r.f("Barcode").isEmpty()) return failed("-11", "条码不能为空");
        boolean known = session.supplier ? s.byId("suppliers", r.i("FK_Id")) != null : s.proprietorById(r.i("FK_Id")) != null;
        if (!known) return failed("-2", "商城或供应商不存在");
        for (JsonObject goods : s.list("goods")) {
            JsonObject product = s.byId("products", num(goods, "ProductId"));
            JsonObject supplier = s.byId("suppliers", num(goods, "SupplierId"));
            if (!str(goods, "BarCode").equals(r.f("Barcode")) || product == null || num(product, "Shelved") != 1 || supplier == null) continue;
            if (session.supplier ? num(supplier, "Id") != r.i("FK_Id") : num(supplier, "ProprietorId") != r.i("FK_Id")) continue;
            JsonObject store = session.supplier ? null : session.account;
            int level = store == null ? 0 : num(store, "LevelId");
            JsonObject found = new JsonObject();
            JsonObject view = s.catalogue.productView(product, store, level);
            view.addProperty("BarCode", str(goods, "BarCode"));
            found.add("product", view);
            found.addProperty("storeid", store == null ? 0 : num(store, "Id"));
            found.addProperty("fkflag", 2);
            found.addProperty("fkid", num(supplier, "Id"));
            found.add("goods", new JsonArray());
            found.getAsJsonArray("goods").add(s.catalogue.goodsView(goods, product, store, level));
            found.add("units", new JsonArray());
            return MallServer.ok(found);
        }
        return failed("0", "未找到条码 " + r.f("Barcode") + " 的商品");
    }

    private static JsonObject failed(String code, String message) {
        JsonObject o = MallServer.fail(message, false);
        o.addProperty("Content", code);
        return o;
    }
}
