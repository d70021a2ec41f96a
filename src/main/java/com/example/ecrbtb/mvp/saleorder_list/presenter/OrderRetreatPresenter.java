/*
 * Fetches retreat data for one order through the shared SaleOrderListBiz and reports the result to
 * an IOrderRetreatView. A network check runs first. When offline, only the net-error view is shown
 * and no request is sent. When online, the loading page appears, the request runs, and both
 * outcomes are posted to the Android main thread before the view is touched. Each outcome ends by
 * restoring the normal page.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRetreat;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderRetreatView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class OrderRetreatPresenter implements BasePresenter {

    private IOrderRetreatView mOrderRetreatView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public OrderRetreatPresenter(IOrderRetreatView OrderRetreatView){
        mOrderRetreatView = OrderRetreatView;
        // The business object comes from SaleOrderListBiz.getInstance with the view's context, so
        // the view must already be able to supply that context when this presenter is built.
        mSaleOrderListBiz = SaleOrderListBiz.getInstance(OrderRetreatView.getOrderRetreatContext());
    }

    public void requestOrderRetreatData(Order order){
        if (MyApplication.getInstance().isNetWork()){
            mOrderRetreatView.showLoadingPage();
            // order is dereferenced for its Id, so it must be non-null.
            mSaleOrderListBiz.requestRetreatData(order.Id, new MyResponseListener<OrderRetreat>() {
                @Override
                public void onResponse(OrderRetreat data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatView.orderRetreatSuccess(data);
                            mOrderRetreatView.showNormalPage();
                        }
                    });

                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderRetreatView.showMessage(error);
                            // Failure still calls orderRetreatSuccess, passing null, so the view's
                            // handler must accept a null result.
                            mOrderRetreatView.orderRetreatSuccess(null);
                            mOrderRetreatView.showNormalPage();
                        }
                    });

                }
            });
        }else{
            mOrderRetreatView.showNetError();
        }
    }
}
