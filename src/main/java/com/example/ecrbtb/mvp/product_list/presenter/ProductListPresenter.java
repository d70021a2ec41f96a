/*
 * Loads one page of products for a category or search, fills in extra fields on each product,
 * hands the page to CategoryBiz.saveProductData and then to the view. For a non-empty page it then
 * fires six discount requests (gift, group buy type 1, group buy type 2, panic buy, promotion,
 * coupons) and gathers their results in fields of the same listener. The view gets all the product
 * tags in one call, only once every one of the six has answered. It also steps a product's cart
 * quantity by its radix while honoring a minimum batch, updates the product before the server
 * call, and rolls the change back if the server rejects it. Results reach the view through a fresh
 * worker on the Android main thread.
 */
package com.example.ecrbtb.mvp.product_list.presenter;

import android.content.Context;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.product_list.view.IProductListView;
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
 * The presenter keeps no per-request state of its own; the discount flags and lists live inside
 * each request's anonymous listener, so two page requests never share them.
 */
public class ProductListPresenter implements BasePresenter {

    private Context mContext;
    private IProductListView mIProductListView;
    private ShoppingBiz mShoppingBiz;
    private CategoryBiz mCategoryBiz;

    /**
     * Both business objects come from getInstance with the same context.
     */
    public ProductListPresenter(Context context, IProductListView iProductListView) {
        mContext = context;
        mIProductListView = iProductListView;
        mCategoryBiz = CategoryBiz.getInstance(context);
        mShoppingBiz = ShoppingBiz.getInstance(context);
    }

    /**
     * Returns whatever CategoryBiz.getProductData yields for the category, with no network check
     * and no view callbacks.
     */
    public List<Product> initFirstPageProductData(int cId) {
        return mCategoryBiz.getProductData(cId);
    }

