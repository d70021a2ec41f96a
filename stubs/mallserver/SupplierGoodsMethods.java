// A part of the mall server stand-in: the supplier's initial setup (industry templates, their
// products and shop templates) and the supplier's management of its products.
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static mallserver.CatalogueMethods.dbl;
import static mallserver.MallServer.fail;
import static mallserver.MallServer.num;
import static mallserver.MallServer.ok;
import static mallserver.MallServer.str;

/**
 * Works on the catalogue's products and goods: what a supplier imports, adds, edits or shelves is
 * what the stores' catalogue shows. An industry ("templateCategories") names the mall's sample
 * products (ProductIds) that importing copies to the supplier, each copy keeping its SourceId;
 * such a copy is edited as a quoted product (name, prices, shelving), an own product in full.
 * A product's Status -1 is deleted; goods keep the catalogue's Price (the first step's price) and
 * StepPrices, and the supplier's RetailPrice and SpecIds ("specifications" values).
 */
class SupplierGoodsMethods {
    private static final Pattern CONDITION = Pattern.compile("<(\\w+)[^>]*>(.*?)</\\1>");
    private final MallServer s;

    SupplierGoodsMethods(MallServer s) {
        this.s = s;
        s.on("vast.theme.template.tempcategory", r -> ok(copies("templateCategories", "Id", "Name")));
        s.on("vast.theme.template.packagelist", this::packages);
        s.on("vast.theme.initial.importmalldata", this::importMallData);
        s.on("vast.theme.template.downpackage", this::downPackage);
        s.on("vast.theme.initial.initpackage", this::initPackage);
        s.on("vast.mall.category.choose", this::categories);
        s.on("vast.mall.management.productpage", this::productPage);
        s.on("vast.mall.management.productsum", this::productSum);
        s.on("vast.mall.management.setshelved", r -> set(r, "Shelved", r.i("shelved")));
        s.on("vast.mall.management.setstatus", r -> set(r, "Status", r.i("status")));
        s.on("vast.mall.management.productinfo", this::productInfo);
        s.on("vast.mall.specification.choose", this::specifications);
        s.on("vast.mall.product.isquoted", this::isQuoted);
        s.on("vast.mall.management.productsave", this::productSave);
        s.on("vast.mall.management.updatesupplierproduct", this::updateQuoted);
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

    // ---- the supplier's products ----

    /** The request's supplier product (not deleted), else null. */
    private JsonObject own(MallServer.Req r, int id) {
        JsonObject product = s.byId("products", id);
        return product == null || num(product, "SupplierId") != r.i("FK_Id") || r.i("FK_Id") == 0
                || num(product, "Status") == -1 ? null : product;
    }

    /** The categories below ParentId, each with its number of children. */
    private JsonElement categories(MallServer.Req r) {
        JsonArray found = new JsonArray();
        for (JsonObject c : s.list("categories")) {
            if (num(c, "ParentId") != r.i("ParentId")) continue;
            JsonObject category = c.deepCopy();
            category.addProperty("CateName", str(c, "Name"));
            int children = 0;
            for (JsonObject child : s.list("categories")) if (num(child, "ParentId") == num(c, "Id")) children++;
            category.addProperty("ChildCount", children);
            found.add(category);
        }
        return ok(found);
    }

    /** The supplier's products that a list Condition (categoryid, keywords) covers, newest first. */
    private List<JsonObject> products(MallServer.Req r) {
        Map<String, String> condition = new HashMap<>();
        Matcher m = CONDITION.matcher(r.f("Condition"));
        while (m.find()) condition.put(m.group(1), m.group(2).trim().toLowerCase());
        int category = condition.containsKey("categoryid") ? Integer.parseInt(condition.get("categoryid")) : 0;
        String keywords = condition.getOrDefault("keywords", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : s.list("products")) {
            if (own(r, num(p, "Id")) == null || (category > 0 && !s.catalogue.inCategory(p, category))) continue;
            boolean matches = str(p, "Name").toLowerCase().contains(keywords) || str(p, "Code").toLowerCase().contains(keywords);
            for (JsonObject g : s.catalogue.goodsOf(p)) matches |= !keywords.isEmpty() && str(g, "BarCode").equals(keywords);
            if (matches) found.add(p);
        }
        found.sort(Comparator.comparingInt((JsonObject p) -> num(p, "Id")).reversed());
        return found;
    }

    /** A page of the products on sale ("selling") or off the shelf. */
    private JsonElement productPage(MallServer.Req r) {
        if (s.byId("suppliers", r.i("FK_Id")) == null) return fail(MallServer.SESSION_LOST, false);
        boolean selling = r.f("Condition").contains("<listtype>selling</listtype>");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : products(r)) {
            if ((num(p, "Shelved") == 1) != selling) continue;
            JsonObject view = s.catalogue.productView(p, null, 0);
            view.addProperty("RealStock", dbl(view, "Stock"));
            found.add(view);
        }
        return ok(CatalogueMethods.page(found, r));
    }

