/*
 * Loads an order's invoice for its screen: after a connectivity check it shows the loading page,
 * asks SaleOrderListBiz for the invoice by order Id, and posts the outcome to the view on the
 * Android main thread. A failed request still ends in orderInvoiceSuccess, with null, so success
 * and failure both leave the loading page through the same path.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderInvoiceView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class OrderInvoicePresenter implements BasePresenter {

    private IOrderInvoiceView mOrderInvoiceView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public OrderInvoicePresenter(IOrderInvoiceView OrderInvoiceView) {
        this.mOrderInvoiceView = OrderInvoiceView;
        // The context for the biz comes from the view, which must provide it at construction.
        this.mSaleOrderListBiz = SaleOrderListBiz.getInstance(OrderInvoiceView.getOrderInvoiceContext());
    }

    public void requestOrderInvoiceData(Order order) {
        if (MyApplication.getInstance().isNetWork()) {
            // The loading page is shown only when a request is actually sent; offline, the view
            // gets showNetError instead.
            mOrderInvoiceView.showLoadingPage();
            mSaleOrderListBiz.requestInvoiceData(order.Id, new MyResponseListener<OrderInvoice>() {
                @Override
                public void onResponse(final OrderInvoice data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The invoice reaches the view before the page turns back to normal.
                            mOrderInvoiceView.orderInvoiceSuccess(data);
                            mOrderInvoiceView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderInvoiceView.showMessage(error);
                            // The view must accept a null invoice here, right after the error
                            // message is shown.
                            mOrderInvoiceView.orderInvoiceSuccess(null);
                            mOrderInvoiceView.showNormalPage();
                        }
                    });
                }
            });
        } else {
            mOrderInvoiceView.showNetError();
        }
    }
}
