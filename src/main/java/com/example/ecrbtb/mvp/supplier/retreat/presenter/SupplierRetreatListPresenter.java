/*
 * Presents the supplier's return-order list: it asks the biz for per-status counts and paged
 * return data, then hands the results to the view on the Android main thread. The constructor gets
 * three biz singletons from the view's context, and requestRetreatList routes each outcome to a
 * loading, refresh, load-more or error state of the view. initOrderStatus builds the status filter
 * tabs from an OrderCount, and getTotalPrice and getOrderItemPrice format money and integral
 * values through the biz's price rules.
 */
package com.example.ecrbtb.mvp.supplier.retreat.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatResponse;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.supplier.retreat.biz.SupplierRetreatBiz;
import com.example.ecrbtb.mvp.supplier.retreat.view.ISupplierRetreatListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class SupplierRetreatListPresenter implements BasePresenter {
    private ISupplierRetreatListView  mRetreatListView;
    private CategoryBiz mCategoryBiz;
    private CollectionBiz mCollectionBiz;
    private SupplierRetreatBiz  mRetreatListBiz;

    /**
     * The view's context is read here to look up every biz, so the view must be able to return its
     * context while the presenter is being constructed.
     */
    public SupplierRetreatListPresenter(ISupplierRetreatListView retreatListView) {
        this.mRetreatListView = retreatListView;
        this.mRetreatListBiz = SupplierRetreatBiz.getInstance(mRetreatListView.getRetreatListContext());
        this.mCollectionBiz = CollectionBiz.getInstance(mRetreatListView.getRetreatListContext());
        this.mCategoryBiz = CategoryBiz.getInstance(mRetreatListView.getRetreatListContext());
    }

    /**
     *  请求退货各状态的总数
     */
    public void requestRetreatCount(){
        // On success the count is stored on the application singleton before the view is notified,
        // so other screens can read the same numbers; onError leaves both untouched.
        mRetreatListBiz.requestOrderCount(new MyResponseListener<OrderCount>() {
            @Override
            public void onResponse(final OrderCount orderCount) {
                // The response listener may fire off the main thread, so view updates are posted
                // to a main-thread worker.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        MyApplication.getInstance().setTradeOrderCount(orderCount);
                        mRetreatListView.requestRetreatCountSuucess(orderCount);
                    }
                });
            }

            @Override
            public void onError(String error) {

            }
        });
    }



    /**
     * The presenter keeps no list of its own; it delegates to the biz.
     */
    public List<MultiItemEntity> getRetreatList(){
        return mRetreatListBiz.getRetreatData();
    }



    /**
     * Callers pick one of three modes: a first load (neither flag set) shows the full-page loader,
     * a pull refresh must later stop the refresh indicator, and load-more reports into the list
     * footer instead of the page.
     */
    public void requestRetreatList(final boolean isLoadMore,final boolean isPull, int pageIndex, String orderNum, String orderStatus){
        if(MyApplication.getInstance().isNetWork()) {
            if (!isLoadMore && !isPull) {
                mRetreatListView.showLoadingPage();
            }
            mRetreatListBiz.requestRetreatData(orderNum,orderStatus,pageIndex,new MyResponseListener<RetreatResponse>() {
                @Override
                public void onResponse(final RetreatResponse orderData) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if(isPull){
                                mRetreatListView.completRefreshing();
                            }
                            // The raw response is turned into list items by the biz; its count
                            // goes to the view as the total, together with the unchanged load-more
                            // flag.
                            mRetreatListView.requestDataSuucess(mRetreatListBiz.handlerMultiItemEntityData(orderData),orderData.count,isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if(isPull){
                                mRetreatListView.completRefreshing();
                            }
                            mRetreatListView.requestDataFailed(error,isLoadMore);
                        }
                    });
                }
            });
        } else {
            // With no network, a load-more only marks the footer as failed, so items already shown
            // stay visible; a first load or refresh replaces the page with the network-error view.
            if(isLoadMore){
                mRetreatListView.showLoadMoreNetError();
            }else {
                if(isPull){
                    mRetreatListView.completRefreshing();
                }
                mRetreatListView.showNetErrorPage();
            }
        }
    }

    /**
     * The trailing true is passed straight to the biz's price-rule formatter with the item's price
     * and both integral values.
     */
    public String getOrderItemPrice(OrderItem item){
        return mRetreatListBiz.getOrderPriceRules(item.Price,item.SalesIntegral,item.DeductionIntegral,true);
    }

    /**
     * 状态列表
     * @return
     */
    public List<OrderStatus> initOrderStatus(OrderCount orderCount) {
        // Nine tabs are built in a fixed order; the first has an empty code and is the only one
        // selected, so the list starts unfiltered.
        List<OrderStatus> mStatus = new ArrayList<>();
        OrderStatus  orderStatus = new OrderStatus();
        orderStatus.code ="";
        orderStatus.name = "全部数据";
        // Each count falls back to 0 when orderCount is null, so tabs can be drawn before the
        // count request returns.
        orderStatus.count = orderCount != null ? orderCount.AllCount : 0;
        orderStatus.select = true;
        mStatus.add(orderStatus);

        OrderStatus  orderStatus1 = new OrderStatus();
        orderStatus1.code ="0";
        orderStatus1.name = "待审核";
        orderStatus1.count = orderCount != null ? orderCount.WaitAuditCount : 0;
        orderStatus1.select = false;
        mStatus.add(orderStatus1);

        OrderStatus  orderStatus2 = new OrderStatus();
        orderStatus2.code ="10";
        orderStatus2.name = "已审核";
        orderStatus2.count = orderCount != null ? orderCount.AuditCount : 0;
        orderStatus2.select = false;
        mStatus.add(orderStatus2);

        OrderStatus  orderStatus3 = new OrderStatus();
        orderStatus3.code ="20";
        orderStatus3.name = "待收货";
        orderStatus3.count = orderCount != null ? orderCount.WaitCount : 0;
        orderStatus3.select = false;
        mStatus.add(orderStatus3);


        OrderStatus  orderStatus4 = new OrderStatus();
        orderStatus4.code ="30";
        orderStatus4.name = "待发货/退款";
        orderStatus4.count = orderCount != null ? orderCount.SendCount : 0;
        orderStatus4.select = false;
        mStatus.add(orderStatus4);

        OrderStatus  orderStatus5 = new OrderStatus();
        orderStatus5.code ="40";
        orderStatus5.name = "已发货/退款";
        orderStatus5.count = orderCount != null ? orderCount.ReceiptCount : 0;
        orderStatus5.select = false;
        mStatus.add(orderStatus5);

        OrderStatus  orderStatus6 = new OrderStatus();
        orderStatus6.code ="50";
        orderStatus6.name = "已完成";
        orderStatus6.count = orderCount != null ? orderCount.FishCount : 0;
        orderStatus6.select = false;
        mStatus.add(orderStatus6);

        OrderStatus  orderStatus7 = new OrderStatus();
        orderStatus7.code ="-10";
        orderStatus7.name = "审核失败";
        orderStatus7.count = orderCount != null ? orderCount.FailCount : 0;
        orderStatus7.select = false;
        mStatus.add(orderStatus7);

        OrderStatus  orderStatus8 = new OrderStatus();
        orderStatus8.code ="-20";
        orderStatus8.name = "已取消";
        orderStatus8.count = orderCount != null ? orderCount.CancelCount : 0;
        orderStatus8.select = false;
        mStatus.add(orderStatus8);

        return mStatus;
    }


    /**
     * 获取总计
     * @param orders
     * @return
     */
    public String getTotalPrice(List<Order> orders){
        // A null or empty list gives 0 and 0 to the formatter.
        double totalPrice = 0;
        int  totalIntegral = 0;
        if(orders != null && !orders.isEmpty()){
            for(Order order : orders){
                // Example: two orders with Payables 10.5 and 4.5, PayableIntegral 3 and 0,
                // DeductionIntegral 2 and 1 give totalPrice 15.0 and totalIntegral 6.
                totalPrice = totalPrice + order.Payables;
                totalIntegral = totalIntegral + (order.PayableIntegral + order.DeductionIntegral);
            }
        }
        return mRetreatListBiz.getPriceRules(totalPrice,totalIntegral);
    }


}