    private JsonElement productSum(MallServer.Req r) {
        if (s.byId("suppliers", r.i("FK_Id")) == null) return fail(MallServer.SESSION_LOST, false);
        int onSale = 0, off = 0;
        for (JsonObject p : products(r)) {
            if (num(p, "Shelved") == 1) onSale++;
            else off++;
        }
        JsonObject sum = new JsonObject();
        sum.addProperty("OnSaleCount", onSale);
        sum.addProperty("UnShelveCount", off);
        JsonArray data = new JsonArray();
        data.add(sum);
        JsonObject content = new JsonObject();
        content.add("Data", data);
        return ok(content);
    }

    /** Shelves or unshelves (Shelved 1/0), or sets the Status (-1 deletes) of one product. */
    private JsonElement set(MallServer.Req r, String field, int value) {
        JsonObject product = own(r, r.i("id"));
        if (product == null) return fail("商品不存在", false);
        product.addProperty(field, value);
        return ok("");
    }

    // ---- one product: detail, specs, saving ----

    /** A spec value as the app reads it (Id, SpecId, Name of the spec, Value), else null. */
    private JsonObject specValue(int id) {
        for (JsonObject spec : s.list("specifications")) {
            for (JsonElement e : spec.getAsJsonArray("Values")) {
                if (num(e.getAsJsonObject(), "Id") != id) continue;
                JsonObject value = new JsonObject();
                value.addProperty("Id", id);
                value.addProperty("SpecId", num(spec, "Id"));
                value.addProperty("Name", str(spec, "Name"));
                value.add("Value", e.getAsJsonObject().get("Value"));
                return value;
            }
        }
        return null;
    }

    private List<JsonObject> specValues(JsonObject goods) {
        List<JsonObject> values = new ArrayList<>();
        for (String id : str(goods, "SpecIds").split(",")) {
            JsonObject value = id.isEmpty() ? null : specValue(Integer.parseInt(id));
            if (value != null) values.add(value);
        }
        return values;
    }

    /** Adds a spec value to its spec's entry in a Specification list (ChooseSpec: Id, Name, Values). */
    private static void addTo(JsonArray specs, JsonObject value) {
        JsonObject spec = null;
        for (JsonElement e : specs) if (num(e.getAsJsonObject(), "Id") == num(value, "SpecId")) spec = e.getAsJsonObject();
        if (spec == null) {
            specs.add(spec = new JsonObject());
            spec.addProperty("Id", num(value, "SpecId"));
            spec.add("Name", value.get("Name"));
            spec.add("Values", new JsonArray());
        }
        if (!spec.getAsJsonArray("Values").contains(value)) spec.getAsJsonArray("Values").add(value);
    }

    /** The specs (all, or those of ids) with all their values. */
    private JsonElement specifications(MallServer.Req r) {
        JsonArray specs = new JsonArray();
        for (JsonObject spec : s.list("specifications")) {
            if (!r.f("ids").isEmpty() && !("," + r.f("ids") + ",").contains("," + num(spec, "Id") + ",")) continue;
            for (JsonElement v : spec.getAsJsonArray("Values")) addTo(specs, specValue(num(v.getAsJsonObject(), "Id")));
        }
        return ok(specs);
    }

    private String categoryText(int id) {
        JsonObject category = s.byId("categories", id);
        if (category == null) return "";
        String parent = categoryText(num(category, "ParentId"));
        return (parent.isEmpty() ? "" : parent + ">") + str(category, "Name");
    }

