/*
 * Drives the product category screen by loading the category tree, filter options and pages of
 * products through CategoryBiz, and passing results to ICategoryView. Network callbacks are posted
 * to the Android main thread through an RxAndroid worker before they touch the view. A product
 * page request stamps and saves each product, shows the list, then fires six tag requests whose
 * listener-held flags gate a single requestProductTagsSuucess call. Quantity changes go through
 * addOrSubProductNum, which works out the new count from minimum quantity and step, then
 * changeProductNum, which sends it to the cart through ShoppingBiz and rolls the count back if
 * that fails.
 */
package com.example.ecrbtb.mvp.category.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.Candidate;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.PriceScreen;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ScreentResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.category.view.ICategoryView;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类逻辑处理
 */
public class CategoryPresenter implements BasePresenter {

    private Context mContext;
    private CategoryBiz mCategoryBiz;
    private ICategoryView mICategoryView;
    /**
     * Used only by changeProductNum to push quantity changes to the cart.
     */
    private ShoppingBiz mShoppingBiz;     //购物车数据业务逻辑处理
    /**
     * Read once in the constructor, so conertAttributes sees this reference; a config replaced
     * later in MyApplication is not picked up here.
     */
    private CoreConfig mCoreConfig;

    public CategoryPresenter(Context context, ICategoryView iCategoryView){
        this.mContext = context;
        this.mICategoryView = iCategoryView;
        // Both business objects come from getInstance calls, so this presenter works with the
        // instances those calls return rather than creating its own.
        this.mCategoryBiz = CategoryBiz.getInstance(context);
        this.mShoppingBiz = ShoppingBiz.getInstance(mContext);
        this.mCoreConfig = MyApplication.getInstance().getCoreConfig();
    }

    /**
     * 获取商品分类的多列表型数据
     */
    public List<MultiItemEntity> getCategoryMultiData(){
        // Builds the list from category data CategoryBiz already holds, with no network call, so
        // it can fill the screen before requestCategoryData returns.
        return mCategoryBiz.getMultiItems(true, mCategoryBiz.getRootCategoryData());
    }

