/*
 * Loads one sale order's detail for its screen: after a connectivity check it shows the loading
 * page, asks SaleOrderListBiz for the detail by the order's OddNumber, and posts the result or
 * error to the view on the Android main thread. It also formats an order item's price through the
 * same biz.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDetail;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class OrderDetailPresenter implements BasePresenter {

    private IOrderDetailView mOrderDetailView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public OrderDetailPresenter(IOrderDetailView OrderDetailView) {
        this.mOrderDetailView = OrderDetailView;
        // The biz is obtained through the view's context, which must be available when the
        // presenter is built.
        this.mSaleOrderListBiz = SaleOrderListBiz.getInstance(OrderDetailView.getOrderDetailContext());
    }

    public void requestOrderDetailData(Order order) {
        // Offline, no request is made and the view only gets showNetError.
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingPage();
            mSaleOrderListBiz.requestDetailData(order.OddNumber, new MyResponseListener<OrderDetail>() {
                @Override
                public void onResponse(final OrderDetail data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The detail is passed to the view before the page returns to normal.
                            mOrderDetailView.orderDetailSuccess(data);
                            mOrderDetailView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the invoice and log presenters, an error does not call
                            // orderDetailSuccess with null; the view receives only the message and
                            // the normal page.
                            mOrderDetailView.showMessage(error);
                            mOrderDetailView.showNormalPage();
                        }
                    });
                }
            });
        } else {
            mOrderDetailView.showNetError();
        }
    }

    public String getOrderItemPrice(OrderItem item) {
        // The item's Price, SalesIntegral and DeductionIntegral go to the biz's price rules with
        // the flag set to true.
        return mSaleOrderListBiz.getOrderPriceRules(item.Price, item.SalesIntegral, item.DeductionIntegral, true);
    }
}
