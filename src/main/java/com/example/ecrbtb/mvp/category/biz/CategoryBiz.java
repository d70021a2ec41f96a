/*
 * Talks to the mall server for categories, paged category products, filter data and per-product
 * tags (gifts, group buys, panic buys, promotions, coupons), and keeps categories, products and
 * goods counts in the local database. Each request builds a string map that always carries v=2.0.
 * It hands that map, with a route action and a Gson TypeToken, to requestContent, which unwraps
 * the SuccessResponse envelope and calls the listener's onResponse or onError. The database and
 * user values such as level, zone and store come from the base class. One shared instance is
 * reached through getInstance, whose static context the holder class reads once on first use.
 */
package com.example.ecrbtb.mvp.category.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Column0;
import com.example.ecrbtb.mvp.category.bean.Column1;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ScreentResponse;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 商品分类业务：分类、分类商品、筛选、商品标签，及本地存储的商品数量
 */
public class CategoryBiz extends BaseBiz implements ICategoryBiz {
    /**
     * Application context kept statically; only the value present when SingletonHolder is first
     * loaded reaches the constructor.
     */
    private static Context mContext;

    public CategoryBiz(Context context) {
        super(context);
    }

    public static CategoryBiz getInstance(Context ctx) {
        // Later calls still refresh mContext but never rebuild INSTANCE, and a null ctx leaves the
        // previous context in place.
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM loads this holder, and so builds INSTANCE, only on the first read in getInstance,
     * which makes creation lazy and done once.
     */
    private static class SingletonHolder {
        private static CategoryBiz INSTANCE = new CategoryBiz(mContext);
    }

    /**
     * Posts the action and hands Content of a successful SuccessResponse of the given type to the
     * listener; a failed or unreadable answer goes to onError.
     */
    private <T> void requestContent(String action, HashMap<String, String> hm, final Type type, final MyResponseListener<T> listener) {
        // The parse runs inside the response callback, and type must describe SuccessResponse of
        // the listener's T, since the cast is unchecked. Example: a body of
        // {"Success":false,"Message":""}, or one Gson cannot read, leaves no usable message, so
        // the listener gets 获取数据失败.
        baseOkHttpRequest(action, hm, new IDataResponse<String>() {
            @Override
            public void getResponseData(String data) {
                SuccessResponse<T> response = null;
                try {
                    response = mGson.fromJson(data, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response != null && response.Success) {
                    listener.onResponse(response.Content);
                } else {
                    listener.onError(response != null && !StringUtils.isEmpty(response.Message) ? response.Message : "获取数据失败");
                }
            }

            @Override
            public void onError(String error) {
                // Transport errors pass through as given, with no default text.
                listener.onError(error);
            }

            @Override
            public void onComplete(String result) {

            }
        });
    }

    /**
     * 获取商品分类的数据
     */
    @Override
    public void requestCategoryDate(MyResponseListener<List<Category>> myResponseListener) {
        // The category list is requested for the proprietor id, with FK_Flag fixed at 2.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("FK_Flag", "2");
        hm.put("FK_Id", String.valueOf(getProprietorId()));
        requestContent("Route.axd?method=vast.mall.category.list&format=Json", hm,
                new TypeToken<SuccessResponse<List<Category>>>() {
                }.getType(), myResponseListener);
    }

    /**
     * 请求分类的商品数据；type 为促销规则 id（0 不限），managerList 中选中的属性值作为筛选条件
     */
    @Override
    public void requestProductData(int storeId, int supplierId, int categoryId, int type,
                                   int pageIndex, String searchKey, String mixPrice, String maxPrice,
                                   int brandId, List<Attribute> managerList,
                                   boolean isShowNoStock, String orderBy, boolean sascOrder,
                                   MyResponseListener<PageData<Product>> myResponseListener) {
        // Every filter is always sent: null texts become empty strings, and the page size is fixed
        // at 20 rows.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("StoreId", String.valueOf(storeId));
        hm.put("SupplierId", String.valueOf(supplierId));
        hm.put("CategoryId", String.valueOf(categoryId));
        hm.put("RuleId", String.valueOf(type));
        hm.put("LevelId", String.valueOf(getLevelId()));
        hm.put("ZoneId", String.valueOf(getZoneId()));
        hm.put("Token", getStoreToken());
        hm.put("Keyword", searchKey == null ? "" : searchKey);
        hm.put("MinPrice", mixPrice == null ? "" : mixPrice);
        hm.put("MaxPrice", maxPrice == null ? "" : maxPrice);
        hm.put("BrandId", String.valueOf(brandId));
        hm.put("Attrs", getAttributeCondition(managerList));
        hm.put("ShowNoStock", isShowNoStock ? "1" : "0");
        hm.put("PageIndex", String.valueOf(pageIndex));
        hm.put("PageSize", String.valueOf(20));
        // An empty sort field sends an empty OrderBy; otherwise the field name wraps the
        // direction, e.g. orderBy Price with sascOrder true gives <Price>ASC</Price>.
        hm.put("OrderBy", TextUtils.isEmpty(orderBy) ? "" : "<" + orderBy + ">" + (sascOrder ? "ASC" : "DESC") + "</" + orderBy + ">");
        requestContent("Route.axd?method=vast.mall.product.list&format=Json", hm,
                new TypeToken<SuccessResponse<PageData<Product>>>() {
                }.getType(), myResponseListener);
    }

    /**
     * Only attributes from the server (Id above 0) take part; each gives
     * "<Attr><Id>3</Id><Value>红</Value></Attr>" with its checked candidate.
     */
    private String getAttributeCondition(List<Attribute> managerList) {
        // Candidates are HTML-encoded, so a value such as A&B is sent as A&amp;B and cannot break
        // the markup. A null list, or no checked server attribute, yields an empty string.
        StringBuilder sb = new StringBuilder();
        if (managerList != null) {
            for (Attribute attribute : managerList) {
                if (attribute.Id > 0 && !TextUtils.isEmpty(attribute.Candidate)) {
                    sb.append("<Attr><Id>" + attribute.Id + "</Id><Value>" + TextUtils.htmlEncode(attribute.Candidate) + "</Value></Attr>");
                }
            }
        }
        return sb.toString();
    }

    /**
     * 请求筛选数据
     */
    @Override
    public void requestScreentDate(int categoryTypeId, MyResponseListener<ScreentResponse> myResponseListener) {
        // Filter data is keyed only by the category type id, not by category or store.
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("TypeId", String.valueOf(categoryTypeId));
        requestContent("Route.axd?method=vast.mall.product.screen&format=Json", hm,
                new TypeToken<SuccessResponse<ScreentResponse>>() {
                }.getType(), myResponseListener);
    }

    /**
     * Shared by the five tag requests. Store and level come from the logged-in state rather than
     * from arguments, and both id strings are sent exactly as given.
     */
    private HashMap<String, String> getTagParams(String supplierIds, String productIds) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("v", "2.0");
        hm.put("StoreId", String.valueOf(getStoreId()));
        hm.put("LevelId", String.valueOf(getLevelId()));
        hm.put("SupplierIds", supplierIds);
        hm.put("ProductIds", productIds);
        return hm;
    }

    /**
     * 获取商品赠品
     */
    public void requestProductGiftData(String supplierIds, String productIds, MyResponseListener<List<Gift>> listener) {
        requestContent("Route.axd?method=vast.market.gift.products&format=Json", getTagParams(supplierIds, productIds),
                new TypeToken<SuccessResponse<List<Gift>>>() {
                }.getType(), listener);
    }

    /**
     * 获取商品团购(flag 1)/预售(flag 2)活动
     */
    public void requestProductGroupBuyData(int flag, String supplierIds, String productIds, MyResponseListener<List<GroupProduct>> listener) {
        // Group buy and pre-sale share one route; only Flag tells them apart.
        HashMap<String, String> hm = getTagParams(supplierIds, productIds);
        hm.put("Flag", String.valueOf(flag));
        requestContent("Route.axd?method=vast.market.groupbuy.products&format=Json", hm,
                new TypeToken<SuccessResponse<List<GroupProduct>>>() {
                }.getType(), listener);
    }

    /**
     * 获取商品限时抢购
     */
    public void requestProductPanicBuyData(String supplierIds, String productIds, MyResponseListener<List<PanicBuyProduct>> listener) {
        requestContent("Route.axd?method=vast.market.panicbuy.products&format=Json", getTagParams(supplierIds, productIds),
                new TypeToken<SuccessResponse<List<PanicBuyProduct>>>() {
                }.getType(), listener);
    }

    /**
     * 获取商品促销
     */
    public void requestProductPromotionData(String supplierIds, String productIds, MyResponseListener<List<Promotion>> listener) {
        requestContent("Route.axd?method=vast.market.promotion.products&format=Json", getTagParams(supplierIds, productIds),
                new TypeToken<SuccessResponse<List<Promotion>>>() {
                }.getType(), listener);
    }

    /**
     * 获取商品可领优惠券
     */
    public void requestProductCouponsData(String supplierIds, String productIds, MyResponseListener<List<Coupons>> listener) {
        requestContent("Route.axd?method=vast.market.coupon.products&format=Json", getTagParams(supplierIds, productIds),
                new TypeToken<SuccessResponse<List<Coupons>>>() {
                }.getType(), listener);
    }

    /**
     * 本地存储的分类
     */
    public List<Category> getRootCategoryData() {
        // Returns every stored category ordered by id, not only top ones. It returns an empty list
        // when none is stored or the query fails.
        List<Category> categories = null;
        try {
            categories = db.selector(Category.class).orderBy("id").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return categories != null ? categories : new ArrayList<Category>();
    }

    /**
     * Builds the two-level column list: one Column0 per top category (ParentId 0) with its direct
     * children as Column1. Data that is not from storage (isLocal false) replaces the stored
     * categories first.
     */
    public List<MultiItemEntity> getMultiItems(boolean isLocal, List<Category> categories) {
        // A null list leaves storage as it is, while an empty server list clears it. If the delete
        // fails, the save is skipped and the old rows stay.
        if (!isLocal && categories != null) {
            try {
                db.delete(Category.class);
                db.save(categories);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        List<MultiItemEntity> items = new ArrayList<>();
        if (categories == null || categories.isEmpty()) {
            return items;
        }
        for (Category category : categories) {
            // Only top categories open a column, so grandchildren are listed nowhere. Example:
            // A(Id 1, ParentId 0), B(Id 2, ParentId 1) and C(Id 3, ParentId 2) give one Column0 A
            // holding B, and C is dropped.
            if (category.ParentId != 0) {
                continue;
            }
            Column0 column0 = new Column0();
            column0.id = category.Id;
            column0.name = getCategoryName(category);
            column0.category = category;
            for (Category child : categories) {
                // The Id check keeps a category that names itself as parent from appearing inside
                // its own column.
                if (child.ParentId == category.Id && child.Id != category.Id) {
                    Column1 column1 = new Column1();
                    column1.id = child.Id;
                    column1.name = getCategoryName(child);
                    column1.category = child;
                    column0.addSubItem(column1);
                }
            }
            // isChild mirrors whether any Column1 was attached, so a top category without children
            // shows as a leaf.
            column0.isChild = column0.hasSubItem();
            items.add(column0);
        }
        return items;
    }

    private String getCategoryName(Category category) {
        // Name wins when it has text; otherwise CateName is used, which may itself be null.
        return !TextUtils.isEmpty(category.Name) ? category.Name : category.CateName;
    }

    /**
     * 获取已存储的分类商品
     */
    public List<Product> getProductData(int categoryId) {
        List<Product> products = null;
        try {
            // Rows are matched on CId, the category they were saved under, so a product saved
            // under two categories is returned for each.
            products = db.selector(Product.class).where("CId", "=", categoryId).orderBy("id").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return products != null ? products : new ArrayList<Product>();
    }

    /**
     * 存储商品：同一分类下同一商品只保留最新的一条
     */
    public void saveProductData(List<Product> productList) {
        if (productList == null) {
            return;
        }
        try {
            for (Product product : productList) {
                // The old copy is found by supplier, product and category together, so the same
                // product under another CId is left untouched.
                db.delete(Product.class, WhereBuilder.b("SupplierId", "=", product.SupplierId)
                        .and("ProductId", "=", product.ProductId).and("CId", "=", product.CId));
                // Clearing id lets the row be saved as a new record rather than under the key it
                // came with. A DbException ends the loop, so products after the failing one are
                // not stored.
                product.id = 0;
                db.save(product);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新存储的商品购买数量
     */
    public void updateProductNum(int productId, int supplierId, int productNum) {
        try {
            // Every stored copy of the product, in whatever category, gets the same count, and
            // ProductNum and CartCount are always kept equal here.
            List<Product> products = db.selector(Product.class).where("ProductId", "=", productId)
                    .and("SupplierId", "=", supplierId).findAll();
            if (products != null) {
                for (Product product : products) {
                    product.ProductNum = productNum;
                    product.CartCount = productNum;
                    db.update(product, "ProductNum", "CartCount");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按存储的各规格数量重新计算商品购买数量
     */
    public void updateProductNum(int productId, int supplierId) {
        // Example: stored goods with GoodsNumber 2 and 3 give 5. If the query fails, the total so
        // far, 0, is still written through.
        int productNum = 0;
        try {
            List<Goods> goodsList = db.selector(Goods.class).where("ProductId", "=", productId)
                    .and("SupplierId", "=", supplierId).findAll();
            if (goodsList != null) {
                for (Goods goods : goodsList) {
                    productNum += goods.GoodsNumber;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        updateProductNum(productId, supplierId, productNum);
    }

    /**
     * 存储的商品购买数量，没有时为 0
     */
    public int getProductNum(int supplierId, int productId) {
        try {
            // Argument order is supplier then product, the reverse of updateProductNum. findFirst
            // reads any one copy, which matches the others because updateProductNum writes all of
            // them.
            Product product = db.selector(Product.class).where("ProductId", "=", productId)
                    .and("SupplierId", "=", supplierId).findFirst();
            if (product != null) {
                return product.ProductNum;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 更新存储的规格购买数量
     */
    public void updateGoodsNumById(int goodsId, int supplierId, int goodsNum) {
        try {
            // Only the first row matching goods and supplier changes, and when none is stored
            // nothing is written. AddCartTime takes the current time in milliseconds.
            Goods goods = db.selector(Goods.class).where("GoodsId", "=", goodsId).and("SupplierId", "=", supplierId).findFirst();
            if (goods != null) {
                goods.GoodsNumber = goodsNum;
                goods.CartCount = goodsNum;
                goods.AddCartTime = System.currentTimeMillis();
                db.update(goods, "ProductNum", "CartCount", "AddCartTime");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
