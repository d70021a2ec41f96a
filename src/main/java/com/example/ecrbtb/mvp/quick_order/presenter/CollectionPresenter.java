/*
 * Drives the frequently bought products tab. It requests a page through CollectionBiz and posts
 * the list to ICollectionView. It then asks CategoryBiz for six kinds of product tags for that
 * page and delivers them together. Quantity changes are worked out locally, applied to the product
 * at once and sent to the cart through ShoppingBiz, and a failure rolls the local number back.
 * Every view call from a listener goes through runOnMain.
 */
package com.example.ecrbtb.mvp.quick_order.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.ProductResponse;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.quick_order.view.ICollectionView;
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
 * 快速下单-常用商品：列表、商品标签与加减购物车
 */
public class CollectionPresenter implements BasePresenter {
    private ICollectionView mCollectionView;
    private CollectionBiz mCollectionBiz;
    private CategoryBiz mCategoryBiz;
    private ShoppingBiz mShoppingBiz;

    public CollectionPresenter(ICollectionView collectionView) {
        this.mCollectionView = collectionView;
        // The three biz objects come from getInstance with the view's context.
        this.mCollectionBiz = CollectionBiz.getInstance(collectionView.getQuickContext());
        this.mCategoryBiz = CategoryBiz.getInstance(collectionView.getQuickContext());
        this.mShoppingBiz = ShoppingBiz.getInstance(collectionView.getQuickContext());
    }

    private void runOnMain(Runnable runnable) {
        // Schedules the runnable on the Android main thread, so view updates run there whatever
        // thread a listener answers on.
        AndroidSchedulers.mainThread().createWorker().schedule(runnable);
    }

    /**
     * 缓存的常用商品（最近一次请求的那一页）
     */
    public List<Product> getCommodityList() {
        return mCollectionBiz.getCommodityData();
    }

