/*
 * Drives a sales-order list screen: paging and refreshing the list, confirming receipt,
 * cancelling, and loading and submitting price adjustments. It also has local helpers for price
 * text, status filters and a payment sign string. Every network action checks connectivity first;
 * when offline it shows an error on the view and sends nothing. Online requests all go through one
 * SaleOrderListBiz, and most callbacks are posted to the Android main thread before they update
 * the view. Dialog-style actions pair showLoadingDialog with dismissLoadingDialog on both the
 * success and error paths.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.ISaleOrderListView;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class SaleOrderListPresenter implements BasePresenter {

    private ISaleOrderListView mSaleOrderListView;
    private SaleOrderListBiz mSaleOrderListBiz;

    public SaleOrderListPresenter(ISaleOrderListView saleOrderListView){
        mSaleOrderListView = saleOrderListView;
        // The view must be able to return its context already during construction, because the
        // business object is fetched with it here.
        mSaleOrderListBiz = SaleOrderListBiz.getInstance(mSaleOrderListView.getSaleOrderListContext());
    }

    /**
     * Reads the list straight from the business object instead of keeping a copy in the presenter.
     */
    public List<MultiItemEntity> getSaleOrderList(){
        return mSaleOrderListBiz.getSaleOrderData();
    }

    /**
     * The two flags pick the UI path. Neither set means a first or full load behind the loading
     * page. isPull means a pull-to-refresh whose spinner is stopped on every outcome. isLoadMore
     * means a further page, and it is passed back to the view with the result so the view knows
     * which kind of load finished.
     */
    public void requestSaleOrderList(final boolean isLoadMore, final boolean isPull, int pageIndex, String keyword, String orderStatus){
        if (MyApplication.getInstance().isNetWork()){
            // For example, isLoadMore=false with isPull=true shows no loading page here; only
            // completRefreshing later ends that request's indicator.
            if (!isLoadMore && !isPull)
                mSaleOrderListView.showLoadingPage();
            mSaleOrderListBiz.requestSaleOrderData(keyword, orderStatus, pageIndex, new MyResponseListener<SupplierOrderResponse>() {
                @Override
                public void onResponse(final SupplierOrderResponse orderData) {
                    // View updates are scheduled on the main thread through an RxAndroid worker.
                    // The flags are final so the nested Runnable can read them.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull)
                                mSaleOrderListView.completRefreshing();
                            // The raw response is turned into list entities by
                            // handlerMultiItemEntityData before reaching the view, together with
                            // the response's count field.
                            mSaleOrderListView.requestDataSuucess(mSaleOrderListBiz.handlerMultiItemEntityData(orderData), orderData.count, isLoadMore);
                        }
                    });

                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull)
                                mSaleOrderListView.completRefreshing();
                            mSaleOrderListView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
        }else{
            // When offline, a load-more reports through showLoadMoreNetError and leaves the
            // current list alone. Any other load stops the refresh spinner if pulling and then
            // shows the full error page.
            if (isLoadMore){
                mSaleOrderListView.showLoadMoreNetError();
            }else{
                if (isPull)
                    mSaleOrderListView.completRefreshing();
                mSaleOrderListView.showNetErrorPage();
            }
        }
    }

    /**
     * Only the order's odd number is sent. On success the returned string is ignored and the view
     * is just told that receipt was confirmed.
     */
    public void confirmReceive(String oddNumber){
        if (MyApplication.getInstance().isNetWork()){
            mSaleOrderListView.showLoadingDialog();
            mSaleOrderListBiz.requestConfirmReceive(oddNumber, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            mSaleOrderListView.confirmReceiveSuccess();
                        }
                    });

                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            mSaleOrderListView.showMessage(error);
                        }
                    });

                }
            });
        }else{
            mSaleOrderListView.showNetError();
        }
    }

    /**
     * cause and otherCause are handed to the business call unchanged; on success the result string
     * is ignored.
     */
    public void cancelOrder(int orderId, String cause, String otherCause){
        if (MyApplication.getInstance().isNetWork()){
            mSaleOrderListView.showLoadingDialog();
            mSaleOrderListBiz.cancelOrder(orderId, cause, otherCause, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            mSaleOrderListView.cancelOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            mSaleOrderListView.showMessage(error);
                        }
                    });
                }
            });
        }else{
            mSaleOrderListView.showNetError();
        }
    }

    /**
     * Loads the starting data for an adjustment. On success the OrderAdjust reaches
     * adjustInitSuccess, and adjustOrder takes an object of that same type.
     */
    public void getAdjustInitData(int orderId){
        if (MyApplication.getInstance().isNetWork()){
            mSaleOrderListView.showLoadingDialog();
            mSaleOrderListBiz.requestAdjustInitData(orderId, new MyResponseListener<OrderAdjust>() {
                @Override
                public void onResponse(final OrderAdjust adjust) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            mSaleOrderListView.adjustInitSuccess(adjust);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    // On this path the server's error text is dropped and a fixed failure message
                    // is shown instead.
                    mSaleOrderListView.dismissLoadingDialog();
                    mSaleOrderListView.showMessage("获取数据失败");
                }
            });
        }else{
            mSaleOrderListView.showNetError();
        }
    }

    /**
     * adjustAmount stays a String here and is passed on, without being parsed, along with the
     * OrderAdjust and the cause.
     */
    public void adjustOrder(OrderAdjust orderAdjust, String adjustAmount, String cause){
        if (MyApplication.getInstance().isNetWork()){
            mSaleOrderListView.showLoadingDialog();
            mSaleOrderListBiz.adjustOrder(orderAdjust, adjustAmount, cause, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            mSaleOrderListView.adjustOrderSuccess();
                        }
                    });

                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSaleOrderListView.dismissLoadingDialog();
                            mSaleOrderListView.showMessage(error);
                        }
                    });

                }
            });
        }else{
            mSaleOrderListView.showNetError();
        }
    }

    /**
     * Item and order prices go through the same business rule with the same trailing flag true.
     * They differ only in which fields supply the price and the two integral values.
     */
    public String getOrderItemPrice(OrderItem item){
        return mSaleOrderListBiz.getOrderPriceRules(item.Price, item.SalesIntegral, item.DeductionIntegral, true);
    }

    public String getOrderPrice(Order order){
        return mSaleOrderListBiz.getOrderPriceRules(order.Payables, order.PayableIntegral, order.DeductionIntegral, true);
    }

    /**
     * Builds nine filter entries in a fixed order. The first entry, code "-1", is the only one
     * with select=true. Each count comes from its matching OrderCount field; for example, the "5"
     * entry takes SendCount and "-2" takes NotPayCount2. A null orderCount gives every entry a
     * count of 0. A new list is built on each call, so changing one result does not affect
     * another.
     */
    public List<OrderStatus> initOrderStatus(OrderCount orderCount){

        List<OrderStatus> mStatus = new ArrayList<>();
        OrderStatus orderStatus = new OrderStatus();
        orderStatus.code = "-1";
        orderStatus.name = "全部订单";
        orderStatus.count = orderCount != null ? orderCount.AllOrderCount : 0;
        orderStatus.select = true;
        mStatus.add(orderStatus);
        OrderStatus orderStatus1 = new OrderStatus();
        orderStatus1.code = "1";
        orderStatus1.name = "待付款";
        orderStatus1.count = orderCount != null ? orderCount.NotPayCount1 : 0;
        orderStatus1.select = false;
        mStatus.add(orderStatus1);
        OrderStatus orderStatus2 = new OrderStatus();
        orderStatus2.code = "5";
        orderStatus2.name = "待发货";
        orderStatus2.count = orderCount != null ? orderCount.SendCount : 0;
        orderStatus2.select = false;
        mStatus.add(orderStatus2);
        OrderStatus orderStatus3 = new OrderStatus();
        orderStatus3.code = "6";
        orderStatus3.name = "待收货";
        orderStatus3.count = orderCount != null ? orderCount.ReceiptCount : 0;
        orderStatus3.select = false;
        mStatus.add(orderStatus3);
        OrderStatus orderStatus4 = new OrderStatus();
        orderStatus4.code = "7";
        orderStatus4.name = "已完成";
        orderStatus4.count = orderCount != null ? orderCount.EndCount : 0;
        orderStatus4.select = false;
        mStatus.add(orderStatus4);
        OrderStatus orderStatus5 = new OrderStatus();
        orderStatus5.code = "8";
        orderStatus5.name = "已作废";
        orderStatus5.count = orderCount != null ? orderCount.CancelCount : 0;
        orderStatus5.select = false;
        mStatus.add(orderStatus5);
        // List position does not follow numeric code order: index 6 holds "-2", index 7 holds "0"
        // and index 8 holds "-4".
        OrderStatus orderStatus6 = new OrderStatus();
        orderStatus6.code = "-2";
        orderStatus6.name = "线下未支付订单";
        orderStatus6.count = orderCount != null ? orderCount.NotPayCount2 : 0;
        orderStatus6.select = false;
        mStatus.add(orderStatus6);
        OrderStatus orderStatus7 = new OrderStatus();
        orderStatus7.code = "0";
        orderStatus7.name = "已支付";
        orderStatus7.count = orderCount != null ? orderCount.PayCount : 0;
        orderStatus7.select = false;
        mStatus.add(orderStatus7);
        OrderStatus orderStatus8 = new OrderStatus();
        orderStatus8.code = "-4";
        orderStatus8.name = "部分付";
        orderStatus8.count = orderCount != null ? orderCount.PartialPayCount : 0;
        orderStatus8.select = false;
        mStatus.add(orderStatus8);
        return mStatus;
    }

    // Pipe-separated order fields used to build the payment signature
    public String getOrderSignStr(Order order){
        // Yields twelve pipe-separated segments in this order: PayTypeId, 0, 4, UserId, 1, FKId,
        // 7, Id, OddNumber, Payables, 0, 1. The digits are literal text. Each field is turned into
        // text by Java string concatenation, so any object field that is null would appear as the
        // word null.
        String signStr = order.PayTypeId + "|0|4|"+ order.UserId +"|1|"
                + order.FKId + "|7|" + order.Id + "|" + order.OddNumber + "|" + order.Payables
                +"|0|1";
        return signStr;
    }
}
