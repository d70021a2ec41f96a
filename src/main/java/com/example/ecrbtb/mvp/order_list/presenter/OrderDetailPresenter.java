/*
 * Presenter for an order detail screen: it checks the app's network flag, calls OrderListBiz or
 * OrderBiz with a MyResponseListener, and passes each result to IOrderDetailView. Each listener
 * callback reposts its view calls through an RxAndroid main-thread worker, so the view is only
 * touched on the Android main thread. The three fields are set once in the constructor and shared
 * by every request. Submitting an order chains a second pay request that starts only after the
 * submit succeeds, with one loading dialog covering both.
 */
package com.example.ecrbtb.mvp.order_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.order_list.biz.OrderListBiz;
import com.example.ecrbtb.mvp.order_list.view.IOrderDetailView;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDetail;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class OrderDetailPresenter implements BasePresenter {
    private IOrderDetailView mOrderDetailView;
    private OrderListBiz mOrderListBiz;
    private OrderBiz mOrderBiz;


    /**
     * Both biz objects come from getInstance with the view's context, so the view must be able to
     * supply that context while the presenter is still being built.
     */
    public OrderDetailPresenter(IOrderDetailView orderDetailView) {
        mOrderDetailView=orderDetailView;
        mOrderListBiz=OrderListBiz.getInstance(orderDetailView.getOrderDetailContext());
        mOrderBiz=OrderBiz.getInstance(orderDetailView.getOrderDetailContext());
    }

    /**
     * request Order Detail order data
     * @param order model
     */
    public void requestOrderDetailData(Order order) {
        // When offline nothing is requested; the view gets showNetError instead of the loading
        // page.
        if(MyApplication.getInstance().isNetWork()){
            mOrderDetailView.showLoadingPage();
            // The detail is looked up by the order's OddNumber, not its Id, so order must be
            // non-null with that field set.
            mOrderListBiz.requestDetailData(order.OddNumber, new MyResponseListener<OrderDetail>() {
                @Override
                public void onResponse(OrderDetail data) {
                    // Scheduling on a main-thread worker keeps orderDetailSuccess and
                    // showNormalPage on the UI thread, whichever thread delivers the response.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.orderDetailSuccess(data);
                            mOrderDetailView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the message is shown and the normal page restored, as on
                            // success, so the loading page is cleared after either reply.
                            mOrderDetailView.showMessage(error);
                            mOrderDetailView.showNormalPage();
                        }
                    });
                }
            });
        }else{
            mOrderDetailView.showNetError();
        }
    }

    /**
     * Unlike the other requests, this one shows no loading state and does nothing when offline;
     * only a successful reply reaches the view.
     */
    public void requestOrderPayEndTime(int orderId){
        if(MyApplication.getInstance().isNetWork()){
            mOrderListBiz.requestOrderPayEndTime(orderId, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String payEndTime) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.requestPayEndTimeSuucess(payEndTime);
                        }
                    });

                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    /**
     * Loads the address list behind a loading dialog; both callbacks dismiss the dialog before
     * handing the data or the error message to the view.
     */
    public void getAddressListData() {
        if(MyApplication.getInstance().isNetWork()){
            mOrderDetailView.showLoadingDialog();
            mOrderBiz.getAddressListData(new MyResponseListener<List<Address>>() {
                @Override
                public void onResponse(final List<Address> datas) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.getAddressListData(datas);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.showMessage(error);
                        }
                    });
                }
            });
        }else{
            mOrderDetailView.showNetError();
        }
    }

    /**
     * commit order data request
     * @param orderId order id
     * @param addressId address id
     * @param payTypeId pay type id
     */
    public void commitOrderData(final int orderId, int addressId, int payTypeId) {
        if(MyApplication.getInstance().isNetWork()){
            mOrderDetailView.showLoadingDialog();
            // The submit comes first; commitOrderSuccess is reported and then
            // requestOrderImmediatelyPay is issued from inside the main-thread runnable, so the
            // pay request starts only after a successful submit.
            mOrderListBiz.requestSubmitOrder(orderId, addressId, payTypeId, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.commitOrderSuccess(result);
                            mOrderListBiz.requestOrderImmediatelyPay(orderId, new MyResponseListener<String>() {
                                @Override
                                public void onResponse(final String result) {
                                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The loading dialog shown before the submit is
                                            // dismissed only here or in one of the two error
                                            // paths, so it stays up across both requests.
                                            mOrderDetailView.dismissLoadingDialog();
                                            mOrderDetailView.immediatelyPaySuccess(result);
                                        }
                                    });
                                }

                                @Override
                                public void onError(final String error) {
                                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                        @Override
                                        public void run() {
                                            mOrderDetailView.dismissLoadingDialog();
                                            mOrderDetailView.showMessage(error);
                                        }
                                    });
                                }
                            });
                        }
                    });

                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // A submit failure ends the chain, so the pay request is never made.
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.showMessage(error);
                        }
                    });
                }
            });
        }else{
            mOrderDetailView.showNetError();
        }

    }

    /**
     * The item's price text comes from OrderListBiz.getOrderPriceRules with its price, sales
     * integral and deduction integral, passing true as the last argument.
     */
    public String getOrderItemPrice(OrderItem item) {
        return mOrderListBiz.getOrderPriceRules(item.Price,item.SalesIntegral, item.DeductionIntegral,true);
    }

}
