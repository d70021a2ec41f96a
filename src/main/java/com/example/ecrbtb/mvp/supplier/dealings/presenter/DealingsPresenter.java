/*
 * Loads pages of supplier dealings for the dealings list screen and reports the outcome to an
 * IDealingsView. getAchievementData checks connectivity, then requests one page through
 * DealingsBiz with the keyword and date range. It posts success or failure to the main thread and
 * passes isLoadMore along with the result.
 */
package com.example.ecrbtb.mvp.supplier.dealings.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.supplier.dealingpay.biz.DealingPayBiz;
import com.example.ecrbtb.mvp.supplier.dealings.bean.DealingsResponse;
import com.example.ecrbtb.mvp.supplier.dealings.biz.DealingsBiz;
import com.example.ecrbtb.mvp.supplier.dealings.view.IDealingsView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Description：往来账展示界面Presenter
 */

public class DealingsPresenter implements BasePresenter{
    private DealingsBiz mDealingsBiz;
    private DealingPayBiz mDealingPayBiz;
    private IDealingsView mDealingsView;

    public DealingsPresenter(IDealingsView dealingsView) {
        this.mDealingsView = dealingsView;
        mDealingsBiz = DealingsBiz.getInstance(mDealingsView.getDealingsContext());
        mDealingPayBiz = DealingPayBiz.getInstance(mDealingsView.getDealingsContext());
    }

    /**
     * isLoadMore marks fetching a further page and isPull marks a pull-to-refresh. Either one
     * suppresses the full-screen loading page, which appears only for a first plain load.
     */
    public void getAchievementData(final String keyword, final String beginTime, final String endTime, final int pageIndex, final boolean isLoadMore,final boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            if (!isLoadMore && !isPull) {
                mDealingsView.showLoadingPage();
            }
            mDealingsBiz.requestDealingsData(keyword, beginTime, endTime, pageIndex, new MyResponseListener<DealingsResponse>() {
                @Override
                public void onResponse(final DealingsResponse data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh indicator is stopped before the data is delivered, and
                            // only when the request came from a pull.
                            if (isPull)
                                mDealingsView.completeRefresh();
                            mDealingsView.requestDealingsDataSuucess(data,isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String msg) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // An error message is shown for every failure, and
                            // requestDealingsDataFailed also receives isLoadMore.
                            mDealingsView.showError(msg);
                            if (isPull)
                                mDealingsView.completeRefresh();
                            mDealingsView.requestDealingsDataFailed(msg,isLoadMore);
                        }
                    });
                }
            });
        } else {
            // When offline during load-more, only the load-more network error is signalled,
            // without the error page. Otherwise the refresh indicator is stopped if pulling, and
            // the error page is shown.
            if (isLoadMore) {
                mDealingsView.showLoadMoreNetError();
            } else {
                if (isPull)
                    mDealingsView.completeRefresh();
                mDealingsView.showErrorPage();
            }
        }
    }
}
