// A part of the mall server stand-in: the catalogue (categories, products and their goods, screening,
// specs and prices, favourites, the marketing tags of products) and the price of an order's lines.
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static mallserver.MallServer.error;
import static mallserver.MallServer.num;
import static mallserver.MallServer.ok;
import static mallserver.MallServer.str;

/**
 * Products ("products") belong to a supplier and a category and hold goods ("goods": a spec each,
 * with its price, stock, barcode). A goods' price for a store is its level price ("LevelPrices" by
 * the store's LevelId) or else its Price; "StepPrices" lower it from a quantity on. Other areas
 * build their answers on productView, goodsView and unitPrice.
 */
class CatalogueMethods {
    private static final Pattern ATTR = Pattern.compile("<Attr><Id>(\\d+)</Id><Value>(.*?)</Value></Attr>");
    private static final Pattern LINE = Pattern.compile("<Goods>(.*?)</Goods>", Pattern.DOTALL);
    private final MallServer s;

    CatalogueMethods(MallServer s) {
        this.s = s;
        s.on("vast.mall.category.list", this::categories);
        s.on("vast.mall.product.list", this::productList);
        s.on("vast.mall.product.screen", this::screen);
        s.on("vast.mall.specification.get", this::specification);
        s.on("vast.mall.product.relate", this::relate);
        s.on("vast.mall.favorite.add", this::favoriteAdd);
        s.on("vast.mall.favorite.cancel", this::favoriteCancel);
        s.on("vast.market.gift.products", this::giftProducts);
        s.on("vast.market.promotion.products", r -> ok(tags("promotions", r, this::inPromotion)));
        s.on("vast.market.panicbuy.products", r -> ok(tags("panicbuys", r, (o, p) -> num(o, "ProductId") == num(p, "Id"))));
        s.on("vast.market.groupbuy.products", r -> {
            JsonArray groups = tags("groupbuys", r, (o, p) -> num(o, "ProductId") == num(p, "Id") && num(o, "Flag") == r.i("Flag"));
            for (JsonElement g : groups) g.getAsJsonObject().addProperty("Price", MarketMethods.lowestPrice(g.getAsJsonObject()));
            return ok(groups);
        });
        s.on("vast.market.coupon.products", this::couponProducts);
        // vast.order.trade.calc: CartMethods answers it from tradeCalc, with what a checkout adds
    }

    static double dbl(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0;
    }

    /** The store a store token stands for, else null. */
    JsonObject store(MallServer.Req r) {
        MallServer.Session session = s.session(r, "Token");
        return session == null || session.supplier ? null : session.account;
    }