    /**
     * 请求常用商品；一页 20 条，不满 20 条即为最后一页
     */
    public void requestCommodityData(final boolean isLoadMore, final boolean isPull, final int pageIndex) {
        // Without a network no request is sent. A load-more shows its footer error; any other load
        // stops the refresh spinner if pulling and shows the network error page.
        if (!MyApplication.getInstance().isNetWork()) {
            if (isLoadMore) {
                mCollectionView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mCollectionView.completRefreshing();
                }
                mCollectionView.showNetErrorPage();
            }
            return;
        }
        // Only a plain first load shows the full-page loading state; pulls and load-more keep the
        // current list visible.
        if (!isLoadMore && !isPull) {
            mCollectionView.showLoadingPage();
        }
        mCollectionBiz.requestCommodityData(pageIndex, new MyResponseListener<ProductResponse>() {
            @Override
            public void onResponse(ProductResponse data) {
                final List<Product> productList = data != null && data.data != null ? data.data : new ArrayList<Product>();
                for (Product product : productList) {
                    // The row counter starts from the quantity already in the cart, and GoodsId is
                    // filled from ProductGoodsId so cart calls have a goods id.
                    product.ProductNum = product.CartCount;
                    product.GoodsId = product.ProductGoodsId;
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (isPull) {
                            mCollectionView.completRefreshing();
                        }
                        if (isLoadMore && productList.size() >= 20) {
                            mCollectionView.loadMoreComplete();
                        } else {
                            mCollectionView.loadMoreEnd();
                        }
                        mCollectionView.requestDataSuucess(productList, isLoadMore);
                    }
                });
                // Tags are requested only for a non-empty page, after the list is posted. They
                // carry isLoadMore and pageIndex so the view can tell which page they belong to.
                if (!productList.isEmpty()) {
                    requestProductTags(isLoadMore, pageIndex, productList);
                }
            }

            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // A failed load-more marks the footer as failed and a failed pull stops
                        // the spinner; either way the error goes to the view.
                        if (isLoadMore) {
                            mCollectionView.loadMoreFailed();
                        } else if (isPull) {
                            mCollectionView.completRefreshing();
                        }
                        mCollectionView.requestDataFailed(error, isLoadMore);
                    }
                });
            }
        });
    }

    /**
     * The six tag requests run together; a failed one counts as an empty list, and the view is
     * told once all six have answered.
     */
    private void requestProductTags(final boolean isLoadMore, final int pageIndex, List<Product> productList) {
        List<Integer> supplierIdList = new ArrayList<>();
        List<Integer> productIdList = new ArrayList<>();
        // Ids are de-duplicated in the order first seen, so products from suppliers 3, 3 and 5
        // give the supplier list 3, 5.
        for (Product product : productList) {
            if (!supplierIdList.contains(product.SupplierId)) {
                supplierIdList.add(product.SupplierId);
            }
            if (!productIdList.contains(product.ProductId)) {
                productIdList.add(product.ProductId);
            }
        }
        final int itemCount = productList.size();
        // Slot i holds the result for TagListener(i): 0 gifts, 1 and 2 requestProductGroupBuyData
        // with 1 and 2, 3 panic buys, 4 promotions and 5 coupons.
        final Object[] tags = new Object[6];
        // A one-element array gives the local class a shared counter it can decrement; it starts
        // at 6, one per request.
        final int[] remain = {6};
        class TagListener<T> implements MyResponseListener<List<T>> {
            private int index;

            TagListener(int index) {
                this.index = index;
            }

            @Override
            public void onResponse(List<T> data) {
                done(data);
            }

            @Override
            public void onError(String error) {
                // A failure still fills its slot and counts down, so one failed request does not
                // keep the other five from the view; it arrives as an empty list.
                done(new ArrayList<T>());
            }

            @SuppressWarnings("unchecked")
            private void done(List<T> data) {
                // Storing and decrementing under one lock means exactly one listener sees the
                // count reach 0. For example, the sixth answer turns 1 into 0 and posts all slots
                // outside the lock.
                synchronized (tags) {
                    tags[index] = data;
                    if (--remain[0] > 0) {
                        return;
                    }
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mCollectionView.requestProductTagsSuucess(isLoadMore, pageIndex, itemCount,
                                (List<Gift>) tags[0], (List<GroupProduct>) tags[1], (List<GroupProduct>) tags[2],
                                (List<PanicBuyProduct>) tags[3], (List<Promotion>) tags[4], (List<Coupons>) tags[5]);
                    }
                });
            }
        }
        String supplierIds = StringUtils.listToString(supplierIdList, ',');
        String productIds = StringUtils.listToString(productIdList, ',');
        mCategoryBiz.requestProductGiftData(supplierIds, productIds, new TagListener<Gift>(0));
        mCategoryBiz.requestProductGroupBuyData(1, supplierIds, productIds, new TagListener<GroupProduct>(1));
        mCategoryBiz.requestProductGroupBuyData(2, supplierIds, productIds, new TagListener<GroupProduct>(2));
        mCategoryBiz.requestProductPanicBuyData(supplierIds, productIds, new TagListener<PanicBuyProduct>(3));
        mCategoryBiz.requestProductPromotionData(supplierIds, productIds, new TagListener<Promotion>(4));
        mCategoryBiz.requestProductCouponsData(supplierIds, productIds, new TagListener<Coupons>(5));
    }

    /**
     * 加减商品数量，返回数量的变化量
     */
    public int addOrSubProductNum(Product product, PanicBuyProduct panicProduct, boolean isReduced) {
        // Panic-buy goods for this goods id, if any, supply the minimum quantity in place of the
        // product's own. A product minimum of 0 or less counts as 1, and so does a radix of 0 or
        // less.
        PanicBuyGoods panicGoods = getPanicGoods(panicProduct, product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId);
        int minQuantity = panicGoods != null ? panicGoods.MinQuantity : (product.MinQuantity > 0 ? product.MinQuantity : 1);
        int radix = product.Radix > 0 ? product.Radix : 1;
        int batch = CommonUtils.getMinimumBatch(minQuantity, radix);
        int num;
        if (isReduced) {
            // Example with radix 2 and a minimum batch of 6: reducing from 6 gives 4, which is
            // below 6, so the number drops to 0 and the change is -6.
            num = product.ProductNum - radix;
            if (num < batch) {
                num = 0;
            }
        } else {
            num = product.ProductNum + radix;
            // With the same values, adding from 0 gives 2, which is below 6, so the number jumps
            // to 6 with no message because nothing was in the cart. Adding from 6 gives 8, which
            // goes through getMultipleRedix.
            if (num < batch) {
                if (product.ProductNum > 0) {
                    mCollectionView.showMessage("已经是最低起批数");
                }
                num = batch;
            } else {
                num = CommonUtils.getMultipleRedix(num, radix);
            }
        }
        int changeNum = num - product.ProductNum;
        // The local number changes before the cart call, and changeProductNum subtracts changeNum
        // again if that call fails.
        product.ProductNum = num;
        changeProductNum(product, panicProduct, changeNum);
        return changeNum;
    }

    /**
     * 把商品的新数量提交到购物车，成功后更新本地数量并通知界面
     */
    public void changeProductNum(final Product product, PanicBuyProduct panicProduct, final int changeNum) {
        // The cart entry is built from the product's already updated number, and GoodsId falls
        // back to ProductGoodsId when it is 0.
        Goods cartData = new Goods();
        cartData.SupplierId = product.SupplierId;
        cartData.ProductId = product.ProductId;
        cartData.GoodsId = product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId;
        cartData.SpecValue = product.SpecValue;
        cartData.GoodsNumber = product.ProductNum;
        PanicBuyGoods panicGoods = getPanicGoods(panicProduct, cartData.GoodsId);
        // A matching panic-buy goods entry marks the cart line with DiscountType 2 and its
        // PanicId.
        if (panicGoods != null) {
            cartData.DiscountType = 2;
            cartData.DiscountId = panicGoods.PanicId;
        }
        mShoppingBiz.changeCartProduct(cartData, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // CategoryBiz gets the new number before the view does, and the view also
                        // receives the change.
                        mCategoryBiz.updateProductNum(product.ProductId, product.SupplierId, product.ProductNum);
                        mCollectionView.updateShoppingCart(product.ProductId, product.SupplierId, product.ProductNum, changeNum);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Rolls back the early update, so 6 with a change of 6 returns to 0; the
                        // view only gets the error message.
                        product.ProductNum -= changeNum;
                        mCollectionView.showMessage(error);
                    }
                });
            }
        });
    }

    public String getProductPrice(Product product) {
        return mCategoryBiz.handlerProductPrice(product);
    }

    public boolean isSingle(String single) {
        return mCategoryBiz.isSingle(single);
    }

    public boolean isLogin() {
        return mCategoryBiz.isLogin();
    }

    public PanicBuyGoods getPanicGoods(PanicBuyProduct panicProduct, int goodsId) {
        // Returns null when there is no panic-buy product; otherwise CategoryBiz picks the entry
        // for goodsId from its PanicGoods.
        return panicProduct != null ? mCategoryBiz.getPanicBuyGoods(panicProduct.PanicGoods, goodsId) : null;
    }
}
