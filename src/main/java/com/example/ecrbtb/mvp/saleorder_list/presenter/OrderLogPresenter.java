/*
 * Loads an order's log entries: when online it shows the loading page, requests the list from
 * SaleOrderListBiz by order Id, and on the Android main thread passes the list, or null after an
 * error message, to orderLogSuccess before restoring the normal page. Offline, only showNetError
 * is called.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderLog;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderLogView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class OrderLogPresenter implements BasePresenter {

    private IOrderLogView mOrderLogView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public OrderLogPresenter(IOrderLogView OrderLogView) {
        this.mOrderLogView = OrderLogView;
        // The view's context is used to obtain the biz, so it must be ready at construction.
        this.mSaleOrderListBiz = SaleOrderListBiz.getInstance(OrderLogView.getOrderLogContext());
    }

    public void requestOrderLogData(Order order) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderLogView.showLoadingPage();
            // order must be non-null, since its Id is read to build the request.
            mSaleOrderListBiz.requestLoginfoData(order.Id, new MyResponseListener<List<OrderLog>>() {
                @Override
                public void onResponse(final List<OrderLog> datas) {
                    // Callbacks are moved onto the main thread because they update views.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderLogView.orderLogSuccess(datas);
                            mOrderLogView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderLogView.showMessage(error);
                            // The view must handle a null list here, right after the error
                            // message.
                            mOrderLogView.orderLogSuccess(null);
                            mOrderLogView.showNormalPage();
                        }
                    });
                }
            });
        } else {
            mOrderLogView.showNetError();
        }
    }
}
