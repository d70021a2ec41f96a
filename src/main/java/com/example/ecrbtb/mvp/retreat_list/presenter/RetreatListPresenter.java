/*
 * Drives the return-order list screen: it loads paged return data, the per-status counts, and the
 * status tabs built from those counts. requestRetreatList chooses a loading, refresh or load-more
 * presentation from its two flags, converts the response with
 * RetreatListBiz.handlerMultiItemEntityData, and posts the result to IRetreatListView on the main
 * thread. requestRetreatCount also stores the counts on MyApplication before notifying the view.
 * The price helpers format amounts through RetreatListBiz price rules.
 */
package com.example.ecrbtb.mvp.retreat_list.presenter;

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
import com.example.ecrbtb.mvp.retreat_list.biz.RetreatListBiz;
import com.example.ecrbtb.mvp.retreat_list.view.IRetreatListView;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class RetreatListPresenter implements BasePresenter {
    private IRetreatListView mRetreatListView;
    private RetreatListBiz mRetreatListBiz;
    private CollectionBiz mCollectionBiz;
    private CategoryBiz mCategoryBiz;

    /**
     * All three biz objects are created from the view's context at construction time, so the view
     * must supply a context before any request is made.
     */
    public RetreatListPresenter(IRetreatListView mRetreatListView) {
        this.mRetreatListView = mRetreatListView;
        mRetreatListBiz = RetreatListBiz.getInstance(mRetreatListView.getRetreatListContext());
        mCollectionBiz = CollectionBiz.getInstance(mRetreatListView.getRetreatListContext());
        mCategoryBiz = CategoryBiz.getInstance(mRetreatListView.getRetreatListContext());
    }

    /**
     * 请求退货订单数量
     */
    public void requestRetreatCount(){
        // This method does no network check first, and on error the view is not called, so the
        // counts it already shows stay unchanged.
        mRetreatListBiz.requestOrderCount(new MyResponseListener<OrderCount>() {
            @Override
            public void onResponse(final OrderCount orderCount) {
                Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                worker.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The counts are stored on the application before the view is told, so
                        // code reading them from MyApplication sees the same values the view
                        // receives.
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
     * 获取列表数据
     */
    public List<MultiItemEntity> getRetreatList(){
        // Returns whatever the biz currently holds, without a request.
        return mRetreatListBiz.getRetreatData();
    }

    /**
     * 请求退货列表数据
     * @param isLoadMore 是否加载更多
     * @param isPull 是否下拉刷新
     * @param page 当前页数
     */
    public void requestRetreatList(final boolean isLoadMore, final boolean isPull, int page, String retreatNum, String status){
        if (MyApplication.getInstance().isNetWork()){
            // The full loading page appears only on a plain first load, because pull-to-refresh
            // and load-more have their own indicators.
            if (!isLoadMore && !isPull){
                mRetreatListView.showLoadingPage();
            }
            mRetreatListBiz.requestRetreatData(retreatNum, status,page, new MyResponseListener<RetreatResponse>() {
                @Override
                public void onResponse(final RetreatResponse orderData) {
                    Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh spinner is stopped only for pull requests, on both
                            // success and failure.
                            if (isPull){
                                mRetreatListView.completRefreshing();
                            }
                            // The raw response is turned into adapter entities here, and count and
                            // isLoadMore are passed along unchanged with them.
                            mRetreatListView.requestDataSuucess(mRetreatListBiz.handlerMultiItemEntityData(orderData),orderData.count,isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull){
                                mRetreatListView.completRefreshing();
                            }
                            mRetreatListView.requestDataFailed(error,isLoadMore);
                        }
                    });
                }
            });
        }else {
            // When offline, a load-more request gets a small load-more error and the list stays as
            // it is; any other request stops refreshing if needed and switches to the full
            // net-error page.
            if (isLoadMore){
                mRetreatListView.showLoadMoreNetError();
            }else {
                if (isPull){
                    mRetreatListView.completRefreshing();
                }
                mRetreatListView.showNetErrorPage();
            }
        }
    }

    /**
     * 展示商品明细金额
     */
    public String getOrderItemPrice(OrderItem orderItem) {
        // Unlike the detail presenter's item price, this uses Price as it is, without the quota
        // discount or adjustment.
        return mRetreatListBiz.getOrderPriceRules(orderItem.Price, orderItem.SalesIntegral, orderItem.DeductionIntegral, true);
    }

    /**
     * 初始化订单状态列表
     */
    public List<OrderStatus> initOrderStatus(OrderCount orderCount) {
        // Builds nine tabs in display order with only the first selected. If orderCount is null,
        // every count is 0.
        List<OrderStatus> mStatus = new ArrayList<>();
        OrderStatus status0 = new OrderStatus();
        // An empty code stands for the unfiltered "all" tab and is presumably sent as the status
        // filter.
        status0.code = "";
        status0.name = "全部数据";
        status0.count = orderCount != null ? orderCount.AllCount : 0;
        status0.select = true;
        mStatus.add(status0);

        OrderStatus status1 = new OrderStatus();
        status1.code = "0";
        status1.name = "待审核";
        status1.count = orderCount != null ? orderCount.WaitAuditCount : 0;
        status1.select = false;
        mStatus.add(status1);

        // Tabs appear in the order they are added, not in the order of their variable names, so
        // this tab comes third.
        OrderStatus status6 = new OrderStatus();
        status6.code = "10";
        status6.name = "已审核";
        status6.count = orderCount != null ? orderCount.AuditCount : 0;
        status6.select = false;
        mStatus.add(status6);

        OrderStatus status2 = new OrderStatus();
        status2.code = "20";
        status2.name = "待收货";
        status2.count = orderCount != null ? orderCount.WaitCount : 0;
        status2.select = false;
        mStatus.add(status2);

        OrderStatus status3 = new OrderStatus();
        status3.code = "30";
        status3.name = "待发货/退款";
        status3.count = orderCount != null ? orderCount.SendCount : 0;
        status3.select = false;
        mStatus.add(status3);

        OrderStatus status4 = new OrderStatus();
        status4.code = "40";
        status4.name = "已发货/退款";
        status4.count = orderCount != null ? orderCount.ReceiptCount : 0;
        status4.select = false;
        mStatus.add(status4);

        OrderStatus status7 = new OrderStatus();
        status7.code = "50";
        status7.name = "已完成";
        status7.count = orderCount != null ? orderCount.FishCount : 0;
        status7.select = false;
        mStatus.add(status7);

        OrderStatus status8 = new OrderStatus();
        status8.code = "-10";
        status8.name = "审核失败";
        status8.count = orderCount != null ? orderCount.FailCount : 0;
        status8.select = false;
        mStatus.add(status8);

        OrderStatus status5 = new OrderStatus();
        status5.code = "-20";
        status5.name = "已取消";
        status5.count = orderCount != null ? orderCount.CancelCount : 0;
        status5.select = false;
        mStatus.add(status5);
        return mStatus;
    }

    /**
     * 计算订单合计
     */
    public String getTotalPrice(List<Order> checkProduct) {
        // Sums Payables and both integral fields over all orders. For example, two orders with
        // Payables 30.5 and 20 and integrals 5+3 and 0+2 give 50.5 and 10. A null or empty list
        // formats 0 and 0.
        double totalPrice = 0;
        int totalIntegral = 0;
        if (checkProduct != null  && !checkProduct.isEmpty()){
            for (Order itemData : checkProduct){
                totalPrice += itemData.Payables;
                totalIntegral += (itemData.PayableIntegral + itemData.DeductionIntegral);
            }
        }
        return mRetreatListBiz.getPriceRules(totalPrice,totalIntegral);
    }

}
