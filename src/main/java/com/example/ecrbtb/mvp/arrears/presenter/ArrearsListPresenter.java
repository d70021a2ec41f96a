/*
 * Loads a paged list of arrears orders and starts a combined payment for chosen orders, linking a
 * view to a business object obtained from the view's context. Each request first checks the
 * network; when offline, the view is told at once and no request is made. Results come back
 * through listener callbacks and are posted to the Android main thread before the view is touched.
 * The isLoadMore and isPull flags decide which loading and error screens appear.
 */
package com.example.ecrbtb.mvp.arrears.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsOrder;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsResponse;
import com.example.ecrbtb.mvp.arrears.biz.ArrearsBiz;
import com.example.ecrbtb.mvp.arrears.view.ArrearsListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 待还款订单列表Presenter
 */
public class ArrearsListPresenter implements BasePresenter {

    private ArrearsListView mDealingPayView;
    private ArrearsBiz mDealingPayBiz;

    public ArrearsListPresenter(ArrearsListView dealingPayListView) {
        this.mDealingPayView = dealingPayListView;
        // The business object comes from getInstance with the view's context, so the view must
        // already supply that context when this constructor runs.
        mDealingPayBiz = ArrearsBiz.getInstance(mDealingPayView.getArrearsContext());
    }

    /**
     * 获取待还款订单列表
     * 数据
     * @param oddNumber
     * @param pageIndex
     * @param isLoadMore
     * @param isPull
     */
    public void getArrearsOrderListData(String oddNumber, int pageIndex, final boolean isLoadMore, final boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            // The full loading page appears only on a first load; pull-to-refresh and load-more
            // use their own indicators.
            if (!isLoadMore && !isPull) {
                mDealingPayView.showLoadingPage();
            }
            mDealingPayBiz.requestArrearsOrders(oddNumber, pageIndex,
                    new MyResponseListener<ArrearsResponse>() {
                        @Override
                        public void onResponse(final ArrearsResponse data) {
                            // View updates are scheduled on the main thread, whichever thread
                            // delivers the callback.
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

                                @Override
                                public void run() {
                                    if (isPull) {
                                        mDealingPayView.completeRefresh();
                                    }
                                    // isLoadMore is passed through so the view can tell a next
                                    // page from a first page or a refresh.
                                    mDealingPayView.getArrearsOrderList(data, isLoadMore);
                                }
                            });
                        }

                        @Override
                        public void onError(final String error) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

                                @Override
                                public void run() {
                                    mDealingPayView.showError(error);
                                    // A failed next page only signals loadMoreFail. A failed first
                                    // load or refresh shows the network error page, and also stops
                                    // the refresh indicator when the request came from a pull.
                                    if (isLoadMore) {
                                        mDealingPayView.loadMoreFail();
                                    } else {
                                        if (isPull) {
                                            mDealingPayView.completeRefresh();
                                        }
                                        mDealingPayView.showNetErrorPage();
                                    }
                                }
                            });
                        }
                    }
            );
        } else {
            // Offline, a load-more shows its own network error, while any other load shows the
            // full error page.
            if (isLoadMore) {
                mDealingPayView.showLoadMoreNetError();
            } else {
                mDealingPayView.showNetErrorPage();
            }
        }
    }

    /**
     * 请求合并支付信息
     * @param dealingPayList
     */
    public void requestMergePayInfo(List<ArrearsOrder> dealingPayList) {
        if (MyApplication.getInstance().isNetWork()) {
            // The dialog stays up until one of the two callbacks runs, and both dismiss it before
            // doing anything else.
            mDealingPayView.showLoadingDialog("数据加载中……");
            mDealingPayBiz.requestMergePayInfoData(getMergeOrderIds(dealingPayList), new MyResponseListener<String>() {

                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

                        @Override
                        public void run() {
                            mDealingPayView.dismissLoadingDialog();
                            mDealingPayView.getMergePayInfoSuccess(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {

                        @Override
                        public void run() {
                            mDealingPayView.dismissLoadingDialog();
                            mDealingPayView.showError(error);
                        }
                    });
                }
            });
        } else {
            mDealingPayView.showNetError();
        }
    }

    /**
     * 获取合并支付订单id字符串
     * @param orders
     * @return
     */
    public String getMergeOrderIds(List<ArrearsOrder> orders) {
        // For orders with Id 5, 8 and 13 the result is "5,8,13". The counter i finds the last
        // element, so no comma trails. A null or empty list gives an empty string.
        StringBuffer oIdBuffer = new StringBuffer();
        int i = 0;
        if (orders != null && !orders.isEmpty()) {
            for (ArrearsOrder order : orders) {
                oIdBuffer.append(order.Id);
                if (i < orders.size() - 1) {
                    oIdBuffer.append(",");
                }
                i++;
            }
        }
        return oIdBuffer.toString();
    }

    /**
     * 获取订单的价格
     * @param order
     * @return
     */
    public String getOrderPrice(ArrearsOrder order) {
        // The order's payables, payable integral and deduction integral go to the business object,
        // which builds the price text.
        return mDealingPayBiz.getOrderPriceRules(order.Payables, order.PayableIntegral, order.DeductionIntegral, true);
    }

}
