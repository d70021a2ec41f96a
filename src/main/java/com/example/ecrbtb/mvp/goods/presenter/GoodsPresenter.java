/*
 * Links the spec-selection screen to GoodsBiz, CategoryBiz and ShoppingBiz. It reads stored specs
 * and prices and requests specs plus the product's promotion, gift, panic-buy and coupon labels.
 * It also syncs chosen counts to the cart, adds or cancels a favourite, and submits a buy-now
 * settlement. Every network method first checks MyApplication's network flag and stops with a
 * toast when offline. Biz answers may arrive off the main thread, so each result reaches
 * IGoodsView through runOnMain.
 */
package com.example.ecrbtb.mvp.goods.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.detail.biz.DetailBiz;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.biz.GoodsBiz;
import com.example.ecrbtb.mvp.goods.view.IGoodsView;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 商品规格：规格与标签数据、加入进货车、立即购买
 */
public class GoodsPresenter implements BasePresenter {
    private IGoodsView mGoodsView;
    private GoodsBiz mGoodsBiz;
    private CategoryBiz mCategoryBiz;
    private ShoppingBiz mShoppingBiz;

    /**
     * All three biz singletons are fetched with the view's context, so the view must already
     * return a context when the presenter is built.
     */
    public GoodsPresenter(IGoodsView goodsView) {
        this.mGoodsView = goodsView;
        this.mGoodsBiz = GoodsBiz.getInstance(goodsView.getContext());
        this.mCategoryBiz = CategoryBiz.getInstance(goodsView.getContext());
        this.mShoppingBiz = ShoppingBiz.getInstance(goodsView.getContext());
    }

    /**
     * Schedules the runnable on the Android main thread through an RxAndroid worker. Every view
     * update here goes through it, so callbacks from biz threads never touch views directly.
     */
    private void runOnMain(Runnable runnable) {
        AndroidSchedulers.mainThread().createWorker().schedule(runnable);
    }

    public boolean isLogin() {
        return mGoodsBiz.isLogin();
    }

    /**
     * 本地存储的规格
     */
    public List<Goods> getGoodsData(Product product) {
        // Stored specs for this product and supplier. A null result becomes an empty list, so
        // callers can iterate without a check.
        List<Goods> goodsList = mGoodsBiz.getGoodsData(product.ProductId, product.SupplierId);
        return goodsList != null ? goodsList : new ArrayList<Goods>();
    }

    public String getGoodsPrice(Product product, Goods goods) {
        // The deduction flag comes from the product, but the sale mode comes from the spec.
        return mGoodsBiz.getPriceRulesData(product.IsDeduction, goods.SaleMode, goods);
    }

    public String getGoodsPriceRules(Goods goods) {
        return mGoodsBiz.getPriceRulesStr(goods);
    }

    /**
     * 请求规格，及商品的促销、赠品、限时抢购、优惠券标签
     */
    public void requestGoodsData(final Product product) {
        if (!MyApplication.getInstance().isNetWork()) {
            mGoodsView.showNetErrorToast();
            return;
        }
        // The load page covers only the spec request. The four label requests below run alongside
        // it and never change the page state.
        mGoodsView.showLoadPage();
        mGoodsBiz.questGoodsData(product, new MyResponseListener<List<Goods>>() {
            @Override
            public void onResponse(final List<Goods> data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.getGoodsData(data);
                    }
                });
            }