    /**
     * 请求商品分类数据
     */
    public void requestCategoryData(boolean isPullRefresh){
        // When offline no request is made; the refresh spinner is stopped if needed and the
        // category network error view is shown instead.
        if (MyApplication.getInstance().isNetWork()) {
            // A pull refresh already shows its own spinner, so the full loading page is shown only
            // for a normal load.
            if(!isPullRefresh){
                mICategoryView.showLoadingPage();
            }
            mCategoryBiz.requestCategoryDate(new MyResponseListener<List<Category>>() {
                @Override
                public void onResponse(final List<Category> data) {
                    // The view is only touched inside this worker, which runs the Runnable on the
                    // Android main thread.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh spinner is stopped before the data is handed over, both
                            // here and on error, so a pull refresh never stays spinning.
                            if (isPullRefresh) {
                                mICategoryView.completRefreshing();
                            }
                            mICategoryView.requestCategorySuccess(mCategoryBiz.getMultiItems(false, data));
                        }
                    });
                }
                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPullRefresh) {
                                mICategoryView.completRefreshing();
                            }
                            mICategoryView.requestCategoryFailed(error);
                        }
                    });
                }
            });
        } else {
            if (isPullRefresh) {
                mICategoryView.completRefreshing();
            }
            mICategoryView.showLoadCategoryNetError();
        }
    }

    /**
     * 请求筛选数据
     */
    public void requestScreentDate(final Category category) {
        // category must not be null since its TypeId is read directly; the price ranges used below
        // come from the same category, not from the response.
        mCategoryBiz.requestScreentDate(category.TypeId, new MyResponseListener<ScreentResponse>() {
            @Override
            public void onResponse(final ScreentResponse data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Success hands the view the merged filter list built by conertAttributes.
                        mICategoryView.requestScreentDate(conertAttributes(category.PriceRange, data));
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // On error the view gets null rather than an empty list, so it must treat
                        // null as no filter data.
                        mICategoryView.requestScreentDate(null);
                    }
                });
            }
        });
    }

    /**
     * 获取已存储的分类商品，作为初始数据
     */
    public List<Product> initFirstPageProductData(int categoryId){
        // Reads products saved earlier by saveProductData, without a network call, to show a first
        // page before the live request answers.
        return mCategoryBiz.getProductData(categoryId);
    }
    /**
     * 获取筛选的商品数据列表
     */
    public void requestProductData(final int bCategoryId, final int sCategoryId,
                                   final int pageIndex, final boolean isLoadMore,
                                   final String searchKey, final boolean isPullRefresh,
                                   final String mixPrice, final String maxPrice,
                                   final int brandId, final List<Attribute> managerList,
                                   final boolean isShowNoStock,
                                   final String orderBy, final boolean sascOrder ){
        // Offline, a load-more shows its own error; otherwise any refresh spinner is stopped and
        // the full network error page replaces the list.
        if(MyApplication.getInstance().isNetWork()){
            // The full loading page is shown only for a first load; load-more and pull refresh
            // keep the current list visible.
            if(!isLoadMore && !isPullRefresh){
                mICategoryView.showLoadingPage();
            }
            // The store id comes from CategoryBiz, the type argument is always 0, and pageIndex is
            // passed through unchanged.
            mCategoryBiz.requestProductData(getStoreId(), bCategoryId, sCategoryId, 0, pageIndex,
                    searchKey, mixPrice, maxPrice, brandId, managerList,
                    isShowNoStock, orderBy, sascOrder,
                    new MyResponseListener<PageData<Product>>() {
                @Override
                public void onResponse(final PageData<Product> data) {
                    final List<Product> productList;
                    // A null page and a page with null Data both end up as productList null and
                    // take the empty branch further down.
                    if(data != null){
                        productList = data.Data;
                    } else {
                        productList = null;
                    }
                    if(productList != null){

                        List<Integer> supplierIdList = new ArrayList<>();
                        List<Integer> productIdList = new ArrayList<>();
                        for(Product product : productList) {
                            // The cart count becomes the starting quantity for the stepper, and
                            // GoodsId is filled from ProductGoodsId so later code can read
                            // GoodsId.
                            product.ProductNum = product.CartCount;
                            product.GoodsId = product.ProductGoodsId;
                            // Every product of this page is stamped with the small category id
                            // before it is saved.
                            product.CId = sCategoryId; //设置商品所属分类

                            // The contains checks keep each supplier and product id once, in
                            // first-seen order; suppliers 3, 3, 7 give the list 3, 7.
                            if (!supplierIdList.contains(product.SupplierId)) {
                                supplierIdList.add(product.SupplierId);
                            }
                            if (!productIdList.contains(product.ProductId)) {
                                productIdList.add(product.ProductId);
                            }
                        }
                        // Products are saved before the view update is posted, so the stored copy
                        // already carries the stamped fields.
                        mCategoryBiz.saveProductData(productList); //存储商品
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if(isPullRefresh){
                                    mICategoryView.completRefreshing();
                                }
                                // Only a load-more with pages left re-enables loading; PageIndex 2
                                // of TotalPage 3 calls loadMoreComplete, while PageIndex 3 of 3,
                                // or any first load or refresh, calls loadMoreEnd.
                                if(isLoadMore && data.PageIndex < data.TotalPage){
                                    mICategoryView.loadMoreComplete();
                                } else {
                                    mICategoryView.loadMoreEnd();
                                }
                                mICategoryView.requestDataSuucess(productList, isLoadMore);
                            }
                        });

                        // The page size is captured so the tag callback can tell the view how many
                        // items the tags cover.
                        int itemCount = productList.size();
                        // Tag requests are only made for a non-empty page, so an empty page never
                        // leads to requestProductTagsSuucess.
                        if (itemCount != 0) {
                            final String supplierIds = StringUtils.listToString(supplierIdList,',');
                            final String productIds = StringUtils.listToString(productIdList,',');

                            //获取赠品
                            mCategoryBiz.requestProductGiftData(supplierIds, productIds,
                                    new MyResponseListener<List<Gift>>() {
                                        @Override
                                        public void onResponse(List<Gift> data) {
                                            // Every tag callback, success or error, sets its flag
                                            // and then calls checkGetDiscountStatus; the last of
                                            // the six to arrive is the one that notifies the view.
                                            isGetGiftOk = true;
                                            mGiftList = data;
                                            checkGetDiscountStatus(itemCount);
                                        }
                                        @Override
                                        public void onError(String error) {
                                            isGetGiftOk = true;
                                            // An error stores an empty list instead of null, so
                                            // the view still gets a usable list for this tag kind.
                                            mGiftList = new ArrayList<>();
                                            checkGetDiscountStatus(itemCount);
                                        }
                                    });
                            //获取团购标签
                            mCategoryBiz.requestProductGroupBuyData(1, supplierIds,
                                    productIds, new MyResponseListener<List<GroupProduct>>() {
                                @Override
                                public void onResponse(List<GroupProduct> data) {
                                    isGetGroupOk = true;
                                    mGroupProductList = data;
                                    checkGetDiscountStatus(itemCount);
                                }
                                @Override
                                public void onError(String error) {
                                    isGetGroupOk = true;
                                    mGroupProductList = new ArrayList<>();
                                    checkGetDiscountStatus(itemCount);
                                }
                            });
                            //预售
                            mCategoryBiz.requestProductGroupBuyData(2, supplierIds,
                                    productIds, new MyResponseListener<List<GroupProduct>>() {
                                @Override
                                public void onResponse(List<GroupProduct> data) {
                                    isGetPreSaleOk = true;
                                    mPreSaleProductList = data;
                                    checkGetDiscountStatus(itemCount);
                                }
                                @Override
                                public void onError(String error) {
                                    isGetPreSaleOk = true;
                                    mPreSaleProductList = new ArrayList<>();
                                    checkGetDiscountStatus(itemCount);
                                }
                            });
                            //获取商品限时抢购标签
                            mCategoryBiz.requestProductPanicBuyData(supplierIds, productIds,
                                    new MyResponseListener<List<PanicBuyProduct>>() {
                                @Override
                                public void onResponse(List<PanicBuyProduct> data) {
                                    isGetPanicBuyOk = true;
                                    mPanicBuyProductList = data;
                                    checkGetDiscountStatus(itemCount);
                                }
                                @Override
                                public void onError(String error) {
                                    isGetPanicBuyOk = true;
                                    mPanicBuyProductList = new ArrayList<>();
                                    checkGetDiscountStatus(itemCount);
                                }
                            });
                            //集合打包标签数据
                            mCategoryBiz.requestProductPromotionData(supplierIds, productIds,
                                    new MyResponseListener<List<Promotion>>() {
                                @Override
                                public void onResponse(List<Promotion> data) {
                                    isGetPromotionOk = true;
                                    mPromotionList = data;
                                    checkGetDiscountStatus(itemCount);
                                }
                                @Override
                                public void onError(String error) {
                                    isGetPromotionOk = true;
                                    mPromotionList = new ArrayList<>();
                                    checkGetDiscountStatus(itemCount);
                                }
                            });


                            //获取优惠券
                            mCategoryBiz.requestProductCouponsData(supplierIds, productIds,
                                    new MyResponseListener<List<Coupons>>() {
                                        @Override
                                        public void onResponse(List<Coupons> data) {
                                            isGetCouponsOk = true;
                                            mCouponList = data;
                                            checkGetDiscountStatus(itemCount);
                                        }
                                        @Override
                                        public void onError(String error) {
                                            isGetCouponsOk = true;
                                            mCouponList = new ArrayList<>();
                                            checkGetDiscountStatus(itemCount);
                                        }
                                    });
                        }
                    } else {
                        // When no product list came back, the load-more footer is ended or the
                        // refresh spinner stopped, and the view is given an empty list.
                        if (isLoadMore) {
                            mICategoryView.loadMoreEnd();
                        } else if(isPullRefresh) {
                            mICategoryView.completRefreshing();
                        }
                        mICategoryView.requestDataSuucess(new ArrayList<Product>(), isLoadMore);
                    }
                }
                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // A failed load-more marks only the footer as failed; a failed refresh
                            // stops the spinner; isLoadMore tells the view which list state to
                            // keep.
                            if (isLoadMore) {
                                mICategoryView.loadMoreFailed();
                            } else if(isPullRefresh) {
                                mICategoryView.completRefreshing();
                            }
                            mICategoryView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
                //赠品
                boolean isGetGiftOk = false;
                // These flags and lists are fields of this listener instance, so each
                // requestProductData call starts with all six flags false and cannot see another
                // page's results.
                List<Gift>  mGiftList;
                //团购
                boolean isGetGroupOk = false;
                List<GroupProduct> mGroupProductList;
                //预售
                boolean isGetPreSaleOk = false;
                List<GroupProduct> mPreSaleProductList;
                //限时抢购
                boolean isGetPanicBuyOk = false;
                List<PanicBuyProduct> mPanicBuyProductList;
                //集合打包
                boolean isGetPromotionOk = false;
                List<Promotion> mPromotionList;
                //获取优惠券标签
                boolean isGetCouponsOk = false;
                List<Coupons> mCouponList;

                // 所有标签请求都返回后再通知界面
                private void checkGetDiscountStatus(final int itemCount) {
                    // All six flags must be true; an earlier callback returns without doing
                    // anything and leaves the notice to whichever callback completes the set.
                    if(isGetGiftOk && isGetGroupOk && isGetPreSaleOk && isGetPanicBuyOk && isGetPromotionOk && isGetCouponsOk) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // pageIndex and itemCount are passed along so the view can line
                                // the tags up with the page of products they belong to.
                                mICategoryView.requestProductTagsSuucess(isLoadMore, pageIndex,
                                        itemCount, mGiftList, mGroupProductList, mPreSaleProductList,
                                        mPanicBuyProductList, mPromotionList, mCouponList);
                            }
                        });
                    }
                }
            });
        } else {
            //未连接网络
            if(isLoadMore){
                mICategoryView.showLoadMoreNetError();
            } else {
                if (isPullRefresh) {
                    mICategoryView.completRefreshing();
                }
                mICategoryView.showNetErrorPage();
            }
        }
    }

    /**
     * 加减商品数量
     * @param product 当前操作的商品
     * @param panicBuyProduct 当前处理的限时抢购商品
     * @param isSubNum true:减 ，false 加
     */
    public int addOrSubProductNum(Product product, PanicBuyProduct panicBuyProduct, boolean isSubNum){
        // GoodsId is preferred and ProductGoodsId is used when GoodsId is 0, the same choice
        // changeProductNum makes when it builds the cart goods.
        int productGoodId = 0;
        if(product.GoodsId != 0){
            productGoodId = product.GoodsId;
        }else{
            productGoodId = product.ProductGoodsId;
        }
        PanicBuyGoods panicBuyGoods = getPanicGoods(panicBuyProduct, productGoodId);
        // Without other rules the minimum is 1 and the step is 1; a matching flash-sale goods sets
        // the minimum from its MinQuantity, otherwise a positive product MinQuantity is used.
        int minNum = 1;
        int radix = 1;
        if(panicBuyGoods != null) {
            minNum = panicBuyGoods.MinQuantity;
        } else if(product.MinQuantity > 0){
            minNum = product.MinQuantity;
        }
        // The product's Radix only sets the step when no flash-sale goods matched, so a flash-sale
        // item always moves one at a time.
        if(panicBuyGoods == null && product.Radix > 0) {
            radix = product.Radix;
        }

        int productNum = 0;

        int minBacth = CommonUtils.getMinimumBatch(minNum, radix);
        // Subtracting below the minimum batch drops to 0 rather than stopping at the minimum; with
        // minBacth 5 and ProductNum 5, 5 minus 1 gives 4, so the count becomes 0 and change is -5.
        if(isSubNum){     //减
            productNum = product.ProductNum - radix;
            if(productNum < minBacth){
                productNum = 0;
            }
        } else {          //加
            // Adding below the minimum batch jumps straight to it; from 0 with step 1 and minBacth
            // 5 the count becomes 5 and change is 5, with no message because the old count was 0.
            productNum = product.ProductNum + radix;
            if(productNum < minBacth){
                productNum =  minBacth;
                if(product.ProductNum > 0){
                    mICategoryView.showMessage("已经是最低起批数");  //显示最低起批数
                }
            } else {
                // A count at or above the minimum batch is passed with the step to
                // CommonUtils.getMultipleRedix, whose result becomes the new count.
                productNum = CommonUtils.getMultipleRedix(productNum, radix);
            }
        }
        int change = 0;
        //加入购物车请求
        change = productNum - product.ProductNum;
        product.ProductNum = productNum;
        changeProductNum(product, panicBuyProduct, change);

        // The returned change can be negative, zero or positive; changeProductNum uses the same
        // value to undo the update if the cart call fails.
        return change;
    }

    /**
     * 加入购物车
     * @param change 商品数量的变化量
     */
    public void changeProductNum(final Product product,
                                 PanicBuyProduct panicBuyProduct, final int change){
        // The cart goods takes its number from product.ProductNum, which addOrSubProductNum has
        // already set to the new count.
        Goods goods = new Goods();
        goods.SupplierId = product.SupplierId;
        goods.ProductId = product.ProductId;
        if(product.GoodsId != 0){
            goods.GoodsId = product.GoodsId;
        }else{
            goods.GoodsId = product.ProductGoodsId;
        }
        goods.SpecValue = product.SpecValue;
        goods.GoodsNumber = product.ProductNum;
        if(panicBuyProduct != null){
            // The flash-sale match here goes through CategoryBiz.getPanicBuyGoods, not the local
            // getPanicGoods; a match marks the goods with DiscountType 2 and its PanicId.
            PanicBuyGoods panicBuyGoods = mCategoryBiz.getPanicBuyGoods(panicBuyProduct.PanicGoods, goods.GoodsId);
            if(panicBuyGoods != null) {
                goods.DiscountType = 2;  //限时抢购
                goods.DiscountId = panicBuyGoods.PanicId;
            }
        }
        mShoppingBiz.changeCartProduct(goods, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Only after the cart accepts the change are the stored product count and
                        // the cart badge updated, with change passed so the view can adjust
                        // totals.
                        mCategoryBiz.updateProductNum(product.ProductId, product.SupplierId, product.ProductNum);
                        mICategoryView.updateShoppingCart(product.ProductId, product.SupplierId, product.ProductNum, change);
                    }
                });

            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the optimistic update is undone by subtracting change; a move
                        // from 5 to 8 has change 3, so the count goes back to 5, and the stored
                        // copy was never touched.
                        product.ProductNum = product.ProductNum - change;
                        mICategoryView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * 将价格区间,品牌，属性及无货商品选项转换成属性
     */
    public List<Attribute> conertAttributes(List<PriceScreen> categoryPriceList, ScreentResponse screentResponse){

        // Filters come out in a fixed order: price range, brand, the server's attributes, then the
        // out-of-stock option, each added only when its input is present.
        List<Attribute> attributeList = new ArrayList<>();
        if(categoryPriceList != null && !categoryPriceList.isEmpty() ) {
            Attribute attribute = new Attribute();
            // The price range attribute and its candidates use Id 0, so each candidate carries its
            // PriceScreen to say which range was picked.
            attribute.Id = 0;
            attribute.AttrName = "价格区间";
            attribute.Candidate = "";
            List<Candidate> candidateList = new ArrayList<>();
            for(PriceScreen priceScreen : categoryPriceList) {
                Candidate candidate = new Candidate();
                candidate.Id = 0;
                candidate.Name = getPriceRangeName(priceScreen);
                candidate.IsBrand = false;
                candidate.IsChecked = false;
                candidate.PriceScreen = priceScreen;
                candidateList.add(candidate);
            }
            attribute.candidates = candidateList;
            attributeList.add(attribute);
        }
        if(screentResponse != null) {
            if(screentResponse.brands != null && !screentResponse.brands.isEmpty()) {
                Attribute attribute = new Attribute();
                attribute.Id = 0;
                attribute.AttrName = "品牌";
                attribute.Candidate = "";
                List<Candidate> candidateList = new ArrayList<>();
                for(Brand brand : screentResponse.brands) {
                    Candidate candidate = new Candidate();
                    candidate.Id = brand.Id;
                    candidate.Name = brand.Name;
                    // Brand candidates carry the brand's own Id and IsBrand true, which tells them
                    // apart from price and attribute candidates that share Id 0.
                    candidate.IsBrand = true;
                    candidate.IsChecked = false;
                    candidateList.add(candidate);
                }
                attribute.candidates = candidateList;
                attributeList.add(attribute);
            }
            if(screentResponse.attrs != null && !screentResponse.attrs.isEmpty()) {
                // The server's Attribute objects are edited in place, trimming AttrName and
                // filling candidates, and are then added to the result themselves rather than
                // copies.
                for(Attribute attribute : screentResponse.attrs) {
                    //属性名称去掉最后一个“┊”及其后面的字符
                    attribute.AttrName = attribute.AttrName.substring(0, attribute.AttrName.lastIndexOf("┊"));

                    List<Candidate> candidateList = new ArrayList<>();
                    if(!TextUtils.isEmpty(attribute.Candidate)) {
                        // Each comma-separated piece becomes one unchecked candidate with the
                        // attribute's Id. An empty Candidate string leaves an empty list, but the
                        // attribute is still added.
                        String[] candi = attribute.Candidate.split(",");
                        for (String cand : candi) {
                            Candidate candidate = new Candidate();
                            candidate.Id = attribute.Id;
                            candidate.Name = cand;
                            candidate.IsBrand = false;
                            candidate.IsChecked = false;
                            candidateList.add(candidate);
                        }
                    }
                    // Each server attribute is added even with an empty candidate list.
                    attribute.candidates = candidateList;
                    attributeList.add(attribute);
                }
            }
        }

        // The out-of-stock option is added whenever the config is missing or zero-stock buying is
        // turned off; with EnableZeroStockBuy true it is left out.
        if(mCoreConfig == null || !mCoreConfig.EnableZeroStockBuy)
        {
            Attribute attribute = new Attribute();
            attribute.Id = 0;
            attribute.AttrName = "无货商品";
            attribute.Candidate = "";
            List<Candidate> candidateList = new ArrayList<>();
            // This filter has one unchecked candidate, and Id 0 is all it carries.
            Candidate candidate = new Candidate();
            candidate.Id = 0;
            candidate.Name = "显示";
            candidate.IsBrand = false;
            candidate.IsChecked = false;
            candidateList.add(candidate);
            attribute.candidates = candidateList;
            attributeList.add(attribute);
        }

        return attributeList;
    }

    /**
     * A null PriceScreen gives an empty name; only a minimum gives "100以上" for 100, only a maximum
     * gives "50以下" for 50, and any other case joins both with a dash, such as "10-50".
     */
    private String getPriceRangeName(PriceScreen priceScreen) {
        String result = "";
        if(priceScreen != null) {
            if(!StringUtils.isEmpty(priceScreen.MinPrice) &&
                    StringUtils.isEmpty(priceScreen.MaxPrice)) {
                result = priceScreen.MinPrice + "以上";
            } else if(StringUtils.isEmpty(priceScreen.MinPrice) &&
                    !StringUtils.isEmpty(priceScreen.MaxPrice)) {
                result = priceScreen.MaxPrice + "以下";
            } else {
                result = priceScreen.MinPrice + "-" + priceScreen.MaxPrice;
            }
        }
        return result;
    }

    /**
     * Price text is worked out by CategoryBiz; this and the methods below only pass calls through.
     */
    public String getProductPrice(Product product){
        return mCategoryBiz.handlerProductPrice(product);
    }

    public boolean isSingle(String single){
        return mCategoryBiz.isSingle(single);
    }

    public boolean isLogin(){
        return mCategoryBiz.isLogin();
    }

    /**
     * The store id is read on every product request, so a change held by CategoryBiz is picked up
     * by the next page load.
     */
    public int getStoreId(){
        return mCategoryBiz.getStoreId();
    }
    public int getSupplierId(){
        return mCategoryBiz.getSupplierId();
    }


    /**
     * A linear scan returns the first flash-sale goods whose GoodsId matches, or null when the
     * product, its goods list or a match is missing; addOrSubProductNum treats null as no flash
     * sale.
     */
    public PanicBuyGoods getPanicGoods(PanicBuyProduct panicBuyProduct, int goodsId){
        if(panicBuyProduct != null && panicBuyProduct.PanicGoods != null) {
            for(PanicBuyGoods panicGoods : panicBuyProduct.PanicGoods) {
                if(panicGoods.GoodsId == goodsId) {
                    return panicGoods;
                }
            }
        }
        return null;
    }
}
