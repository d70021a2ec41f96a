/*
 * Connects the dealing account screen to DealingPayBiz. Each method checks the network, shows
 * loading state, sends the request and posts every callback to the Android main thread before
 * updating the view. getDealingPayListData loads the list and treats pull-to-refresh differently
 * from a first load. requestMergePayInfo joins the chosen rows' ids with commas and reports the
 * merged payment result behind a loading dialog.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPayResponse;
import com.example.ecrbtb.mvp.supplier.dealingpay.biz.DealingPayBiz;
import com.example.ecrbtb.mvp.supplier.dealingpay.view.DealingPayListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class DealingPayListPresenter implements BasePresenter {
    private DealingPayListView mDealingPayView;
    private DealingPayBiz mDealingPayBiz;

    public DealingPayListPresenter(DealingPayListView dealingPayListView) {
        mDealingPayView = dealingPayListView;
        // The view's context seeds the shared biz instance, which is built only on the first
        // getInstance call.
        mDealingPayBiz = DealingPayBiz.getInstance(mDealingPayView.getCollectContext());
    }

    /**
     * 获取往来账户数据
     *
     * @param storeId 门店ID
     * @param isPull  是否下拉刷新
     */
    public void getDealingPayListData(int storeId, final boolean isPull) {
        if (MyApplication.getInstance().isNetWork()) {
            // A pull already shows its own refresh indicator, so the full loading page appears
            // only on a normal load.
            if (!isPull) {
                mDealingPayView.showLoadingPage();
            }
            // Store id is the only filter; the odd number and both times are sent empty.
            mDealingPayBiz.requestDealingPayData(storeId,"","","", new MyResponseListener<DealingPayResponse>() {
                @Override
                public void onResponse(final DealingPayResponse data) {
                    // Work is posted through an RxAndroid main-thread worker so the view is only
                    // touched on the main thread.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Stops the refresh indicator first, then hands over data.data, the
                            // row list inside the response.
                            if(isPull){
                                mDealingPayView.completeRefresh();
                            }
                            mDealingPayView.getDealingPayList(data.data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mDealingPayView.showError(error);
                            if(isPull){
                                mDealingPayView.completeRefresh();
                            }
                            // Every error, including a response whose Success is false, shows its
                            // message and then the empty page.
                            mDealingPayView.showEmptyPage();
                        }
                    });
                }
            });
        } else {
            // Offline during a pull keeps the current list, reports the network error and stops
            // the spinner; offline on a first load shows the error page instead.
            if(isPull){
                mDealingPayView.showNetError();
                mDealingPayView.completeRefresh();
            }else {
                mDealingPayView.showErrorPage();
            }
        }
    }

    /**
     * 获取合并支付接口
     */
    public void requestMergePayInfo(List<DealingPay> chooseOrders) {
        if(MyApplication.getInstance().isNetWork()) {
            mDealingPayView.showLoadingDialog("数据加载中……");
            mDealingPayBiz.requestMergePayInfoData(getMergeOrderIds(chooseOrders),new MyResponseListener<String>() {
            @Override
            public void onResponse(final String data) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog opened before the request is closed on both outcomes before
                        // the result or error is shown.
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
        }else {
            // No dialog has been opened on this path, so only the network error is shown.
            mDealingPayView.showNetError();
        }
    }

    /**
     * Puts commas only between ids: 5, 8 and 12 give "5,8,12", a single 7 gives "7", and a null or
     * empty list gives an empty string.
     */
    public String getMergeOrderIds(List<DealingPay> orders){
        StringBuffer oIdBuffer = new StringBuffer();
        if(orders != null && !orders.isEmpty()) {
            int i = 0;
            for (DealingPay order : orders) {
                oIdBuffer.append(order.Id);
                // i tracks the position so the last id gets no trailing comma.
                if(i < orders.size() - 1) oIdBuffer.append(",");
                i++;
            }
        }
        return oIdBuffer.toString();
    }

}
