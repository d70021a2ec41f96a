/*
 * Connects the store list screen to its data layer. Each public method first checks whether the
 * application reports a network, then hands a request with a listener to StoreListBiz or UserBiz.
 * Results for the list and for store login are posted to the Android main thread before
 * IStoreListView is called, so the view only receives UI calls there. Store types and levels are
 * not shown on screen; they are stored on the MyApplication instance for other code to read.
 * Beyond the view and the two biz objects set in the constructor, the presenter keeps no state.
 */
package com.example.ecrbtb.mvp.supplier.store.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.order.bean.ListDataResponse;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreLevel;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreType;
import com.example.ecrbtb.mvp.supplier.store.biz.StoreListBiz;
import com.example.ecrbtb.mvp.supplier.store.view.IStoreListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class StoreListPresenter implements BasePresenter {

    private IStoreListView mStoreListView;
    private StoreListBiz mStoreListBiz;
    private UserBiz mUserBiz;

    public StoreListPresenter(IStoreListView storeListView) {
        mStoreListView = storeListView;
        // Both biz objects come from getInstance with the view's context, so the view must already
        // be able to supply getStoreContext when the presenter is built.
        mStoreListBiz = StoreListBiz.getInstance(mStoreListView.getStoreContext());
        mUserBiz = UserBiz.getInstance(mStoreListView.getStoreContext());
    }

    /**
     * The two flags choose which progress and failure UI is used. Neither set means a first load
     * with a full-page loader, isPull means a pull-to-refresh, and isLoadMore means appending a
     * page. Example: (key, 1, false, true) skips the loading page; on success it closes the
     * refresh and hands page 1 to the view with isLoadMore false, so the view can replace the
     * list.
     */
    public void getStoreListData(String searchKey, int pageIndex, final boolean isLoadMore, final boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            // 非加载更多、非下拉刷新，则显示页面加载动画
            if (!isLoadMore && !isPull) {
                mStoreListView.showLoadingPage();
            }
            MyResponseListener<ListDataResponse<Store>> responseListener = new MyResponseListener<ListDataResponse<Store>>() {
                @Override
                public void onResponse(final ListDataResponse<Store> data) {
                    // The callbacks touch the view, so they are re-posted to the Android main
                    // thread, with a fresh worker made for each single task.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                // 关闭下拉刷新
                                mStoreListView.completeRefresh();
                            }
                            // A null response is passed as a null list with count 0 instead of
                            // failing, which leaves the view to decide how to show an empty
                            // result.
                            mStoreListView.getStoreListData((data != null) ? data.data : null, data != null ? data.count : 0, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The error text is always shown; the branch below only decides which
                            // failure state replaces the loading UI.
                            mStoreListView.showError(error);
                            if (isLoadMore) {
                                // 请求加载更多网络异常
                                mStoreListView.loadMoreFail();
                            } else {
                                if (isPull) {
                                    // 关闭下拉刷新
                                    mStoreListView.completeRefresh();
                                }
                                // 显示页面网络异常
                                mStoreListView.showNetErrorPage();
                            }
                        }
                    });
                }
            };
            mStoreListBiz.requestStoreListData(searchKey, pageIndex, responseListener);
        } else {
            // Offline, no request is made and no loading page was shown. A load-more failure stays
            // in the list footer, while any other load shows the full-page network error.
            if (isLoadMore) {
                // 请求加载更多网络异常
                mStoreListView.showLoadMoreNetError();
            } else {
                // 显示页面网络异常
                mStoreListView.showNetErrorPage();
            }
        }
    }

    /**
     * Fetches store types and caches them on MyApplication. onError is empty, so a failed request
     * leaves the previously stored value in place and the view is told nothing.
     */
    public void getStoretTypeData() {
        if (!MyApplication.getInstance().isNetWork()) {
            // 显示网络异常
            mStoreListView.showNetError();
        } else {
            mStoreListBiz.requestStoretTypeData(new MyResponseListener<List<StoreType>>() {
                @Override
                public void onResponse(List<StoreType> storeTypes) {
                    MyApplication.getInstance().setStoreTypes(storeTypes);
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }

    /**
     * Follows the same pattern as getStoretTypeData for store levels. The listener stores the list
     * on MyApplication directly without posting to the main thread, since it touches no view.
     */
    public void getStoretLevelData() {
        if (!MyApplication.getInstance().isNetWork()) {
            // 显示网络异常
            mStoreListView.showNetError();
        } else {
            mStoreListBiz.requestStoretLevelData(new MyResponseListener<List<StoreLevel>>() {
                @Override
                public void onResponse(List<StoreLevel> storeLevels) {
                    MyApplication.getInstance().setStoreLevels(storeLevels);
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }

    /**
     * Logs in on behalf of the given store. The loading dialog opened here is dismissed on the
     * main thread on both the success and error paths, before the result or error is reported.
     */
    public void requestStorelogin(int storeId) {
        if (!MyApplication.getInstance().isNetWork()) {
            mStoreListView.showNetError();
        } else {
            mStoreListView.showLoadingDialog("代客户登录中……");
            mUserBiz.storeLogin(storeId, new MyResponseListener<Store>() {
                @Override
                public void onResponse(final Store data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mStoreListView.dismissLoadingDialog();
                            mStoreListView.storeLoginSucces(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mStoreListView.dismissLoadingDialog();
                            mStoreListView.showError(error);
                        }
                    });
                }
            });
        }
    }
}