    /** The supplier's product with its goods, prices (PriceRules, at least the base one), specs and pictures. */
    private JsonElement productInfo(MallServer.Req r) {
        JsonObject product = own(r, r.i("id"));
        if (product == null) return fail("商品不存在", false);
        JsonObject view = s.catalogue.productView(product, null, 0), info = new JsonObject();
        info.add("id", view.get("Id"));
        info.add("pid", view.get("Id"));
        info.addProperty("fkflag", 2);
        info.add("fkid", view.get("SupplierId"));
        info.add("productname", view.get("ProductName"));
        String[][] fields = {{"productcode", "ProductCode"}, {"barcode", "BarCode"}, {"brandid", "BrandId"}, {"brandname", "BrandName"},
                {"categoryid", "CategoryId"}, {"categoryname", "CategoryName"}, {"typeid", "TypeId"}, {"unit", "Unit"},
                {"weight", "Weight"}, {"intro", "Intro"}, {"sells", "Sells"}, {"stocktext", "StockText"},
                {"Shelved", "Shelved"}, {"Status", "Status"}};
        for (String[] f : fields) info.add(f[0], view.get(f[1]));
        info.addProperty("stock", (int) dbl(view, "Stock"));
        info.addProperty("supplierrealstock", (int) dbl(view, "Stock"));
        info.addProperty("eidtmode", num(product, "SourceId") == 0 ? 1 : 0);
        info.addProperty("CategoryText", categoryText(num(product, "CategoryId")));
        info.addProperty("MinSaleUnitId", num(product, "MinSaleUnitId"));
        info.add("AuxiliaryUnit", product.has("AuxiliaryUnits") ? product.get("AuxiliaryUnits").deepCopy() : new JsonArray());
        JsonArray pics = new JsonArray(), goods = new JsonArray(), specs = new JsonArray();
        for (String path : str(product, "Pics").split(",")) {
            JsonObject pic = new JsonObject();
            pic.addProperty("VirtualPath", path);
            if (!path.isEmpty()) pics.add(pic);
        }
        for (JsonObject g : s.catalogue.goodsOf(product)) {
            JsonObject view2 = s.catalogue.goodsView(g, product, null, 0);
            view2.addProperty("Price", g.has("RetailPrice") ? dbl(g, "RetailPrice") : dbl(g, "Price"));
            view2.addProperty("RealStock", dbl(g, "Stock"));
            if (view2.getAsJsonArray("PriceRules").size() == 0) {
                JsonObject rule = new JsonObject();
                rule.addProperty("Id", num(g, "Id") * 10 + 1);
                rule.addProperty("MinQuantity", Math.max(1, num(product, "MinQuantity")));
                rule.addProperty("Price", dbl(g, "Price"));
                view2.getAsJsonArray("PriceRules").add(rule);
            }
            // the last step is open-ended, as the price screens write it
            for (JsonElement rule : view2.getAsJsonArray("PriceRules")) {
                if (num(rule.getAsJsonObject(), "MaxQuantity") == 0) rule.getAsJsonObject().addProperty("MaxQuantity", Integer.MAX_VALUE);
            }
            JsonArray specsOfGoods = new JsonArray();
            for (JsonObject value : specValues(g)) {
                JsonObject spec = new JsonObject();
                spec.add("Id", value.get("Id"));
                spec.add("SpecId", value.get("SpecId"));
                spec.add("SpecName", value.get("Name"));
                spec.add("SpecValue_Text", value.get("Value"));
                specsOfGoods.add(spec);
                addTo(specs, value);
            }
            view2.add("Specs", specsOfGoods);
            goods.add(view2);
        }
        info.addProperty("price", goods.size() == 0 ? 0 : dbl(goods.get(0).getAsJsonObject(), "Price"));
        info.add("Pics", pics);
        info.add("Goods", goods);
        info.add("Specification", specs);
        JsonArray content = new JsonArray();
        content.add(info);
        return ok(content);
    }

