/*
 * Keeps the shopping cart in step between the server and the local database, and formats cart
 * prices, gifts and promotions for display. Every server call goes through requestContent, which
 * parses the SuccessResponse envelope. Gift, discount and coupon answers are also written to cache
 * files, which the matching get* methods read back when offline. requstShoppingCartData replaces
 * the Seller, Goods and PriceRules rows, and getShoppingCartData rebuilds the seller → product →
 * goods tree from those rows. The price and discount text methods read tiers from the cart line,
 * or else from storage, and cache them on the line.
 */
package com.example.ecrbtb.mvp.shopping.biz;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.coupon_list.bean.CouponResponse;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.shopping.bean.CartResponse;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.PromotLadder;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.SDCardUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 购物车业务：购物车数据（存于 Seller、Goods、PriceRules 表）、赠品、优惠、优惠券（缓存文件）、
 * 加减、勾选、删除与结算
 */
public class ShoppingBiz extends BaseBiz {
    /**
     * Application context shared by the singleton and the cache-file calls. Every non-null
     * getInstance argument replaces it.
     */
    private static Context mContext;

    public ShoppingBiz(Context context) {
        super(context);
    }

    /**
     * The holder class is first loaded on the first call here, so the instance is built with the
     * context stored just before. Later calls only refresh mContext and never rebuild the
     * instance.
     */
    public static ShoppingBiz getInstance(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static ShoppingBiz INSTANCE = new ShoppingBiz(mContext);
    }

