/*
 * Loads pages of pre-sale group products for a list screen and maps each outcome onto
 * IPreSaleListView, handling a first load, a pull-to-refresh and a load-more differently.
 * Callbacks are moved to the Android main thread before the view is touched, and being offline is
 * reported without sending any request.
 */
package com.example.ecrbtb.mvp.pre_sale.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.pre_sale.view.IPreSaleListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PreSaleListPresenter implements BasePresenter {
    private IPreSaleListView mPreSaleListView;
    private GroupListBiz mGroupListBiz;

    public PreSaleListPresenter(IPreSaleListView preSaleListView) {
        this.mPreSaleListView = preSaleListView;
        // GroupListBiz is obtained with the view's context, which must be available at
        // construction.
        this.mGroupListBiz = GroupListBiz.getInstance(this.mPreSaleListView.getGroupListContext());
    }

    public void requestGroupListData(int groupStatus, int pageIndex, boolean isLoadMore, boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            // Only a first load covers the screen with the loading page; pulls and load-more keep
            // their own indicators.
            if (!(isLoadMore || isPull)) {
                this.mPreSaleListView.showLoadingPage();
            }
            this.mGroupListBiz.requestGroupListData(2, groupStatus, pageIndex, new MyResponseListener<PageData<GroupProduct>>() {
                @Override
                public void onResponse(PageData<GroupProduct> pageData) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // If both flags are set, load-more handling wins and the refresh
                            // indicator is not stopped.
                            if (isLoadMore) {
                                // More pages remain while PageIndex is below TotalPage: page 2 of
                                // 3 re-enables load-more, page 3 of 3 ends it.
                                if (pageData.PageIndex < pageData.TotalPage) {
                                    PreSaleListPresenter.this.mPreSaleListView.loadMoreComplete();
                                } else {
                                    PreSaleListPresenter.this.mPreSaleListView.loadMoreEnd();
                                }
                            } else if (isPull) {
                                PreSaleListPresenter.this.mPreSaleListView.completRefreshing();
                            }
                            // The data is delivered after the indicators settle, with isLoadMore
                            // passed through so the view knows which kind of load it was.
                            PreSaleListPresenter.this.mPreSaleListView.requestDataSuucess(pageData.Data, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isLoadMore) {
                                PreSaleListPresenter.this.mPreSaleListView.loadMoreFailed();
                            } else if (isPull) {
                                PreSaleListPresenter.this.mPreSaleListView.completRefreshing();
                            }
                            PreSaleListPresenter.this.mPreSaleListView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
            return;
        }
        // Offline, a load-more only reports the error at the footer, while a first load or pull
        // replaces the screen with the network error page.
        if (isLoadMore) {
            this.mPreSaleListView.showLoadMoreNetError();
        } else {
            if (isPull) {
                this.mPreSaleListView.completRefreshing();
            }
            this.mPreSaleListView.showNetErrorPage();
        }
    }
}