    /** How often the product is used: quoted by other suppliers, in carts and in orders. */
    private JsonElement isQuoted(MallServer.Req r) {
        int id = r.i("ProductId"), count = 0;
        for (JsonObject p : s.list("products")) if (num(p, "SourceId") == id) count++;
        for (JsonObject c : s.list("carts")) {
            JsonObject goods = s.byId("goods", num(c, "GoodsId"));
            if (goods != null && num(goods, "ProductId") == id) count++;
        }
        for (JsonObject o : s.list("orders")) {
            for (JsonElement item : o.has("Items") ? o.getAsJsonArray("Items") : new JsonArray()) {
                if (num(item.getAsJsonObject(), "ProductId") == id) count++;
            }
        }
        return ok(new JsonPrimitive(count));
    }

    /** A goods' sale price (Price) and StepPrices from a saved goods' PriceRule list, lowest quantity first. */
    private static void prices(JsonObject goods, JsonObject saved) {
        List<JsonObject> rules = new ArrayList<>();
        for (JsonElement e : saved.has("PriceRule") ? saved.getAsJsonArray("PriceRule") : new JsonArray()) rules.add(e.getAsJsonObject());
        rules.sort(Comparator.comparingInt(rule -> num(rule, "MinQuantity")));
        JsonArray steps = new JsonArray();
        goods.addProperty("Price", rules.isEmpty() ? dbl(saved, "SalesPrice") : dbl(rules.get(0), "Price"));
        for (JsonObject rule : rules.subList(Math.min(1, rules.size()), rules.size())) {
            JsonObject step = new JsonObject();
            step.add("MinQuantity", rule.get("MinQuantity"));
            step.add("Price", rule.get("Price"));
            steps.add(step);
        }
        goods.add("StepPrices", steps);
    }

    private static JsonObject saved(String message, JsonElement content) {
        JsonObject answer = ok(content);
        answer.addProperty("Message", message);
        return answer;
    }

