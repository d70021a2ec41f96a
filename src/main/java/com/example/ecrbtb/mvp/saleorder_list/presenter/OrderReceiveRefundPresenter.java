/*
 * Loads an order's ReceiveRefund data: when online it shows the loading page, requests the data
 * from SaleOrderListBiz by order Id, and on the Android main thread hands the result, or null
 * after showing the error, to orderReceiveRefundSuccess before returning to the normal page.
 * Offline, no request is sent and the view only gets showNetError.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.bean.ReceiveRefund;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderReceiveRefundView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class OrderReceiveRefundPresenter implements BasePresenter {

    private IOrderReceiveRefundView mOrderReceiveRefundView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public OrderReceiveRefundPresenter(IOrderReceiveRefundView OrderReceiveRefundView) {
        this.mOrderReceiveRefundView = OrderReceiveRefundView;
        // The biz is obtained through the view's context, so the view must supply it at
        // construction.
        this.mSaleOrderListBiz = SaleOrderListBiz.getInstance(OrderReceiveRefundView.getOrderReceiveRefundContext());
    }

    public void requestOrderReceiveRefundData(Order order) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderReceiveRefundView.showLoadingPage();
            // order must be non-null, since its Id is read to build the request.
            mSaleOrderListBiz.requestReceiveRefundData(order.Id, new MyResponseListener<ReceiveRefund>() {
                @Override
                public void onResponse(final ReceiveRefund data) {
                    // Callbacks are moved onto the main thread because they update views.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderReceiveRefundView.orderReceiveRefundSuccess(data);
                            mOrderReceiveRefundView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderReceiveRefundView.showMessage(error);
                            // The view must accept null here, right after the error message is
                            // shown.
                            mOrderReceiveRefundView.orderReceiveRefundSuccess(null);
                            mOrderReceiveRefundView.showNormalPage();
                        }
                    });
                }
            });
        } else {
            mOrderReceiveRefundView.showNetError();
        }
    }
}
