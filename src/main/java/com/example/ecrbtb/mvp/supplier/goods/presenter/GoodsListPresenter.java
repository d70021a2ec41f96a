/*
 * Feeds the supplier product list screen with the category tree (cached and remote), paged product
 * lists, product counts and price text from GoodsBiz. Each remote call checks connectivity and
 * then delivers to the view on the main thread. The isPull and isLoadMore flags decide which
 * indicator is cleared and how errors appear. When isLoadMore is false, a pull refresh always ends
 * with completeRefresh, whether the call succeeds, fails or has no network. A failed load-more
 * reports loadMoreFail or showLoadMoreNetError instead of replacing the page with an error page.
 */
package com.example.ecrbtb.mvp.supplier.goods.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsListResponse;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsNum;
import com.example.ecrbtb.mvp.supplier.goods.biz.GoodsBiz;
import com.example.ecrbtb.mvp.supplier.goods.view.IGoodsListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class GoodsListPresenter implements BasePresenter {

    private IGoodsListView mGoodsListView;
    private GoodsBiz mGoodsBiz;
    private CategoryBiz categoryBiz;

    public GoodsListPresenter(IGoodsListView goodsListView) {
        this.mGoodsListView = goodsListView;
        mGoodsBiz = GoodsBiz.getInstance(mGoodsListView.getGoodsContext());
        categoryBiz = CategoryBiz.getInstance(mGoodsListView.getGoodsContext());
    }

    /**
     * 获取商品价格
     */
    public String getProductPrice(Product product) {
        // Price text comes from GoodsBiz's price-rule formatting.
        return mGoodsBiz.getPriceRulesData(product);
    }

    /**
     * 获取本地化品类数据
     */
    public List<MultiItemEntity> getCategoryMultiData() {
        // Cached category data goes through getMultiItems with true, while fresh server data below
        // uses false.
        return categoryBiz.getMultiItems(true, mGoodsBiz.getLoaclCategoryData());
    }

    /**
     * 获取品类数据
     * @param isPull   是否下拉刷新
     */
    public void requestCategoryData(final boolean isPull) {
        if (!MyApplication.getInstance().isNetWork()) {
            // The refresh indicator is stopped even offline, so a pull never leaves the spinner
            // running.
            if (isPull) {
                mGoodsListView.completeRefresh();
            }
            mGoodsListView.showLoadCategoryNetError();
        } else {
            mGoodsBiz.requestCategoryDate(0, 0, new MyResponseListener<List<Category>>() {
                @Override
                public void onResponse(final List<Category> data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mGoodsListView.completeRefresh();
                            }
                            // completeRefresh runs before the categories are delivered.
                            mGoodsListView.getCategorySuccess(categoryBiz.getMultiItems(false, data));
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mGoodsListView.completeRefresh();
                            }
                            // A failed category load shows the error text but no error page.
                            mGoodsListView.showError(error);
                        }
                    });
                }
            });
        }
    }

    /**
     * 获取商品列表
     * @param type              商品类型
     * @param categoryId        品类ID
     * @param key               搜索关键字
     * @param page              分页数
     * @param isLoadMore        是否加载更多
     * @param isPull            是否下拉刷新
     */
    public void getGoodsListData(String type, int categoryId, String key, int page, final boolean isLoadMore, final boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            // The full-page loading state is shown only for a plain first load; pulls and
            // load-more keep their own indicators.
            if (!isLoadMore && !isPull) {
                mGoodsListView.showLoadingPage();
            }
            mGoodsBiz.requestGoodsListData(type, categoryId, key, page, new MyResponseListener<GoodsListResponse>() {
                @Override
                public void onResponse(final GoodsListResponse data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mGoodsListView.completeRefresh();
                            }
                            // isLoadMore is passed to the view together with the data.
                            mGoodsListView.getGoodsData(data, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The error text is shown on every failure. A load-more then only
                            // marks its footer as failed, while other loads switch to the error
                            // page.
                            mGoodsListView.showError(error);
                            if (isLoadMore) {
                                mGoodsListView.loadMoreFail();
                            } else {
                                if (isPull) {
                                    mGoodsListView.completeRefresh();
                                }
                                mGoodsListView.showNetErrorPage();
                            }
                        }
                    });
                }
            });

        } else {
            // Offline handling matches the failure paths: load-more gets its own network error and
            // other loads get the error page.
            if (isLoadMore) {
                mGoodsListView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mGoodsListView.completeRefresh();
                }
                mGoodsListView.showNetErrorPage();
            }
        }
    }

    /**
     * 获取商品数量
     * @param categoryId    品类ID
     * @param key           搜索关键字
     */
    public void getGoodsNumData(int categoryId, String key) {
        if (!MyApplication.getInstance().isNetWork()) {
            // When offline, counts are not requested and only a network error is shown.
            mGoodsListView.showNetError();
        } else {
            mGoodsBiz.requestGoodsNumData(categoryId, key, new MyResponseListener<GoodsNum>() {
                @Override
                public void onResponse(final GoodsNum data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGoodsListView.getGoodsNum(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGoodsListView.showError(error);
                        }
                    });
                }
            });
        }
    }
}