    /** Adds (Id 0) or saves an own product with its goods, units and pictures; answers the ids. */
    private JsonElement productSave(MallServer.Req r) {
        JsonObject in = JsonParser.parseString(r.f("product")).getAsJsonObject();
        JsonObject product = num(in, "Id") == 0 ? new JsonObject() : own(r, num(in, "Id"));
        JsonObject category = s.byId("categories", num(in, "CategoryId"));
        if (s.byId("suppliers", r.i("FK_Id")) == null || product == null || num(product, "SourceId") > 0) return fail("商品不存在", false);
        if (str(in, "ProductName").isEmpty() || category == null || !in.has("Goods") || in.getAsJsonArray("Goods").size() == 0) {
            return fail("请填写商品名称、分类和价格", false);
        }
        boolean added = num(in, "Id") == 0;
        if (added) {
            product.addProperty("Id", s.nextId("products", "Id"));
            product.addProperty("SupplierId", r.i("FK_Id"));
            product.addProperty("Code", String.format("P%04d", num(product, "Id")));
            product.addProperty("Sells", 0);
            product.addProperty("Radix", 1);
            s.data.getAsJsonArray("products").add(product);
        }
        product.add("Name", in.get("ProductName"));
        product.add("CategoryId", category.get("Id"));
        product.add("TypeId", category.get("TypeId"));
        product.addProperty("BrandId", num(in, "BrandId"));
        product.addProperty("Unit", str(in, "Unit"));
        product.addProperty("Weight", dbl(in, "Weight"));
        product.addProperty("Intro", new String(Base64.getMimeDecoder().decode(str(in, "Intro")), StandardCharsets.UTF_8));
        product.addProperty("Shelved", in.has("Shelved") && in.get("Shelved").getAsBoolean() ? 1 : 0);
        product.addProperty("Status", num(in, "Status"));
        List<JsonObject> pics = new ArrayList<>();
        for (JsonElement e : in.has("Pics") ? in.getAsJsonArray("Pics") : new JsonArray()) pics.add(e.getAsJsonObject());
        pics.sort(Comparator.comparingInt(pic -> num(pic, "Reorder")));
        List<String> paths = new ArrayList<>();
        for (JsonObject pic : pics) paths.add(str(pic, "Content"));
        product.addProperty("Pics", String.join(",", paths));
        product.addProperty("DefaultPic", paths.isEmpty() ? "" : paths.get(0));
        JsonArray units = new JsonArray();
        product.addProperty("MinSaleUnitId", 0);
        for (JsonElement e : in.has("AuxiliaryUnit") ? in.getAsJsonArray("AuxiliaryUnit") : new JsonArray()) {
            JsonObject unit = new JsonObject();
            unit.addProperty("Id", units.size() + 1);
            unit.add("Name", e.getAsJsonObject().get("Name"));
            unit.add("Translated", e.getAsJsonObject().get("Translated"));
            units.add(unit);
            if (in.has("MinSaleUnit") && str(in.getAsJsonObject("MinSaleUnit"), "Name").equals(str(unit, "Name"))) {
                product.add("MinSaleUnitId", unit.get("Id"));
            }
        }
        product.add("AuxiliaryUnits", units);
        List<Integer> kept = new ArrayList<>();
        JsonArray goodsIds = new JsonArray();
        for (JsonElement e : in.getAsJsonArray("Goods")) {
            JsonObject saved = e.getAsJsonObject(), goods = s.byId("goods", num(saved, "Id"));
            if (goods == null || num(goods, "ProductId") != num(product, "Id")) {
                goods = new JsonObject();
                goods.addProperty("Id", s.nextId("goods", "Id"));
                goods.add("ProductId", product.get("Id"));
                goods.add("SupplierId", product.get("SupplierId"));
                goods.addProperty("Stock", 0);
                s.data.getAsJsonArray("goods").add(goods);
            }
            goods.addProperty("Name", str(saved, "Name").isEmpty() ? str(in, "ProductName") : str(saved, "Name"));
            goods.addProperty("BarCode", str(saved, "BarCode"));
            goods.addProperty("Unit", str(in, "Unit"));
            goods.addProperty("RetailPrice", dbl(saved, "Price"));
            prices(goods, saved);
            List<String> ids = new ArrayList<>(), values = new ArrayList<>();
            for (JsonElement v : saved.has("SpecValue") ? saved.getAsJsonArray("SpecValue") : new JsonArray()) {
                ids.add(String.valueOf(num(v.getAsJsonObject(), "Id")));
                values.add(str(v.getAsJsonObject(), "Value"));
            }
            goods.addProperty("SpecIds", String.join(",", ids));
            goods.addProperty("SpecValue", String.join(",", values));
            kept.add(num(goods, "Id"));
            JsonObject id = new JsonObject();
            id.add("Id", goods.get("Id"));
            goodsIds.add(id);
        }
        JsonArray all = s.data.getAsJsonArray("goods");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject g = all.get(i).getAsJsonObject();
            if (num(g, "ProductId") == num(product, "Id") && !kept.contains(num(g, "Id"))) all.remove(i);
        }
        JsonElement firstRules = in.getAsJsonArray("Goods").get(0).getAsJsonObject().get("InitialQuantity");
        product.addProperty("MinQuantity", Math.max(1, firstRules == null ? 1 : firstRules.getAsInt()));
        JsonObject content = new JsonObject();
        content.add("Id", product.get("Id"));
        content.add("Goods", goodsIds);
        return saved(added ? "添加商品成功" : "保存商品成功", content);
    }

    /** Saves what a quoted product's supplier may change: its name, shelving and its goods' prices. */
    private JsonElement updateQuoted(MallServer.Req r) {
        JsonObject in = JsonParser.parseString(r.f("product")).getAsJsonObject();
        JsonObject product = own(r, num(in, "Id"));
        if (product == null) return fail("商品不存在", false);
        if (str(in, "ProductName").isEmpty()) return fail("请输入商品名称", false);
        product.add("Name", in.get("ProductName"));
        product.addProperty("Shelved", in.has("Shelved") && in.get("Shelved").getAsBoolean() ? 1 : 0);
        for (JsonElement e : in.has("Goods") ? in.getAsJsonArray("Goods") : new JsonArray()) {
            JsonObject goods = s.byId("goods", num(e.getAsJsonObject(), "Id"));
            if (goods != null && num(goods, "ProductId") == num(product, "Id")) prices(goods, e.getAsJsonObject());
        }
        return saved("保存商品成功", product.get("Id"));
    }
}