    /**
     * isLoadMore and isPull pick which progress indicators the view updates. A plain first load
     * has both false and shows the full loading page. The store id is read from getStoreId at call
     * time, and orderBy and isASC are passed straight through.
     */
    public void requestProductListData(final int sId, final int cId, final int ruleId,
                                       final int pageIndex, final boolean isLoadMore, final String searchKey,
                                       final boolean isPull, String orderBy, boolean isASC) {
        if (MyApplication.getInstance().isNetWork()) {
            // A pull-to-refresh or load-more already shows its own indicator, so the full loading
            // page is shown only for a plain load.
            if (!isLoadMore && !isPull) {
                mIProductListView.showLoadingPage();
            }
            // The null, 0 and true arguments are passed by position as they stand. The listener
            // below also carries the state for the follow-up discount requests.
            mCategoryBiz.requestProductData(getStoreId(), sId, cId, ruleId, pageIndex, searchKey,
                    null, null, 0, null, true, orderBy, isASC, new MyResponseListener<PageData<Product>>() {
                        @Override
                        public void onResponse(PageData<Product> data) {
                            // A null PageData and a null Data list both go to the empty branch
                            // further down.
                            List<Product> productList = data != null ? data.Data : null;
                            if (productList != null) {
                                List<Integer> supplierIdList = new ArrayList<>();
                                List<Integer> productIdList = new ArrayList<>();
                                // 给数据配置一些拓展属性
                                for (Product product : productList) {
                                    // The cart count becomes ProductNum, the value
                                    // addOrSubProductNum later steps up or down.
                                    product.ProductNum = product.CartCount;
                                    product.GoodsId = product.ProductGoodsId;
                                    // Each product is tagged with the requested category id.
                                    product.CId = cId;
                                    // List.contains keeps the first-seen order and drops repeats,
                                    // e.g. suppliers 5, 5, 7 give [5, 7]. Each check is a linear
                                    // scan.
                                    if (!supplierIdList.contains(product.SupplierId)) {
                                        supplierIdList.add(product.SupplierId);
                                    }
                                    if (!productIdList.contains(product.ProductId)) {
                                        productIdList.add(product.ProductId);
                                    }
                                }

                                // The page is saved before the view is told about it.
                                mCategoryBiz.saveProductData(productList);

                                final List<Product> list = productList;
                                // View calls are posted to the main thread because the view drives
                                // UI widgets.
                                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isPull) {
                                            mIProductListView.completRefreshing();
                                        }
                                        // For a load-more at PageIndex 2 of TotalPage 3, the view
                                        // calls loadMoreComplete. At page 3 of 3, or for any load
                                        // that is not a load-more, it calls loadMoreEnd.
                                        if (isLoadMore && data.PageIndex < data.TotalPage) {
                                            mIProductListView.loadMoreComplete();
                                        } else {
                                            mIProductListView.loadMoreEnd();
                                        }
                                        mIProductListView.requestDataSuucess(list, isLoadMore);
                                    }
                                });

                                // itemCount is captured as final for the inner callbacks. An empty
                                // page skips every discount request, so requestProductTagsSuucess
                                // is never called for it.
                                final int itemCount = productList.size();
                                if (itemCount != 0) {
                                    // The deduplicated ids are joined with ',' and sent with each
                                    // of the six requests.
                                    String supplierIds = StringUtils.listToString(supplierIdList, ',');
                                    String productIds = StringUtils.listToString(productIdList, ',');
                                    mCategoryBiz.requestProductGiftData(supplierIds, productIds, new MyResponseListener<List<Gift>>() {
                                        @Override
                                        public void onResponse(List<Gift> data) {
                                            // Each success sets its flag and list and then checks
                                            // whether all six are in.
                                            isGetGiftOk = true;
                                            mGiftList = data;
                                            checkGetDiscountStatus(itemCount);
                                        }

                                        @Override
                                        public void onError(String error) {
                                            // A failed request stores an empty list and still sets
                                            // its flag, so one error reads as no discounts and
                                            // does not hold back the tag update.
                                            isGetGiftOk = true;
                                            mGiftList = new ArrayList<>();
                                            checkGetDiscountStatus(itemCount);
                                        }
                                    });
                                    // Type 1 results fill mGroupProductList.
                                    mCategoryBiz.requestProductGroupBuyData(1, supplierIds, productIds, new MyResponseListener<List<GroupProduct>>() {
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
                                    // Type 2 results go to the separate mPreSaleProductList,
                                    // tracked by its own flag.
                                    mCategoryBiz.requestProductGroupBuyData(2, supplierIds, productIds, new MyResponseListener<List<GroupProduct>>() {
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
                                    // Panic-buy results end up in mPanicBuyProductList.
                                    mCategoryBiz.requestProductPanicBuyData(supplierIds, productIds, new MyResponseListener<List<PanicBuyProduct>>() {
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
                                    // Promotion results end up in mPromotionList.
                                    mCategoryBiz.requestProductPromotionData(supplierIds, productIds, new MyResponseListener<List<Promotion>>() {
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
                                    // Coupon results end up in mCouponList, the sixth and final
                                    // list checked by checkGetDiscountStatus.
                                    mCategoryBiz.requestProductCouponsData(supplierIds, productIds, new MyResponseListener<List<Coupons>>() {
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
                                // With no data, a load-more ends paging and a pull stops
                                // refreshing. The view still gets an empty list with the original
                                // isLoadMore flag.
                                if (isLoadMore) {
                                    mIProductListView.loadMoreEnd();
                                } else if (isPull) {
                                    mIProductListView.completRefreshing();
                                }
                                mIProductListView.requestDataSuucess(new ArrayList<Product>(), isLoadMore);
                            }
                        }

                        @Override
                        public void onError(final String error) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed load-more shows its inline failure. A failed pull
                                    // only stops the refresh indicator. requestDataFailed is
                                    // called in every case.
                                    if (isLoadMore) {
                                        mIProductListView.loadMoreFailed();
                                    } else if (isPull) {
                                        mIProductListView.completRefreshing();
                                    }
                                    mIProductListView.requestDataFailed(error, isLoadMore);
                                }
                            });
                        }

                        // Each flag starts false and turns true once, from either callback of its
                        // request. A list stays null until that callback runs.
                        boolean isGetGiftOk = false;
                        List<Gift> mGiftList;
                        boolean isGetGroupOk = false;
                        List<GroupProduct> mGroupProductList;
                        boolean isGetPreSaleOk = false;
                        List<GroupProduct> mPreSaleProductList;
                        boolean isGetPanicBuyOk = false;
                        List<PanicBuyProduct> mPanicBuyProductList;
                        boolean isGetPromotionOk = false;
                        List<Promotion> mPromotionList;
                        boolean isGetCouponsOk = false;
                        List<Coupons> mCouponList;

                        // 所有优惠信息都返回后再通知界面
                        private void checkGetDiscountStatus(final int itemCount) {
                            // Every callback calls this after setting its flag, and the view
                            // update is scheduled only when a callback finds all six flags true.
                            if (isGetGiftOk && isGetGroupOk && isGetPreSaleOk && isGetPanicBuyOk && isGetPromotionOk && isGetCouponsOk) {
                                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        // pageIndex, itemCount and isLoadMore are passed with the
                                        // six lists.
                                        mIProductListView.requestProductTagsSuucess(
                                                isLoadMore, pageIndex, itemCount, mGiftList, mGroupProductList,
                                                mPreSaleProductList, mPanicBuyProductList, mPromotionList, mCouponList);
                                    }
                                });
                            }
                        }
                    }
            );
        } else {
            // With no network, a load-more shows an inline network error. Otherwise any pull
            // refresh is stopped and the full error page replaces the list.
            if (isLoadMore) {
                mIProductListView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mIProductListView.completRefreshing();
                }
                mIProductListView.showNetErrorPage();
            }
        }
    }

    /**
     * 更新商品数量
     *
     * @param product   商品
     * @param isReduced 是否减少数量
     */
    public int addOrSubProductNum(Product product, PanicBuyProduct panicProduct, boolean isReduced) {
        // The panic-buy entry is looked up by GoodsId, falling back to ProductGoodsId when GoodsId
        // is 0.
        PanicBuyGoods mPanicGoods = getPanicGoods(panicProduct, product.GoodsId != 0 ?
                product.GoodsId : product.ProductGoodsId);
        // The minimum comes from the matching panic-buy goods if there is one, otherwise from the
        // product's own MinQuantity if positive, otherwise 1.
        int minQuantity = mPanicGoods != null ?
                mPanicGoods.MinQuantity : (product.MinQuantity > 0 ?
                product.MinQuantity : 1);
        // radix is the step size; a zero or negative radix becomes 1.
        int radix = product.Radix > 0 ? product.Radix : 1;
        int changeNum = 0;
        // batch is the smallest non-zero quantity allowed, as returned by
        // CommonUtils.getMinimumBatch for minQuantity and radix.
        int batch = CommonUtils.getMinimumBatch(minQuantity, radix);
        int num;
        if (isReduced) {
            // Reducing below the batch clears the item. With radix 2 and batch 4, going down from
            // 6 gives 4, and going down from 4 gives 2, which becomes 0.
            num = product.ProductNum - radix;
            if (num < batch) {
                num = 0;
            }
        } else {
            // With radix 2 and batch 4, stepping up from 0 gives 2, which jumps to 4 without a
            // message. The message appears only when the product already had a quantity but the
            // step still lands below the batch.
            num = product.ProductNum + radix;
            if (num < batch) {
                if (product.ProductNum > 0) {
                    mIProductListView.showMessage("已经是最低起批数");
                }
                num = batch;
            } else {
                // At or above the batch, the sum goes through CommonUtils.getMultipleRedix with
                // the radix.
                num = CommonUtils.getMultipleRedix(num, radix);
            }
        }
        // changeNum is the signed delta, e.g. 0 to 4 gives +4. ProductNum is updated here before
        // the server answers, and changeProductNum undoes it on error.
        changeNum = num - product.ProductNum;
        product.ProductNum = num;
        changeProductNum(product, panicProduct, changeNum);
        return changeNum;
    }

    /**
     * 改变购物车商品数量, 提交到服务器
     */
    public void changeProductNum(final Product product, PanicBuyProduct panicProduct, final int changeNum) {
        final Goods cartData = new Goods();
        cartData.SupplierId = product.SupplierId;
        cartData.ProductId = product.ProductId;
        // Uses the same GoodsId-or-ProductGoodsId fallback as addOrSubProductNum.
        cartData.GoodsId = product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId;
        cartData.SpecValue = product.SpecValue;
        cartData.GoodsNumber = product.ProductNum;
        // When CategoryBiz finds a panic-buy entry for this goods id, the cart line is marked with
        // DiscountType 2 and that entry's PanicId.
        if (panicProduct != null) {
            PanicBuyGoods mCurPanic = mCategoryBiz.getPanicBuyGoods(panicProduct.PanicGoods, cartData.GoodsId);
            if (mCurPanic != null) {
                cartData.DiscountType = 2;
                cartData.DiscountId = mCurPanic.PanicId;
            }
        }
        mShoppingBiz.changeCartProduct(cartData, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // On success the stored quantity is updated, and the view gets the new
                        // total together with the delta.
                        mCategoryBiz.updateProductNum(product.ProductId, product.SupplierId, product.ProductNum);
                        mIProductListView.updateShoppingCart(product.ProductId, product.SupplierId, product.ProductNum, changeNum);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the optimistic change is undone, e.g. 4 - 4 restores 0, and
                        // the server's error text is shown. Nothing is written through
                        // updateProductNum.
                        product.ProductNum = product.ProductNum - changeNum;
                        mIProductListView.showMessage(error);
                    }
                });
            }
        });
    }

    /**
     * 根据商品价格和判断状态显示价格
     */
    public String getProductPrice(Product product) {
        return mCategoryBiz.handlerProductPrice(product);
    }

    /**
     * Delegates the check to CategoryBiz.isSingle.
     */
    public boolean isSingle(String single) {
        return mCategoryBiz.isSingle(single);
    }

    /**
     * Login state comes from CategoryBiz.isLogin.
     */
    public boolean isLogin() {
        return mCategoryBiz.isLogin();
    }

    /**
     * Also supplies the store id for every product page request.
     */
    public int getStoreId() {
        return mCategoryBiz.getStoreId();
    }

    /**
     * Delegates to CategoryBiz.getSupplierId.
     */
    public int getSupplierId() {
        return mCategoryBiz.getSupplierId();
    }

    /**
     * Returns the first panic-buy goods whose GoodsId matches. It returns null when there is no
     * panic product, its goods list is null, or nothing matches.
     */
    public PanicBuyGoods getPanicGoods(PanicBuyProduct panicProduct, int goodsId) {
        if (panicProduct != null && panicProduct.PanicGoods != null) {
            for (PanicBuyGoods panicBuyGoods : panicProduct.PanicGoods) {
                if (panicBuyGoods.GoodsId == goodsId) {
                    return panicBuyGoods;
                }
            }
        }
        return null;
    }
}
