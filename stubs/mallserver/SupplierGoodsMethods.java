// A part of the mall server stand-in: the supplier's initial setup (industry templates, their
// products and shop templates) and the supplier's management of its products.
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static mallserver.MallServer.fail;
import static mallserver.MallServer.num;
import static mallserver.MallServer.ok;
import static mallserver.MallServer.str;

/**
 * Works on the catalogue's products and goods: what a supplier imports, adds, edits or shelves is
 * what the stores' catalogue shows. An industry ("templateCategories") names the mall's sample
 * products (ProductIds) that importing copies to the supplier, each copy keeping its SourceId;
 * such a copy is edited as a quoted product (name, prices, shelving), an own product in full.
 */
class SupplierGoodsMethods {
    private final MallServer s;

    SupplierGoodsMethods(MallServer s) {
        this.s = s;
        s.on("vast.theme.template.tempcategory", r -> ok(copies("templateCategories", "Id", "Name")));
        s.on("vast.theme.template.packagelist", this::packages);
        s.on("vast.theme.initial.importmalldata", this::importMallData);
        s.on("vast.theme.template.downpackage", this::downPackage);
        s.on("vast.theme.initial.initpackage", this::initPackage);
    }

    private JsonArray copies(String list, String... fields) {
        JsonArray out = new JsonArray();
        for (JsonObject o : s.list(list)) {
            JsonObject copy = new JsonObject();
            for (String f : fields) copy.add(f, o.get(f));
            out.add(copy);
        }
        return out;
    }

    // ---- initial setup ----

    private JsonElement packages(MallServer.Req r) {
        JsonArray found = new JsonArray();
        for (JsonElement p : copies("templatePackages", "Id", "CategoryId", "Name")) {
            if (num(p.getAsJsonObject(), "CategoryId") == r.i("CategoryId")) found.add(p);
        }
        return ok(found);
    }

    /** Copies the industry's sample products and their goods to the supplier, each once; answers how many. */
    private JsonElement importMallData(MallServer.Req r) {
        JsonObject supplier = s.byId("suppliers", r.i("FK_Id")), industry = s.byId("templateCategories", r.i("CategoryId"));
        if (supplier == null) return fail("供应商不存在", false);
        if (industry == null) return fail("请选择所属行业", false);
        int count = 0;
        for (String id : str(industry, "ProductIds").split(",")) {
            JsonObject source = id.isEmpty() ? null : s.byId("products", Integer.parseInt(id));
            if (source == null || imported(num(supplier, "Id"), num(source, "Id"))) continue;
            JsonObject product = source.deepCopy();
            product.addProperty("Id", s.nextId("products", "Id"));
            product.addProperty("SupplierId", num(supplier, "Id"));
            product.addProperty("SourceId", num(source, "Id"));
            product.addProperty("Sells", 0);
            for (JsonObject g : s.catalogue.goodsOf(source)) {
                JsonObject goods = g.deepCopy();
                goods.addProperty("Id", s.nextId("goods", "Id"));
                goods.addProperty("ProductId", num(product, "Id"));
                goods.addProperty("SupplierId", num(supplier, "Id"));
                s.data.getAsJsonArray("goods").add(goods);
            }
            s.data.getAsJsonArray("products").add(product);
            count++;
        }
        return ok(new JsonPrimitive(count));
    }

    private boolean imported(int supplierId, int sourceId) {
        for (JsonObject p : s.list("products")) {
            if (num(p, "SupplierId") == supplierId && num(p, "SourceId") == sourceId) return true;
        }
        return false;
    }

    /** Keeps a copy of the template package for the supplier ("themes"); answers its id. */
    private JsonElement downPackage(MallServer.Req r) {
        JsonObject template = s.byId("templatePackages", r.i("RemoteId"));
        if (s.byId("suppliers", r.i("FK_Id")) == null || template == null) return fail("模板包不存在", false);
        JsonObject theme = new JsonObject();
        theme.addProperty("Id", s.nextId("themes", "Id"));
        theme.addProperty("FKFlag", r.i("FK_Flag"));
        theme.addProperty("FKId", r.i("FK_Id"));
        theme.addProperty("RemoteId", num(template, "Id"));
        theme.addProperty("Name", str(template, "Name"));
        s.data.getAsJsonArray("themes").add(theme);
        return ok(theme.get("Id"));
    }

    /** The supplier's shop takes the downloaded template (ThemeId). */
    private JsonElement initPackage(MallServer.Req r) {
        JsonObject theme = s.byId("themes", r.i("TemplateId")), supplier = s.byId("suppliers", r.i("FK_Id"));
        if (theme == null || supplier == null || num(theme, "FKId") != num(supplier, "Id")) return fail("模板包不存在", false);
        supplier.addProperty("ThemeId", num(theme, "Id"));
        return ok(theme.get("Id"));
    }
}