            @Override
            public void onError(String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.showServerError();
                    }
                });
            }
        });
        // The label requests take ids as strings; here each string holds a single id.
        String supplierIds = String.valueOf(product.SupplierId);
        String productIds = String.valueOf(product.ProductId);
        mCategoryBiz.requestProductPromotionData(supplierIds, productIds, new MyResponseListener<List<Promotion>>() {
            @Override
            public void onResponse(final List<Promotion> data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.getPromotionData(data);
                    }
                });
            }

            // Label failures are ignored. The view is not called, so that label stays as it was.
            @Override
            public void onError(String error) {

            }
        });
        mCategoryBiz.requestProductGiftData(supplierIds, productIds, new MyResponseListener<List<Gift>>() {
            @Override
            public void onResponse(final List<Gift> data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.getGiftsData(data);
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
        mCategoryBiz.requestProductPanicBuyData(supplierIds, productIds, new MyResponseListener<List<PanicBuyProduct>>() {
            @Override
            public void onResponse(List<PanicBuyProduct> data) {
                // The answer may list several products. The first entry with this ProductId wins,
                // and null is passed when none matches, when data is null, or when the request
                // fails, so the view always gets exactly one call.
                PanicBuyProduct panicBuy = null;
                if (data != null) {
                    for (PanicBuyProduct item : data) {
                        if (item.ProductId == product.ProductId) {
                            panicBuy = item;
                            break;
                        }
                    }
                }
                final PanicBuyProduct result = panicBuy;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.getPanicBuyData(result);
                    }
                });
            }

            @Override
            public void onError(String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.getPanicBuyData(null);
                    }
                });
            }
        });
        mCategoryBiz.requestProductCouponsData(supplierIds, productIds, new MyResponseListener<List<Coupons>>() {
            @Override
            public void onResponse(final List<Coupons> data) {
                // With no coupons for the product, nothing further is requested and the view is
                // not called.
                if (data == null || data.isEmpty()) {
                    return;
                }
                // The product has coupons to receive: its supplier's go where the coupon screens read them.
                Seller seller = new Seller();
                seller.Id = product.SupplierId;
                // The supplier's coupons are stored app-wide before the view is told. If this
                // second request fails, neither the store nor the view changes.
                mShoppingBiz.requestCouponsData(Collections.singletonList(seller), new MyResponseListener<List<Coupon>>() {
                    @Override
                    public void onResponse(List<Coupon> coupons) {
                        MyApplication.getInstance().setCouponsList(coupons);
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                // Passes the product coupon list from the outer request, not the
                                // supplier coupons just stored.
                                mGoodsView.getCouponsData(data);
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Sends every goods whose count differs from its cart count to the cart, one request each;
     * after the last answer the stored counts are updated and the view gets the product's total.
     */
    public void updateGoodsNum(final Product product, PanicBuyProduct panicBuy, List<Goods> goodsList) {
        if (!MyApplication.getInstance().isNetWork()) {
            mGoodsView.showNetErrorToast();
            return;
        }
        // total sums every spec's GoodsNumber, changed or not. Example: counts 2, 0, 3 against
        // cart counts 2, 1, 0 give total 5 and two requests, for the second and third spec.
        int total = 0;
        final List<Goods> changed = new ArrayList<>();
        for (Goods goods : goodsList) {
            total += goods.GoodsNumber;
            if (goods.GoodsNumber != goods.CartCount) {
                // A fresh Goods carries only what the cart request needs. The listed spec is not
                // modified, so its CartCount keeps its old value.
                Goods cartData = new Goods();
                cartData.SupplierId = product.SupplierId;
                cartData.ProductId = product.ProductId;
                cartData.GoodsId = goods.GoodsId != 0 ? goods.GoodsId : goods.Id;
                cartData.SpecValue = goods.SpecValue;
                cartData.GoodsNumber = goods.GoodsNumber;
                // Only specs found in the panic buy get the discount tag; the others go without a
                // discount.
                if (panicBuy != null) {
                    PanicBuyGoods panicGoods = mGoodsBiz.getPanicBuyGoods(panicBuy.PanicGoods, cartData.GoodsId);
                    if (panicGoods != null) {
                        cartData.DiscountType = 2;
                        cartData.DiscountId = panicGoods.PanicId;
                    }
                }
                changed.add(cartData);
            }
        }
        final int totalNum = total;
        // Nothing differs from the cart, so the view gets the total at once, with no dialog and no
        // request.
        if (changed.isEmpty()) {
            mGoodsView.addShoppingCart(totalNum);
            return;
        }
        mGoodsView.showLoadingDialog();
        // Single-element arrays let all the per-request listeners share one counter and one error
        // slot.
        final int[] remain = {changed.size()};
        final String[] error = {null};
        for (final Goods cartData : changed) {
            mShoppingBiz.changeCartProduct(cartData, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(Integer data) {
                    // Storage changes only for requests that succeeded, so after a partial failure
                    // the stored counts mix old and new values.
                    mGoodsBiz.updateGoodsNumById(cartData.GoodsId, cartData.SupplierId, cartData.GoodsNumber);
                    finish();
                }

                @Override
                public void onError(String msg) {
                    // Only one message is kept: with several failures, the last one written is
                    // shown.
                    error[0] = msg;
                    finish();
                }

                private void finish() {
                    // The decrement is synchronized so that exactly one answer sees 0 and runs the
                    // tail, even across threads. Example: with 3 requests, the first two answers
                    // leave 2 and 1, and the third reaches 0 and continues.
                    synchronized (remain) {
                        if (--remain[0] > 0) {
                            return;
                        }
                    }
                    // Refreshes the product's stored count once, after every request has answered,
                    // whether they succeeded or failed.
                    mCategoryBiz.updateProductNum(product.ProductId, product.SupplierId);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            mGoodsView.dismissLoadingDialog();
                            // Any failure shows that error instead of the total, even when other
                            // requests succeeded.
                            if (error[0] == null) {
                                mGoodsView.addShoppingCart(totalNum);
                            } else {
                                mGoodsView.showResponseError(error[0]);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 收藏（isCollection）或取消收藏商品；结果（收藏 id，或 "-" 开头的错误码）在主线程交给 view
     */
    public void requestCollection(boolean isCollection, Product product, final MyResponseListener<String> view) {
        if (!MyApplication.getInstance().isNetWork()) {
            mGoodsView.showNetErrorToast();
            return;
        }
        mGoodsView.showLoadingDialog();
        // Wraps the caller's listener so that its result arrives on the main thread, after the
        // dialog is dismissed.
        MyResponseListener<String> listener = new MyResponseListener<String>() {
            @Override
            public void onResponse(final String data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.dismissLoadingDialog();
                        view.onResponse(data);
                    }
                });
            }

            @Override
            public void onError(String error) {
                // Errors become the result "0". The caller always gets onResponse, never onError,
                // and has to recognise failure from that value.
                onResponse("0");
            }
        };
        // Adding uses the ProductId, while cancelling uses the product's FavoriteId, so a cancel
        // needs FavoriteId set on the product.
        if (isCollection) {
            DetailBiz.getInstance(mGoodsView.getContext()).requestCollection(product.SupplierId, product.ProductId, listener);
        } else {
            DetailBiz.getInstance(mGoodsView.getContext()).requestCancelCollection(product.SupplierId, product.FavoriteId, listener);
        }
    }

    /**
     * 立即购买：提交结算，成功后进入确认订单
     */
    public void commitSettlement(List<Goods> goodsList, PanicBuyProduct panicBuy, String buyType) {
        if (!MyApplication.getInstance().isNetWork()) {
            mGoodsView.showNetErrorToast();
            return;
        }
        // Nothing in this presenter hides this loader; both outcomes hand control to view methods.
        mGoodsView.showCommitDataLoad();
        mGoodsBiz.commitSettlement(goodsList, panicBuy, buyType, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // data is the settlement JSON, passed unchanged to the order screen.
                        mGoodsView.startOrderActivity(data);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        mGoodsView.showResponseError(error);
                    }
                });
            }
        });
    }
}
