/*
 * Drives the panic-buy list screen in three modes: a first load, a pull-to-refresh (isPull) and
 * loading the next page (isLoadMore). It first checks the network and, when offline, shows the
 * matching error state without making a request. Otherwise it shows the loading page only for a
 * first load, then asks PanicBuyListBiz for the page. Each callback is posted to the Android main
 * thread through an RxJava worker before the view is updated. The refresh indicator is stopped and
 * success or failure is reported together with the isLoadMore flag.
 */
package com.example.ecrbtb.mvp.panic_buy.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.panic_buy.biz.PanicBuyListBiz;
import com.example.ecrbtb.mvp.panic_buy.view.IPanicBuyListView;
import com.example.ecrbtb.mvp.supplier.order.bean.ListDataResponse;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PanicBuyListPresenter implements BasePresenter {
    private IPanicBuyListView mPanicBuyListView;
    private PanicBuyListBiz mPanicBuyBiz;

    public PanicBuyListPresenter(IPanicBuyListView panicBuyListView) {
        mPanicBuyListView = panicBuyListView;
        // The view's context only matters if this call is the one that first creates the shared
        // biz instance.
        mPanicBuyBiz = PanicBuyListBiz.getInstance(mPanicBuyListView.getPanicBuyContext());
    }

    public void requestPanicBuyListData(int dataType, int pageIndex, String searchKey, String sortKey,
                                        String orderBy, final boolean isLoadMore, final boolean isPull) {
        // When offline, a load-more failure shows only the inline error; a first load or refresh
        // shows the full network error page, and a refresh first stops its indicator.
        if (!MyApplication.getInstance().isNetWork()) {
            if (isLoadMore) {
                mPanicBuyListView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mPanicBuyListView.completRefreshing();
                }
                mPanicBuyListView.showNetErrorPage();
            }
            return;
        }
        // Pull and load-more requests already show their own indicators, so the full-page loader
        // is used only for a first load.
        if (!isLoadMore && !isPull) {
            mPanicBuyListView.showLoadingPage();
        }
        mPanicBuyBiz.requestPanicBuyData(dataType, pageIndex, searchKey, sortKey, orderBy, new MyResponseListener<ListDataResponse<PanicBuyProduct>>() {
            @Override
            public void onResponse(final ListDataResponse<PanicBuyProduct> data) {
                // The view is updated through a main-thread worker, whatever thread delivered the
                // response.
                Scheduler.Worker handler = AndroidSchedulers.mainThread().createWorker();
                handler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (isPull) {
                            mPanicBuyListView.completRefreshing();
                        }
                        mPanicBuyListView.requestDataSuucess(data, isLoadMore);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                Scheduler.Worker handler = AndroidSchedulers.mainThread().createWorker();
                handler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // A load-more failure is marked on the footer, and a failed refresh only
                        // stops its indicator; in both cases requestDataFailed then receives the
                        // error and the mode.
                        if (isLoadMore) {
                            mPanicBuyListView.loadMoreFailed();
                        } else {
                            if (isPull) {
                                mPanicBuyListView.completRefreshing();
                            }
                        }
                        mPanicBuyListView.requestDataFailed(error, isLoadMore);
                    }
                });
            }
        });
    }
}