    /**
     * Like CategoryBiz.requestContent, and when cacheName is given a successful answer is also
     * written to that cache file.
     */
    private <T> void requestContent(String action, HashMap<String, String> hm, final Type type,
                                    final String cacheName, final MyResponseListener<T> listener) {
        // A success with a null Content still reaches onResponse as null, so every caller checks
        // Content for null. A failed or unparsable answer goes to onError with the server Message,
        // or with "获取数据失败" when there is none.
        baseOkHttpRequest(action, hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<T> response = parse(data, type);
                if (response != null && response.Success) {
                    // The whole raw envelope is cached, not just Content, so the get* readers
                    // parse the file with the same SuccessResponse type.
                    if (cacheName != null) {
                        SDCardUtils.saveJsonToFile(mContext, cacheName, data);
                    }
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response != null && !StringUtils.isEmpty(response.Message) ? response.Message : "获取数据失败");
                }
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * Returns null for empty text and for JSON that Gson cannot map, so callers treat both like a
     * missing answer.
     */
    private <T> SuccessResponse<T> parse(String data, Type type) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return mGson.fromJson(data, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base parameters shared by most requests. Each caller adds its own fields to the returned
     * map.
     */
    private HashMap<String, String> getStoreParams() {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("StoreId", String.valueOf(getStoreId()));
        hm.put("Token", getStoreToken());
        return hm;
    }

    /**
     * 请求购物车数据，并存到本地
     */
    public void requstShoppingCartData(final MyResponseListener<List<Seller>> listener) {
        HashMap<String, String> hm = getStoreParams();
        hm.put("LevelId", String.valueOf(getLevelId()));
        requestContent("Route.axd?method=vast.order.cart.list&format=Json", hm,
                new TypeToken<SuccessResponse<CartResponse>>() {
                }.getType(), null, new MyResponseListener<CartResponse>() {
                    @Override
                    public void onResponse(CartResponse data) {
                        // A null answer or seller list still replaces the stored cart, with an
                        // empty one, and is reported as an empty list. The cart count is saved
                        // only when an answer came back.
                        List<Seller> sellers = data != null && data.Sellers != null ? data.Sellers : new ArrayList<Seller>();
                        if (data != null) {
                            saveShoppingCartNum(data.Quantity);
                        }
                        saveShoppingCart(sellers);
                        listener.onResponse(sellers);
                    }

                    @Override
                    public void onError(String error) {
                        listener.onError(error);
                    }
                });
    }

    /**
     * Replaces the stored cart: the sellers, and the cart count of every stored goods (0 for goods
     * no longer in the cart). Each goods keeps its product name, unit and zero-stock flag so
     * getShoppingCartData can rebuild the products.
     */
    private void saveShoppingCart(List<Seller> sellers) {
        try {
            // First clear every Seller row and zero the counts on every Goods and Product row (a
            // null where clause touches all rows). Goods that left the cart therefore stay stored
            // with count 0, and the ProductNum > 0 filter in getShoppingCartData skips them.
            db.delete(Seller.class);
            db.update(Goods.class, null, new KeyValue("ProductNum", 0), new KeyValue("CartCount", 0));
            db.update(Product.class, null, new KeyValue("ProductNum", 0), new KeyValue("CartCount", 0));
            for (Seller seller : sellers) {
                // Reset the local id before saving, since every Seller row was just deleted.
                // getShoppingCartData orders sellers by this id.
                seller.id = 0;
                db.save(seller);
                if (seller.Products == null) {
                    continue;
                }
                for (Product product : seller.Products) {
                    if (product.Goods_2 == null) {
                        continue;
                    }
                    for (Goods goods : product.Goods_2) {
                        goods.SupplierId = seller.Id;
                        goods.SupplierName = seller.Name;
                        goods.ProductId = product.ProductId;
                        // Either id may arrive as 0, so each is filled from the other. This keeps
                        // the delete below and the later PriceRules lookups on the same GoodsId.
                        if (goods.GoodsId == 0) {
                            goods.GoodsId = goods.Id;
                        } else if (goods.Id == 0) {
                            goods.Id = goods.GoodsId;
                        }
                        goods.ProductName = product.ProductName;
                        goods.Unit = product.Unit;
                        goods.ZeroStockBuy = product.ZeroStockBuy;
                        goods.GoodsNumber = goods.CartCount;
                        // Removes any earlier row for this seller and goods before saving, so the
                        // same goods never has two rows for one supplier.
                        db.delete(Goods.class, WhereBuilder.b("SupplierId", "=", seller.Id).and("GoodsId", "=", goods.GoodsId));
                        db.save(goods);
                        // The old tiers are removed even when the new answer has none, so stale
                        // tiers never attach to this goods. Unit is copied after goods.Unit was
                        // set from the product above.
                        db.delete(PriceRules.class, WhereBuilder.b("SupplierId", "=", seller.Id)
                                .and("ProductId", "=", goods.ProductId).and("GoodsId", "=", goods.GoodsId));
                        if (goods.PriceRule != null) {
                            for (PriceRules rules : goods.PriceRule) {
                                rules.SupplierId = seller.Id;
                                rules.ProductId = goods.ProductId;
                                rules.GoodsId = goods.GoodsId;
                                rules.Unit = goods.Unit;
                                db.save(rules);
                            }
                        }
                    }
                    // Called once per product, after all of its goods rows are written.
                    CategoryBiz.getInstance(mContext).updateProductNum(product.ProductId, seller.Id);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 本地存储的购物车数据：每个商家下，按商品归组的购物车规格
     */
    public void getShoppingCartData(MyResponseListener<List<Seller>> listener) {
        List<Seller> sellers = new ArrayList<>();
        try {
            // Every exit path, including a DbException part way through, ends in onResponse with
            // the sellers gathered so far. onError is never called.
            List<Seller> stored = db.selector(Seller.class).orderBy("id").findAll();
            if (stored != null) {
                for (Seller seller : stored) {
                    // Newest goods come first (descending AddCartTime). Grouping into a
                    // LinkedHashMap keeps products in the order their newest goods appear.
                    List<Goods> goodsList = db.selector(Goods.class).where("SupplierId", "=", seller.Id)
                            .and("ProductNum", ">", 0).orderBy("AddCartTime", true).findAll();
                    LinkedHashMap<Integer, Product> products = new LinkedHashMap<>();
                    if (goodsList != null) {
                        for (Goods goods : goodsList) {
                            Product product = products.get(goods.ProductId);
                            if (product == null) {
                                product = new Product();
                                product.ProductId = goods.ProductId;
                                product.SupplierId = seller.Id;
                                product.ProductName = goods.ProductName;
                                product.Unit = goods.Unit;
                                product.ZeroStockBuy = goods.ZeroStockBuy;
                                product.Goods_2 = new ArrayList<>();
                                products.put(goods.ProductId, product);
                            }
                            goods.PriceRule = findPriceRulesById(seller.Id, goods.ProductId, goods.GoodsId);
                            product.Goods_2.add(goods);
                        }
                    }
                    // Sellers left with no in-cart goods are dropped from the result.
                    if (!products.isEmpty()) {
                        seller.Products = new ArrayList<>(products.values());
                        sellers.add(seller);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        listener.onResponse(sellers);
    }

    /**
     * "supplierIds" and "productIds" of the cart, comma separated
     */
    private String[] getCartIds(List<Seller> sellers) {
        List<Integer> supplierIds = new ArrayList<>();
        List<Integer> productIds = new ArrayList<>();
        if (sellers != null) {
            for (Seller seller : sellers) {
                if (!supplierIds.contains(seller.Id)) {
                    supplierIds.add(seller.Id);
                }
                if (seller.Products != null) {
                    for (Product product : seller.Products) {
                        if (!productIds.contains(product.ProductId)) {
                            productIds.add(product.ProductId);
                        }
                    }
                }
            }
        }
        return new String[]{StringUtils.listToString(supplierIds, ','), StringUtils.listToString(productIds, ',')};
    }

    /**
     * 请求购物车商品的赠品
     */
    public void requestGiftData(final List<Seller> sellers, final MyResponseListener<HashMap<String, SpannableString>> listener) {
        String[] ids = getCartIds(sellers);
        HashMap<String, String> hm = getStoreParams();
        hm.put("SupplierIds", ids[0]);
        hm.put("ProductIds", ids[1]);
        requestContent("Route.axd?method=vast.market.gift.products&format=Json", hm,
                new TypeToken<SuccessResponse<List<Gift>>>() {
                }.getType(), "shopping_gift", new MyResponseListener<List<Gift>>() {
                    @Override
                    public void onResponse(List<Gift> data) {
                        // Maps the gifts against the same sellers the request was built from.
                        listener.onResponse(getGiftMap(sellers, data));
                    }

                    @Override
                    public void onError(String error) {
                        listener.onError(error);
                    }
                });
    }

    /**
     * 缓存的赠品
     */
    public void getGiftData(List<Seller> sellers, MyResponseListener<HashMap<String, SpannableString>> listener) {
        // Reads the file written by requestGiftData, so it works without a network answer. A
        // missing or unreadable file gives onError("暂无赠品").
        SuccessResponse<List<Gift>> response = parse(SDCardUtils.getFileByJson(mContext, "shopping_gift"),
                new TypeToken<SuccessResponse<List<Gift>>>() {
                }.getType());
        if (response != null && response.Content != null) {
            listener.onResponse(getGiftMap(sellers, response.Content));
        } else {
            listener.onError("暂无赠品");
        }
    }

    /**
     * Keyed by the GoodsId of each cart goods: "[赠品] name×quantity" for every gift of the same
     * seller whose main product is that goods' product, one gift per line.
     */
    private HashMap<String, SpannableString> getGiftMap(List<Seller> sellers, List<Gift> gifts) {
        HashMap<String, SpannableString> giftMap = new HashMap<>();
        if (sellers == null || gifts == null || gifts.isEmpty()) {
            return giftMap;
        }
        for (Seller seller : sellers) {
            if (seller.Products == null) {
                continue;
            }
            for (Product product : seller.Products) {
                StringBuilder sb = new StringBuilder();
                for (Gift gift : gifts) {
                    // A gift with FKId 0 applies to this product under any seller. Otherwise FKId
                    // must be this seller's Id.
                    if (gift.PriProductId == product.ProductId && (gift.FKId == 0 || gift.FKId == seller.Id)) {
                        sb.append(sb.length() > 0 ? "\n" : "").append("[赠品] ").append(gift.Name).append("×").append(gift.Quantity);
                    }
                }
                // Products without a matching gift get no entry, so a map lookup returns null for
                // their goods.
                if (sb.length() == 0 || product.Goods_2 == null) {
                    continue;
                }
                // Every goods of the product gets its own SpannableString, because spans are set
                // per object. Keys are GoodsId only, so the same GoodsId under two sellers keeps
                // whichever is put last.
                for (Goods goods : product.Goods_2) {
                    SpannableString giftStr = new SpannableString(sb.toString());
                    int start = 0;
                    // Colours each "[赠品]" marker, 4 chars long. For gifts A×1 and B×2 the text is
                    // "[赠品] A×1\n[赠品] B×2", and the spans cover 0–4 and 9–13.
                    while ((start = sb.indexOf("[赠品]", start)) >= 0) {
                        giftStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start += 4;
                    }
                    giftMap.put(String.format("%1$d", goods.GoodsId), giftStr);
                }
            }
        }
        return giftMap;
    }

    /**
     * 请求购物车商家的优惠活动
     */
    public void requestDiscountData(List<Seller> sellers, MyResponseListener<List<Discount>> listener) {
        HashMap<String, String> hm = getStoreParams();
        hm.put("LevelId", String.valueOf(getLevelId()));
        // Only the supplier ids are sent. Discounts are requested per seller, not per product.
        hm.put("SupplierIds", getCartIds(sellers)[0]);
        requestContent("Route.axd?method=vast.market.promotion.discounts&format=Json", hm,
                new TypeToken<SuccessResponse<List<Discount>>>() {
                }.getType(), "shopping_discount", listener);
    }

    /**
     * 缓存的优惠活动
     */
    public void getDiscountData(List<Seller> sellers, MyResponseListener<List<Discount>> listener) {
        SuccessResponse<List<Discount>> response = parse(SDCardUtils.getFileByJson(mContext, "shopping_discount"),
                new TypeToken<SuccessResponse<List<Discount>>>() {
                }.getType());
        if (response != null && response.Content != null) {
            listener.onResponse(response.Content);
        } else {
            listener.onError("暂无优惠");
        }
    }

    /**
     * 请求购物车商家可领的优惠券
     */
    public void requestCouponsData(List<Seller> sellers, final MyResponseListener<List<Coupon>> listener) {
        HashMap<String, String> hm = getStoreParams();
        hm.put("ReceiveId", String.valueOf(getStoreId()));
        hm.put("ReceiveFlag", "1");
        hm.put("FKWay", "2");
        // Sends "1" when logged in and "2" otherwise.
        hm.put("isLogin", isLogin() ? "1" : "2");
        hm.put("SupplierIds", getCartIds(sellers)[0]);
        // Only the first page, at most 100 coupons, is requested.
        hm.put("PageIndex", "1");
        hm.put("PageSize", "100");
        requestContent("Route.axd?method=vast.market.coupon.receive.list&format=Json", hm,
                new TypeToken<SuccessResponse<CouponResponse>>() {
                }.getType(), "shopping_coupon", new MyResponseListener<CouponResponse>() {
                    @Override
                    public void onResponse(CouponResponse data) {
                        // A null answer or list becomes an empty list, so listeners never see
                        // null. The cache still keeps the raw envelope.
                        listener.onResponse(data != null && data.data != null ? data.data : new ArrayList<Coupon>());
                    }

                    @Override
                    public void onError(String error) {
                        listener.onError(error);
                    }
                });
    }

    /**
     * 缓存的优惠券
     */
    public void getCouponsData(MyResponseListener<List<Coupon>> listener) {
        SuccessResponse<CouponResponse> response = parse(SDCardUtils.getFileByJson(mContext, "shopping_coupon"),
                new TypeToken<SuccessResponse<CouponResponse>>() {
                }.getType());
        // The cached envelope is checked all the way down to the coupon list before use.
        if (response != null && response.Content != null && response.Content.data != null) {
            listener.onResponse(response.Content.data);
        } else {
            listener.onError("暂无优惠券");
        }
    }

    /**
     * 领取优惠券，成功时返回领取的优惠券 id
     */
    public void receiveCoupon(Coupon coupon, MyResponseListener<String> listener) {
        HashMap<String, String> hm = getStoreParams();
        hm.put("CouponId", String.valueOf(coupon.Id));
        hm.put("ReceiveId", String.valueOf(getStoreId()));
        hm.put("ReceiveFlag", "1");
        requestContent("Route.axd?method=vast.market.coupon.receive&format=Json", hm,
                new TypeToken<SuccessResponse<String>>() {
                }.getType(), null, listener);
    }

    /**
     * 修改购物车中规格的数量（0 为移出），成功时返回购物车商品总数
     */
    public void changeCartProduct(Goods goods, MyResponseListener<Integer> listener) {
        HashMap<String, String> hm = getStoreParams();
        hm.put("ManagerId", String.valueOf(getManagerId()));
        hm.put("SupplierId", String.valueOf(goods.SupplierId));
        hm.put("ProductId", String.valueOf(goods.ProductId));
        hm.put("GoodsId", String.valueOf(goods.GoodsId));
        hm.put("SpecValue", goods.SpecValue == null ? "" : goods.SpecValue);
        // The quantity sent is GoodsNumber, which saveShoppingCart sets from CartCount. Per the
        // method doc, 0 removes the goods.
        hm.put("Quantity", String.valueOf(goods.GoodsNumber));
        hm.put("DiscountType", String.valueOf(goods.DiscountType));
        hm.put("DiscountId", String.valueOf(goods.DiscountId));
        requestContent("Route.axd?method=vast.order.cart.update&format=Json", hm,
                new TypeToken<SuccessResponse<Integer>>() {
                }.getType(), null, listener);
    }

    /**
     * Uses GoodsId when set, otherwise ProductGoodsId, for each product in order. The same
     * fallback appears in commitSettlement and getPriceRuleList.
     */
    private String getGoodsIds(List<Product> products) {
        List<Integer> goodsIds = new ArrayList<>();
        for (Product product : products) {
            goodsIds.add(product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId);
        }
        return StringUtils.listToString(goodsIds, ',');
    }

    /**
     * 删除购物车商品
     */
    public void deleteCartProduct(List<Product> products, MyResponseListener<String> listener) {
        HashMap<String, String> hm = getStoreParams();
        hm.put("GoodsIds", getGoodsIds(products));
        requestContent("Route.axd?method=vast.order.cart.delete&format=Json", hm,
                new TypeToken<SuccessResponse<String>>() {
                }.getType(), null, listener);
    }

    /**
     * 修改购物车商品的选中状态
     */
    public void updateCartIsChecked(List<Product> products, boolean isChecked, MyResponseListener<String> listener) {
        HashMap<String, String> hm = getStoreParams();
        hm.put("GoodsIds", getGoodsIds(products));
        hm.put("IsChecked", isChecked ? "1" : "0");
        requestContent("Route.axd?method=vast.order.cart.check&format=Json", hm,
                new TypeToken<SuccessResponse<String>>() {
                }.getType(), null, listener);
    }

    /**
     * 删除本地存储的规格
     */
    public void deleteGoods(int supplierId, int productId, int goodsId) {
        try {
            db.delete(Goods.class, WhereBuilder.b("SupplierId", "=", supplierId)
                    .and("ProductId", "=", productId).and("GoodsId", "=", goodsId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交结算，返回订单计算结果（json）
     */
    public void commitSettlement(List<Product> productList, String buyType, final MyResponseListener<String> listener) {
        StringBuilder sb = new StringBuilder();
        if (productList != null) {
            for (Product product : productList) {
                // Lines with no quantity are left out, so an empty or all-zero list sends an empty
                // productInfo.
                if (product.ProductNum <= 0) {
                    continue;
                }
                sb.append("<Goods>");
                sb.append("<SupplierId>" + product.SupplierId + "</SupplierId>");
                sb.append("<BuyTypeId>0</BuyTypeId>");
                sb.append("<BuyType>" + buyType + "</BuyType>");
                sb.append("<productid>" + product.ProductId + "</productid>");
                sb.append("<goodsid>" + (product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId) + "</goodsid>");
                sb.append("<specvalue></specvalue>");
                sb.append("<quantity>" + product.ProductNum + "</quantity>");
                // Discount fields are added only for DiscountType 2. Other lines carry no discount
                // id.
                if (product.DiscountType == 2) {
                    sb.append("<DiscountType>2</DiscountType>");
                    sb.append("<DiscountId>" + product.DiscountId + "</DiscountId>");
                }
                sb.append("<depotid>0</depotid>");
                sb.append("</Goods>");
            }
        }
        // Unlike the other requests this does not use getStoreParams, so v and Token are not sent.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("StoreId", "" + getStoreId());
        hm.put("ManagerId", "" + getManagerId());
        // The text is URL-encoded and then Base64-encoded. Newlines are removed in case the
        // encoder wraps lines.
        hm.put("productInfo", StringUtils.getBase64String(StringUtils.getURLEncoderString(sb.toString())).replaceAll("\n", ""));
        baseOkHttpRequest("Route.axd?method=vast.order.trade.calc&format=Json", hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                // The raw response is passed on unparsed. The Success flag is not checked here, so
                // the listener must read it itself.
                listener.onResponse(data);
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * The tiers of a cart line, from the line or else from storage.
     */
    private List<PriceRules> getPriceRuleList(Product product) {
        // An empty tier list counts as missing. The tiers loaded from storage are stored back on
        // the product, so later calls for the same line skip the database.
        if (product.PriceRule == null || product.PriceRule.isEmpty()) {
            product.PriceRule = findPriceRulesById(product.SupplierId, product.ProductId,
                    product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId);
        }
        return product.PriceRule;
    }

    /**
     * 购物车单价：按数量匹配的阶梯价，没有时为销售价，形如 "¥12.00"、"¥12.00 + 3积分" 或 "3积分"
     * （抵扣模式只显示金额）
     */
    public String handlerPriceRules(Product product) {
        // A negative PriceType uses the fixed Price with no tier or points lookup.
        if (product.PriceType < 0) {
            return "¥" + MoneyUtil.convertMoneyFormat(product.Price);
        }
        PriceRules rules = getPriceRulesByNum(product.ProductNum, getPriceRuleList(product));
        // With no tier matching ProductNum, the plain SalesPrice and SalesIntegral are used
        // instead.
        double price = rules != null ? rules.Price : product.SalesPrice;
        int integral = rules != null ? rules.Integral : product.SalesIntegral;
        if (product.IsDeduction == 1) {
            return "¥" + MoneyUtil.convertMoneyFormat(price);
        }
        return getRulesBySaleMode(product.SaleMode, price, integral);
    }

    /**
     * 阶梯价说明，如 "1-9(件)¥10.00  ≧10(件)¥9.00"；只有一档或没有时为空
     */
    public String getPriceRulesData(Product product) {
        List<PriceRules> ruleList = getPriceRuleList(product);
        if (ruleList == null || ruleList.size() < 2) {
            return "";
        }
        // A copy is sorted with PriceRules' own ordering, so the product's stored tier list keeps
        // its order.
        List<PriceRules> sorted = new ArrayList<>(ruleList);
        Collections.sort(sorted);
        String unit = TextUtils.isEmpty(product.Unit) ? "件" : product.Unit;
        StringBuilder sb = new StringBuilder();
        for (PriceRules rules : sorted) {
            if (sb.length() > 0) {
                sb.append("  ");
            }
            // A MaxQuantity of 0 or Integer.MAX_VALUE marks the open-ended top tier, shown as
            // "≧min".
            if (rules.MaxQuantity == 0 || rules.MaxQuantity == Integer.MAX_VALUE) {
                sb.append("≧" + rules.MinQuantity + "(" + unit + ")");
            } else {
                sb.append(rules.MinQuantity + "-" + rules.MaxQuantity + "(" + unit + ")");
            }
            // Passes sale mode 0 for deduction products, in line with handlerPriceRules, which
            // shows only the amount for them.
            sb.append(getRulesBySaleMode(product.IsDeduction == 1 ? 0 : product.SaleMode, rules.Price, rules.Integral));
        }
        return sb.toString();
    }

    /**
     * 商品的优惠说明：优惠名称，达到的档位（已享受），以及下一档还差多少
     */
    public List<String> calculateDiscount(Product product, Discount discount) {
        List<String> result = new ArrayList<>();
        if (discount == null || discount.PromotLadder == null || discount.PromotLadder.isEmpty()) {
            return result;
        }
        // Modes 4 and 5 compare ladders against the quantity; any other mode compares them against
        // the line amount.
        boolean byNum = discount.DiscountMode == 4 || discount.DiscountMode == 5;
        double value;
        if (byNum) {
            value = product.ProductNum;
        } else {
            PriceRules rules = getPriceRulesByNum(product.ProductNum, getPriceRuleList(product));
            // Line amount is the tier price (or SalesPrice) times quantity. For example, a tier
            // price of 12.5 × 8 gives 100.
            value = (rules != null ? rules.Price : product.SalesPrice) * product.ProductNum;
        }
        PromotLadder reached = byNum ? getPromotLadderByNum((int) value, discount.PromotLadder)
                : getPromotLadderByPrice(value, discount.PromotLadder);
        List<PromotLadder> ladders = new ArrayList<>(discount.PromotLadder);
        Collections.sort(ladders);
        PromotLadder next = null;
        // Takes the first ladder, in sorted order, whose threshold is above the current value. It
        // stays null when every ladder is already reached.
        for (PromotLadder ladder : ladders) {
            if (ladder.MinimumValue > value) {
                next = ladder;
                break;
            }
        }
        // The result holds, in order, the name (if any), the reached ladder and the next ladder.
        // Each is added only when present.
        if (!TextUtils.isEmpty(discount.Name)) {
            result.add(discount.Name);
        }
        if (reached != null) {
            result.add("已享受：" + getLadderText(discount.DiscountMode, reached));
        }
        if (next != null) {
            // Continuing the amount example, a next threshold of 150 against 100 gives
            // "再买50.00元可享受：…". By quantity, a threshold of 5 against 3 gives "再买2" followed by the
            // unit, or 件 when the unit is empty.
            String diff = byNum ? MoneyUtil.doubleTrans(next.MinimumValue - value) + (TextUtils.isEmpty(product.Unit) ? "件" : product.Unit)
                    : MoneyUtil.convertMoneyFormat(next.MinimumValue - value) + "元";
            result.add("再买" + diff + "可享受：" + getLadderText(discount.DiscountMode, next));
        }
        return result;
    }

    /**
     * Modes 1 and 4 take money off, 2 and 5 multiply by a rate (0.9 reads "9折"); 1 and 2 count the
     * amount, 4 and 5 the quantity.
     */
    private String getLadderText(int discountMode, PromotLadder ladder) {
        // Any mode other than 4 or 5 gives an amount condition, and any mode other than 2 or 5
        // gives money off. So mode 1, threshold 100, value 10 reads "满100元减10元".
        String condition = (discountMode == 4 || discountMode == 5)
                ? "满" + MoneyUtil.doubleTrans(ladder.MinimumValue) + "件"
                : "满" + MoneyUtil.subZeroAndDot(MoneyUtil.convertMoneyFormat(ladder.MinimumValue)) + "元";
        // The rate is shown times ten with trailing zeros removed. So 0.85 reads "打8.5折".
        String discountText = (discountMode == 2 || discountMode == 5)
                ? "打" + MoneyUtil.subZeroAndDot(MoneyUtil.convertMoneyFormat(ladder.DiscountValue * 10)) + "折"
                : "减" + MoneyUtil.subZeroAndDot(MoneyUtil.convertMoneyFormat(ladder.DiscountValue)) + "元";
        return condition + discountText + (ladder.FreeFreight > 0 ? "，包邮" : "");
    }
}