    List<JsonObject> goodsOf(JsonObject product) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : s.list("goods")) if (num(g, "ProductId") == num(product, "Id")) goods.add(g);
        return goods;
    }

    /** The goods' price for a level before any step price. */
    static double salesPrice(JsonObject goods, int levelId) {
        JsonObject levels = goods.has("LevelPrices") ? goods.getAsJsonObject("LevelPrices") : null;
        String level = String.valueOf(levelId);
        return levels != null && levels.has(level) ? levels.get(level).getAsDouble() : dbl(goods, "Price");
    }

    /** The price of one unit when this many are bought: the highest step reached, else the level price. */
    static double unitPrice(JsonObject goods, int levelId, int quantity) {
        double price = salesPrice(goods, levelId);
        int reached = 0;
        if (goods.has("StepPrices")) {
            for (JsonElement e : goods.getAsJsonArray("StepPrices")) {
                JsonObject step = e.getAsJsonObject();
                if (quantity >= num(step, "MinQuantity") && num(step, "MinQuantity") > reached) {
                    reached = num(step, "MinQuantity");
                    price = dbl(step, "Price");
                }
            }
        }
        return price;
    }

    /** The store's cart quantity of a goods. */
    int cartQuantity(JsonObject store, int goodsId) {
        int quantity = 0;
        if (store == null) return 0;
        for (JsonObject c : s.list("carts")) {
            if (num(c, "UserId") == num(store, "Id") && num(c, "GoodsId") == goodsId) quantity += num(c, "Quantity");
        }
        return quantity;
    }

    private String nameOf(String list, int id) {
        JsonObject o = s.byId(list, id);
        return o == null ? "" : str(o, "Name");
    }

    private static String stockText(double stock, String unit) {
        return stock > 0 ? "库存" + (long) stock + unit : "无货";
    }

    /** The price steps of a goods for a level, in the app's PriceRules shape (empty without steps). */
    static JsonArray priceRules(JsonObject goods, int levelId, int minQuantity) {
        JsonArray rules = new JsonArray();
        if (!goods.has("StepPrices") || goods.getAsJsonArray("StepPrices").size() == 0) return rules;
        List<JsonObject> steps = new ArrayList<>();
        JsonObject base = new JsonObject();
        base.addProperty("MinQuantity", Math.max(1, minQuantity));
        base.addProperty("Price", salesPrice(goods, levelId));
        steps.add(base);
        for (JsonElement e : goods.getAsJsonArray("StepPrices")) steps.add(e.getAsJsonObject());
        steps.sort(Comparator.comparingInt(o -> num(o, "MinQuantity")));
        for (int i = 0; i < steps.size(); i++) {
            JsonObject rule = new JsonObject();
            rule.addProperty("Id", num(goods, "Id") * 10 + i + 1);
            rule.addProperty("MinQuantity", num(steps.get(i), "MinQuantity"));
            rule.addProperty("MaxQuantity", i + 1 < steps.size() ? num(steps.get(i + 1), "MinQuantity") - 1 : 0);
            rule.addProperty("Price", dbl(steps.get(i), "Price"));
            rule.addProperty("Integral", 0);
            rules.add(rule);
        }
        return rules;
    }

    /** A goods as the spec screens read it (mvp.goods.bean.Goods), for a store (or nobody). */
    JsonObject goodsView(JsonObject goods, JsonObject product, JsonObject store, int levelId) {
        JsonObject g = new JsonObject();
        int id = num(goods, "Id");
        g.addProperty("Id", id);
        g.addProperty("GoodsId", id);
        g.addProperty("ProductId", num(goods, "ProductId"));
        g.addProperty("SupplierId", num(goods, "SupplierId"));
        g.addProperty("SupplierName", nameOf("suppliers", num(goods, "SupplierId")));
        g.addProperty("ProductName", str(product, "Name"));
        g.addProperty("Name", str(goods, "Name"));
        g.addProperty("SpecValue", str(goods, "SpecValue"));
        g.addProperty("BarCode", str(goods, "BarCode"));
        g.addProperty("DefaultPic", str(product, "DefaultPic"));
        g.addProperty("Pics", str(product, "Pics"));
        g.addProperty("BrandName", nameOf("brands", num(product, "BrandId")));
        g.addProperty("TypeName", nameOf("types", num(product, "TypeId")));
        g.addProperty("CategoryName", nameOf("categories", num(product, "CategoryId")));
        g.addProperty("Unit", str(goods, "Unit"));
        g.addProperty("Weight", dbl(product, "Weight"));
        g.addProperty("Price", dbl(goods, "Price"));
        g.addProperty("SalesPrice", salesPrice(goods, levelId));
        g.addProperty("PriceType", 0);
        g.addProperty("SaleMode", 0);
        g.addProperty("IsDeduction", 0);
        g.addProperty("MinQuantity", num(product, "MinQuantity"));
        g.addProperty("Radix", num(product, "Radix"));
        g.addProperty("Stock", dbl(goods, "Stock"));
        g.addProperty("VirtualStock", 0);
        g.addProperty("StockText", stockText(dbl(goods, "Stock"), str(goods, "Unit")));
        g.addProperty("Shelved", num(product, "Shelved"));
        g.addProperty("ZeroStockBuy", 0);
        g.addProperty("CartCount", cartQuantity(store, id));
        g.add("PriceRules", priceRules(goods, levelId, num(product, "MinQuantity")));
        return g;
    }

    /** A product as the lists read it (mvp.category.bean.Product), for a store (or nobody). */
    JsonObject productView(JsonObject product, JsonObject store, int levelId) {
        List<JsonObject> goods = goodsOf(product);
        JsonObject first = goods.isEmpty() ? new JsonObject() : goods.get(0);
        double min = Double.MAX_VALUE, max = 0, price = Double.MAX_VALUE, stock = 0;
        int cart = 0;
        for (JsonObject g : goods) {
            min = Math.min(min, salesPrice(g, levelId));
            max = Math.max(max, salesPrice(g, levelId));
            price = Math.min(price, dbl(g, "Price"));
            stock += dbl(g, "Stock");
            cart += cartQuantity(store, num(g, "Id"));
        }
        if (goods.isEmpty()) min = price = 0;
        JsonObject p = new JsonObject();
        int id = num(product, "Id"), supplier = num(product, "SupplierId");
        p.addProperty("Id", id);
        p.addProperty("ProductId", id);
        p.addProperty("ProductGoodsId", num(first, "Id"));
        p.addProperty("SupplierId", supplier);
        p.addProperty("SupplierName", nameOf("suppliers", supplier));
        p.addProperty("SupplierStatus", 1);
        p.addProperty("FKFlag", 2);
        p.addProperty("FKId", supplier);
        p.addProperty("CategoryId", num(product, "CategoryId"));
        p.addProperty("CategoryName", nameOf("categories", num(product, "CategoryId")));
        p.addProperty("BrandId", num(product, "BrandId"));
        p.addProperty("BrandName", nameOf("brands", num(product, "BrandId")));
        p.addProperty("TypeId", num(product, "TypeId"));
        p.addProperty("TypeName", nameOf("types", num(product, "TypeId")));
        p.addProperty("ProductName", str(product, "Name"));
        p.addProperty("ProductCode", str(product, "Code"));
        p.addProperty("BarCode", str(first, "BarCode"));
        p.addProperty("DefaultPic", str(product, "DefaultPic"));
        p.addProperty("Pics", str(product, "Pics"));
        p.addProperty("Intro", str(product, "Intro"));
        p.addProperty("SpecValue", str(first, "SpecValue"));
        p.addProperty("Unit", str(product, "Unit"));
        p.addProperty("Weight", dbl(product, "Weight"));
        p.addProperty("IsSingle", goods.size() > 1 ? "0" : "1");
        p.addProperty("Price", price);
        p.addProperty("SalesPrice", min);
        p.addProperty("MinPrice", min);
        p.addProperty("MaxPrice", max);
        p.addProperty("PriceType", 0);
        p.addProperty("SaleMode", 0);
        p.addProperty("IsDeduction", 0);
        p.addProperty("Stock", stock);
        p.addProperty("VirtualStock", 0);
        p.addProperty("StockText", stockText(stock, str(product, "Unit")));
        p.addProperty("Sells", num(product, "Sells"));
        p.addProperty("Shelved", num(product, "Shelved"));
        p.addProperty("Status", num(product, "Status"));
        p.addProperty("ZeroStockBuy", 0);
        p.addProperty("MinQuantity", num(product, "MinQuantity"));
        p.addProperty("Radix", num(product, "Radix"));
        p.addProperty("CartCount", cart);
        p.addProperty("FavoriteId", store == null ? 0 : favoriteId(num(store, "Id"), id));
        if (goods.size() == 1) p.add("PriceRule", priceRules(first, levelId, num(product, "MinQuantity")));
        return p;
    }

    int favoriteId(int storeId, int productId) {
        for (JsonObject f : s.list("favorites")) {
            if (num(f, "StoreId") == storeId && num(f, "ProductId") == productId) return num(f, "Id");
        }
        return 0;
    }

    private int levelOf(MallServer.Req r, JsonObject store) {
        return store != null ? num(store, "LevelId") : r.i("LevelId");
    }

    // ---- categories and product lists ----

    private JsonElement categories(MallServer.Req r) {
        JsonArray content = new JsonArray();
        for (JsonObject c : s.list("categories")) {
            JsonObject category = c.deepCopy();
            int children = 0;
            for (JsonObject child : s.list("categories")) if (num(child, "ParentId") == num(c, "Id")) children++;
            category.addProperty("ChildCount", children);
            content.add(category);
        }
        return ok(content);
    }

    /** Whether a product's category is the category or one below it. */
    boolean inCategory(JsonObject product, int categoryId) {
        for (int id = num(product, "CategoryId"); id != 0; ) {
            if (id == categoryId) return true;
            JsonObject category = s.byId("categories", id);
            id = category == null ? 0 : num(category, "ParentId");
        }
        return false;
    }

    private boolean inMall(JsonObject product, MallServer.Req r) {
        JsonObject supplier = s.byId("suppliers", num(product, "SupplierId"));
        return r.i("ProprietorId") == 0 || (supplier != null && num(supplier, "ProprietorId") == r.i("ProprietorId"));
    }

    private JsonElement productList(MallServer.Req r) {
        JsonObject store = store(r);
        int level = levelOf(r, store);
        String keyword = r.f("Keyword").toLowerCase();
        Map<String, String> attrs = new LinkedHashMap<>();
        Matcher m = ATTR.matcher(r.f("Attrs"));
        while (m.find()) attrs.put(m.group(1), m.group(2).replace("&amp;", "&"));
        JsonObject promotion = r.i("RuleId") > 0 ? s.byId("promotions", r.i("RuleId")) : null;
        if (r.i("RuleId") > 0 && promotion == null) return MallServer.fail("促销活动不存在", false);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject product : s.list("products")) {
            if (num(product, "Shelved") != 1 || num(product, "Status") != 1 || !inMall(product, r)) continue;
            if (r.i("SupplierId") > 0 && num(product, "SupplierId") != r.i("SupplierId")) continue;
            if (r.i("CategoryId") > 0 && !inCategory(product, r.i("CategoryId"))) continue;
            if (r.i("BrandId") > 0 && num(product, "BrandId") != r.i("BrandId")) continue;
            if (promotion != null && !inPromotion(promotion, product)) continue;
            JsonObject view = productView(product, store, level);
            if (!keyword.isEmpty() && !(str(product, "Name").toLowerCase().contains(keyword)
                    || str(product, "Code").toLowerCase().contains(keyword) || str(view, "BarCode").equals(keyword))) continue;
            double price = dbl(view, "MinPrice");
            if (!r.f("MinPrice").isEmpty() && price < Double.parseDouble(r.f("MinPrice"))) continue;
            if (!r.f("MaxPrice").isEmpty() && price > Double.parseDouble(r.f("MaxPrice"))) continue;
            if ("0".equals(r.f("ShowNoStock")) && dbl(view, "Stock") <= 0) continue;
            boolean matches = true;
            JsonObject own = product.has("Attrs") ? product.getAsJsonObject("Attrs") : new JsonObject();
            for (Map.Entry<String, String> a : attrs.entrySet()) {
                matches &= Arrays.asList(a.getValue().split(",")).contains(str(own, a.getKey()));
            }
            if (matches) found.add(view);
        }
        Matcher order = Pattern.compile("<(\\w+)>(ASC|DESC)</\\1>").matcher(r.f("OrderBy"));
        if (order.find() && !order.group(1).equals("colligate")) {
            String key = order.group(1).equals("sells") ? "Sells" : "MinPrice";
            Comparator<JsonObject> by = Comparator.comparingDouble(o -> dbl(o, key));
            found.sort(order.group(2).equals("ASC") ? by : by.reversed());
        }
        return ok(page(found, r));
    }

    /** One page of a list: PageIndex, TotalPage, TotalCount and Data. */
    static JsonObject page(List<JsonObject> all, MallServer.Req r) {
        int size = r.i("PageSize") > 0 ? r.i("PageSize") : 20, index = Math.max(1, r.i("PageIndex"));
        JsonArray data = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) data.add(all.get(i));
        JsonObject page = new JsonObject();
        page.addProperty("PageIndex", index);
        page.addProperty("TotalPage", (all.size() + size - 1) / size);
        page.addProperty("TotalCount", all.size());
        page.add("Data", data);
        return page;
    }

    /** The screening choices of a product type: its products' brands and its attributes. */
    private JsonElement screen(MallServer.Req r) {
        JsonArray brands = new JsonArray(), attrs = new JsonArray();
        List<Integer> seen = new ArrayList<>();
        for (JsonObject product : s.list("products")) {
            int brand = num(product, "BrandId");
            if (num(product, "TypeId") != r.i("TypeId") || brand == 0 || seen.contains(brand)) continue;
            seen.add(brand);
            JsonObject b = new JsonObject();
            b.addProperty("Id", brand);
            b.addProperty("Name", nameOf("brands", brand));
            brands.add(b);
        }
        for (JsonObject a : s.list("attributes")) {
            if (num(a, "TypeId") != r.i("TypeId")) continue;
            JsonObject attr = new JsonObject();
            attr.addProperty("Id", num(a, "Id"));
            attr.addProperty("AttrName", str(a, "Name") + "┊" + num(a, "Id"));
            attr.addProperty("Candidate", str(a, "Values"));
            attrs.add(attr);
        }
        JsonObject content = new JsonObject();
        content.add("brands", brands);
        content.add("attrs", attrs);
        return ok(content);
    }

    // ---- one product: specs, parameters, favourite ----

    private JsonElement specification(MallServer.Req r) {
        JsonObject product = s.byId("products", r.i("pid"));
        if (product == null || num(product, "SupplierId") != r.i("FK_Id")) return error("商品不存在");
        if (num(product, "Shelved") != 1) return error("商品已下架");
        JsonObject store = store(r);
        JsonArray goods = new JsonArray();
        for (JsonObject g : goodsOf(product)) goods.add(goodsView(g, product, store, levelOf(r, store)));
        JsonObject spec = new JsonObject();
        spec.addProperty("ProductId", num(product, "Id"));
        spec.add("Goods", goods);
        JsonArray answer = new JsonArray();
        answer.add(spec);
        return answer;
    }

    /** The product's parameters: its attributes as extended ones, and its parameter groups. */
    private JsonElement relate(MallServer.Req r) {
        JsonObject product = s.byId("products", r.i("pid"));
        if (product == null || num(product, "SupplierId") != r.i("FK_Id")) return new JsonPrimitive(false);
        JsonArray extend = new JsonArray();
        if (product.has("Attrs")) {
            for (Map.Entry<String, JsonElement> a : product.getAsJsonObject("Attrs").entrySet()) {
                JsonObject value = new JsonObject();
                value.addProperty("Name", nameOf("attributes", Integer.parseInt(a.getKey())));
                value.addProperty("Value", a.getValue().getAsString());
                extend.add(value);
            }
        }
        JsonObject params = new JsonObject();
        params.addProperty("ProductId", num(product, "Id"));
        params.add("Extends", extend);
        params.add("Params", product.has("Params") ? product.get("Params").deepCopy() : new JsonArray());
        JsonArray answer = new JsonArray();
        answer.add(params);
        return answer;
    }

    /** Answers the new favourite's id; -11 without a store login. */
    private JsonElement favoriteAdd(MallServer.Req r) {
        JsonObject store = store(r);
        if (store == null || num(store, "Id") != r.i("FK_Id")) return new JsonPrimitive(-11);
        JsonObject product = s.byId("products", r.i("ProductId"));
        if (product == null) return new JsonPrimitive(-1);
        int id = favoriteId(num(store, "Id"), r.i("ProductId"));
        if (id > 0) return new JsonPrimitive(id);
        JsonObject f = new JsonObject();
        f.addProperty("Id", id = s.nextId("favorites", "Id"));
        f.addProperty("StoreId", num(store, "Id"));
        f.addProperty("SupplierId", num(product, "SupplierId"));
        f.addProperty("ProductId", num(product, "Id"));
        f.addProperty("AddTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        s.data.getAsJsonArray("favorites").add(f);
        return new JsonPrimitive(id);
    }

    /** Answers the cancelled favourite's id; -11 without a store login, -1 for no such favourite. */
    private JsonElement favoriteCancel(MallServer.Req r) {
        JsonObject store = store(r);
        if (store == null || num(store, "Id") != r.i("FK_Id")) return new JsonPrimitive(-11);
        JsonArray favorites = s.data.getAsJsonArray("favorites");
        for (int i = 0; favorites != null && i < favorites.size(); i++) {
            JsonObject f = favorites.get(i).getAsJsonObject();
            if (num(f, "Id") == r.i("FavoriteId") && num(f, "StoreId") == num(store, "Id")) {
                favorites.remove(i);
                return new JsonPrimitive(r.i("FavoriteId"));
            }
        }
        return new JsonPrimitive(-1);
    }

    // ---- marketing tags of products ----

    interface Scope {
        boolean covers(JsonObject marketing, JsonObject product);
    }

    private static boolean listed(String ids, int id) {
        return Arrays.asList(ids.split(",")).contains(String.valueOf(id));
    }

    static boolean running(JsonObject o) {
        String now = java.time.LocalDateTime.now().toString().replace('T', ' ');
        String begin = !str(o, "StarTime").isEmpty() ? str(o, "StarTime") : !str(o, "StartTime").isEmpty()
                ? str(o, "StartTime") : str(o, "BeginTime");
        return (begin.isEmpty() || begin.compareTo(now) <= 0) && (str(o, "EndTime").isEmpty() || str(o, "EndTime").compareTo(now) >= 0);
    }

    /** Whether a promotion covers a product: the same supplier, and its goods, products, categories or brands (none: all). */
    boolean inPromotion(JsonObject promotion, JsonObject product) {
        if (num(promotion, "FKId") != num(product, "SupplierId")) return false;
        String products = str(promotion, "ProductIds"), goods = str(promotion, "GoodsIds");
        String categories = str(promotion, "Categories"), brands = str(promotion, "Brands");
        if (products.isEmpty() && goods.isEmpty() && categories.isEmpty() && brands.isEmpty()) return true;
        boolean byGoods = false;
        for (JsonObject g : goodsOf(product)) byGoods |= listed(goods, num(g, "Id"));
        boolean byCategory = false;
        for (String c : categories.split(",")) byCategory |= !c.isEmpty() && inCategory(product, Integer.parseInt(c.trim()));
        return byGoods || byCategory || listed(products, num(product, "Id")) || listed(brands, num(product, "BrandId"));
    }

    /** The running entries of a marketing list that cover any of the request's products (and suppliers). */
    private JsonArray tags(String list, MallServer.Req r, Scope scope) {
        JsonArray found = new JsonArray();
        for (JsonObject o : s.list(list)) {
            if (!running(o) || (o.has("Status") && num(o, "Status") != 1)) continue;
            if (!r.f("SupplierIds").isEmpty() && !listed(r.f("SupplierIds"), num(o, "FKId"))) continue;
            for (String id : r.f("ProductIds").split(",")) {
                JsonObject product = id.trim().isEmpty() ? null : s.byId("products", Integer.parseInt(id.trim()));
                if (product != null && scope.covers(o, product)) {
                    found.add(o.deepCopy());
                    break;
                }
            }
        }
        return found;
    }

    /** Gifts of the request's products, each named after its gift goods. */
    private JsonElement giftProducts(MallServer.Req r) {
        JsonArray gifts = tags("gifts", r, (o, p) -> num(o, "PriProductId") == num(p, "Id"));
        for (JsonElement e : gifts) {
            JsonObject gift = e.getAsJsonObject();
            JsonObject goods = s.byId("goods", num(gift, "GoodsId"));
            if (goods == null) continue;
            gift.addProperty("ProductId", num(goods, "ProductId"));
            gift.addProperty("Name", str(goods, "Name"));
            gift.addProperty("BarCode", str(goods, "BarCode"));
            gift.addProperty("Stock", num(goods, "Stock"));
            gift.addProperty("SalesPrice", dbl(goods, "Price"));
        }
        return ok(gifts);
    }

    /** The request's products whose supplier has coupons left to receive ("coupons" listing it in FKId). */
    private JsonElement couponProducts(MallServer.Req r) {
        JsonArray found = new JsonArray();
        for (String id : r.f("ProductIds").split(",")) {
            JsonObject product = id.trim().isEmpty() ? null : s.byId("products", Integer.parseInt(id.trim()));
            if (product == null) continue;
            for (JsonObject c : s.list("coupons")) {
                if (listed(str(c, "FKId"), num(product, "SupplierId")) && num(c, "DrawCount") < num(c, "Quantity") && running(c)) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("ProductId", num(product, "Id"));
                    found.add(tag);
                    break;
                }
            }
        }
        return ok(found);
    }

    // ---- the price of an order's lines ----

    /** The lines of a productInfo field: URL-encoded, then Base64, "<Goods>...</Goods>" each. */
    static List<Map<String, String>> lines(String productInfo) throws Exception {
        String xml = URLDecoder.decode(new String(Base64.getMimeDecoder().decode(productInfo), StandardCharsets.UTF_8), "UTF-8");
        List<Map<String, String>> lines = new ArrayList<>();
        Matcher m = LINE.matcher(xml);
        while (m.find()) {
            Map<String, String> line = new LinkedHashMap<>();
            Matcher field = Pattern.compile("<(\\w+)>(.*?)</\\1>").matcher(m.group(1));
            while (field.find()) line.put(field.group(1).toLowerCase(), field.group(2));
            lines.add(line);
        }
        return lines;
    }

    /** The discount a promotion's reached ladder gives on an amount and quantity (modes 1, 2 by amount; 4, 5 by quantity). */
    static double promotionDiscount(JsonObject promotion, double amount, int quantity) {
        int mode = num(promotion, "DiscountMode");
        double value = mode == 4 || mode == 5 ? quantity : amount, discount = 0, reached = -1;
        if (!promotion.has("PromotLadder")) return 0;
        for (JsonElement e : promotion.getAsJsonArray("PromotLadder")) {
            JsonObject ladder = e.getAsJsonObject();
            if (value >= dbl(ladder, "MinimumValue") && dbl(ladder, "MinimumValue") > reached) {
                reached = dbl(ladder, "MinimumValue");
                discount = mode == 2 || mode == 5 ? amount * (1 - dbl(ladder, "DiscountValue"))
                        : mode == 1 || mode == 4 ? dbl(ladder, "DiscountValue") : 0;
            }
        }
        return Math.round(discount * 100) / 100.0;
    }

    /**
     * Prices the lines for the store: by supplier, each goods at its level and step price, less the
     * running promotions the lines reach. Unknown goods or more than the stock are refused.
     */
    JsonElement tradeCalc(MallServer.Req r) throws Exception {
        JsonObject store = s.byId("stores", r.i("StoreId"));
        if (store == null) return error(MallServer.SESSION_LOST);
        List<Map<String, String>> lines = lines(r.f("productInfo"));
        if (lines.isEmpty()) return error("请选择要购买的商品");
        Map<Integer, List<JsonObject[]>> lineGoods = new LinkedHashMap<>();
        List<Integer> productIds = new ArrayList<>();
        for (Map<String, String> line : lines) {
            JsonObject goods = s.byId("goods", Integer.parseInt(line.get("goodsid")));
            int quantity = Integer.parseInt(line.get("quantity"));
            JsonObject product = goods == null ? null : s.byId("products", num(goods, "ProductId"));
            if (product == null || num(product, "Shelved") != 1) return error("商品不存在或已下架");
            if (quantity > dbl(goods, "Stock")) return error(str(goods, "Name") + " 库存不足");
            JsonObject line2 = new JsonObject();
            line2.addProperty("Quantity", quantity);
            lineGoods.computeIfAbsent(num(goods, "SupplierId"), k -> new ArrayList<>()).add(new JsonObject[]{goods, product, line2});
            if (!productIds.contains(num(product, "Id"))) productIds.add(num(product, "Id"));
        }
        double total = 0, discount = 0;
        int quantity = 0;
        JsonArray orders = new JsonArray();
        for (Map.Entry<Integer, List<JsonObject[]>> entry : lineGoods.entrySet()) {
            JsonObject order = new JsonObject();
            Map<Integer, JsonObject> products = new LinkedHashMap<>();
            double amount = 0;
            int count = 0;
            for (JsonObject[] l : entry.getValue()) {
                JsonObject g = goodsView(l[0], l[1], store, num(store, "LevelId"));
                int q = num(l[2], "Quantity");
                double price = unitPrice(l[0], num(store, "LevelId"), q);
                g.addProperty("Price", price);
                g.addProperty("Quantity", q);
                g.addProperty("Amount", price * q);
                JsonObject p = products.computeIfAbsent(num(l[1], "Id"), k -> {
                    JsonObject v = productView(l[1], store, num(store, "LevelId"));
                    v.add("Goods", new JsonArray());
                    return v;
                });
                p.getAsJsonArray("Goods").add(g);
                amount += price * q;
                count += q;
            }
            double off = 0;
            for (JsonObject promotion : s.list("promotions")) {
                if (num(promotion, "FKId") != entry.getKey() || num(promotion, "Status") != 1 || !running(promotion)) continue;
                double inAmount = 0;
                int inQuantity = 0;
                for (JsonObject[] l : entry.getValue()) {
                    if (!inPromotion(promotion, l[1])) continue;
                    int q = num(l[2], "Quantity");
                    inAmount += unitPrice(l[0], num(store, "LevelId"), q) * q;
                    inQuantity += q;
                }
                off += promotionDiscount(promotion, inAmount, inQuantity);
            }
            order.addProperty("SupplierId", entry.getKey());
            order.addProperty("Name", nameOf("suppliers", entry.getKey()));
            order.addProperty("SettleType", 2);
            order.addProperty("Freight", 0);
            order.addProperty("Amount", amount);
            order.addProperty("DiscountAmount", off);
            order.addProperty("TotalAmount", amount);
            order.addProperty("Payables", amount - off);
            order.addProperty("Quantity", count);
            JsonArray productList = new JsonArray();
            products.values().forEach(productList::add);
            order.add("Products", productList);
            order.add("Coupons", new JsonArray());
            orders.add(order);
            total += amount;
            discount += off;
            quantity += count;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("TotalAmount", total);
        answer.addProperty("DiscountAmount", discount);
        answer.addProperty("PayableIntegral", 0);
        answer.addProperty("Freight", 0);
        answer.addProperty("Quantity", quantity);
        answer.addProperty("AccountIntegral", num(store, "Integral"));
        answer.addProperty("DeductionIntegral", 0);
        answer.addProperty("DeductionTotal", 0);
        answer.addProperty("ProductIds", productIds.toString().replace(" ", ""));
        answer.addProperty("ProductInfo", r.f("productInfo"));
        answer.add("Coupons", new JsonArray());
        answer.add("Suppliers", orders);
        return answer;
    }
}
