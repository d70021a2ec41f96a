/*
 * Drives the return-order list screen: it fetches status counts and pages of returns, and builds
 * the status filter entries shown above the list. requestRetreatList uses two flags to choose
 * between a first load, a pull-to-refresh and a load-more. Each choice uses its own progress and
 * error UI. Responses are turned into adapter entities by
 * OrderRetreatBiz.handlerMultiItemEntityData and then handed to the view on the Android main
 * thread. The price helpers format amounts through OrderRetreatBiz and make no request.
 */
package com.example.ecrbtb.mvp.order_retreat.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatResponse;
import com.example.ecrbtb.mvp.order_retreat.biz.OrderRetreatBiz;
import com.example.ecrbtb.mvp.order_retreat.view.IOrderRetreatListView;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class OrderRetreatListPresenter implements BasePresenter
{
    private IOrderRetreatListView mRetreatListView;

    private OrderRetreatBiz mRetreatListBiz;

    private CollectionBiz mCollectionBiz;

    private CategoryBiz mCategoryBiz;

    public OrderRetreatListPresenter(IOrderRetreatListView retreatListView)
    {
        this.mRetreatListView = retreatListView;
        // All business objects are fetched with the view's Context during construction, so the
        // view must be able to provide it by then.
        this.mRetreatListBiz = OrderRetreatBiz.getInstance(retreatListView.getRetreatListContext());
        this.mCollectionBiz = CollectionBiz.getInstance(retreatListView.getRetreatListContext());
        this.mCategoryBiz = CategoryBiz.getInstance(mRetreatListView.getRetreatListContext());
    }

    /**
     * Unlike the list request, this makes no connectivity check. On success the counts are stored
     * in MyApplication and then passed to the view, both on the main thread. The error callback
     * has an empty body, so a failure leaves both untouched.
     */
    public void requestRetreatCount()
    {
        mRetreatListBiz.requestOrderCount(new MyResponseListener<OrderCount>()
        {
            @Override
            public void onResponse(final OrderCount orderCount)
            {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MyApplication.getInstance().setTradeOrderCount(orderCount);
                        mRetreatListView.requestRetreatCountSuucess(orderCount);
                    }
                });
            }

            @Override
            public void onError(String error)
            {

            }
        });
    }

    /**
     * Returns the list held by OrderRetreatBiz directly rather than building a new one.
     */
    public List<MultiItemEntity> getRetreatList()
    {
        return mRetreatListBiz.getRetreatData();
    }

    /**
     * The two flags select the mode: both false is a first load with a full loading page, isPull
     * ends the pull-to-refresh indicator, and isLoadMore tells the view to add the new page to the
     * list already shown.
     */
    public void requestRetreatList(final boolean isLoadMore, final boolean isPull, int pageIndex, String orderNum, String orderStatus)
    {
        if (MyApplication.getInstance().isNetWork())
        {
            if (!isLoadMore && !isPull)
                mRetreatListView.showLoadingPage();
            mRetreatListBiz.requestRetreatData(orderNum, orderStatus, pageIndex, new MyResponseListener<RetreatResponse>()
            {
                @Override
                public void onResponse(final RetreatResponse orderData)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (isPull)
                                mRetreatListView.completRefreshing();
                            // The page is converted into adapter entities before delivery, and
                            // orderData.count is passed along as the total the view receives.
                            mRetreatListView.requestDataSuucess(mRetreatListBiz.handlerMultiItemEntityData(orderData), orderData.count, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The refresh indicator is stopped on failure too, so a pull never
                            // leaves the spinner running.
                            if (isPull)
                                mRetreatListView.completRefreshing();
                            mRetreatListView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
        } else
        {
            // When offline, a load-more only shows the inline network error. Any other request
            // stops a pull refresh if one is running and then replaces the screen with the full
            // error page.
            if (isLoadMore)
                mRetreatListView.showLoadMoreNetError();
            else
            {
                if (isPull)
                    mRetreatListView.completRefreshing();
                mRetreatListView.showNetErrorPage();
            }

        }
    }

    /**
     * List rows format the raw Price with the item's integrals and no quota adjustment, unlike the
     * detail screen's item price.
     */
    public String getOrderItemPrice(OrderItem item)
    {
        return mRetreatListBiz.getOrderPriceRules(item.Price, item.SalesIntegral, item.DeductionIntegral, true);
    }

    /**
     * Builds a new list of nine entries in a fixed order. Only the first entry, "all" with an
     * empty code, starts selected. If orderCount is null, every count is 0.
     */
    public List<OrderStatus> initOrderStatus(OrderCount orderCount)
    {
        List<OrderStatus> mStatus = new ArrayList<>();

        OrderStatus orderStatus = new OrderStatus();
        // An empty code marks the entry that stands for all returns, as opposed to one specific
        // status code.
        orderStatus.code = "";
        orderStatus.name = "全部数据";
        orderStatus.count = orderCount != null ? orderCount.AllCount : 0;
        orderStatus.select = true;
        mStatus.add(orderStatus);

        OrderStatus orderStatus1 = new OrderStatus();
        orderStatus1.code = "0";
        orderStatus1.name = "待审核";
        orderStatus1.count = orderCount != null ? orderCount.WaitAuditCount : 0;
        orderStatus1.select = false;
        mStatus.add(orderStatus1);

        OrderStatus orderStatus2 = new OrderStatus();
        orderStatus2.code = "10";
        orderStatus2.name = "已审核";
        orderStatus2.count = orderCount != null ? orderCount.AuditCount : 0;
        orderStatus2.select = false;
        mStatus.add(orderStatus2);

        OrderStatus orderStatus3 = new OrderStatus();
        orderStatus3.code = "20";
        orderStatus3.name = "待收货";
        orderStatus3.count = orderCount != null ? orderCount.WaitCount : 0;
        orderStatus3.select = false;
        mStatus.add(orderStatus3);

        OrderStatus orderStatus4 = new OrderStatus();
        orderStatus4.code = "30";
        orderStatus4.name = "待发货/退款";
        orderStatus4.count = orderCount != null ? orderCount.SendCount : 0;
        orderStatus4.select = false;
        mStatus.add(orderStatus4);

        OrderStatus orderStatus5 = new OrderStatus();
        orderStatus5.code = "40";
        orderStatus5.name = "已发货/退款";
        orderStatus5.count = orderCount != null ? orderCount.ReceiptCount : 0;
        orderStatus5.select = false;
        mStatus.add(orderStatus5);

        OrderStatus orderStatus6 = new OrderStatus();
        orderStatus6.code = "50";
        orderStatus6.name = "已完成";
        orderStatus6.count = orderCount != null ? orderCount.FishCount : 0;
        orderStatus6.select = false;
        mStatus.add(orderStatus6);

        OrderStatus orderStatus7 = new OrderStatus();
        orderStatus7.code = "-10";
        orderStatus7.name = "审核失败";
        orderStatus7.count = orderCount != null ? orderCount.FailCount : 0;
        orderStatus7.select = false;
        mStatus.add(orderStatus7);

        OrderStatus orderStatus8 = new OrderStatus();
        orderStatus8.code = "-20";
        orderStatus8.name = "已取消";
        orderStatus8.count = orderCount != null ? orderCount.CancelCount : 0;
        orderStatus8.select = false;
        mStatus.add(orderStatus8);

        return mStatus;
    }

    /**
     * Adds up the payable money and integral over all orders and formats the totals with
     * getPriceRules. For example, orders (Payables 10.5, PayableIntegral 5, DeductionIntegral 3)
     * and (20, 0, 2) give getPriceRules(30.5, 10).
     */
    public String getTotalPrice(List<Order> orders)
    {
        double totalPrice = 0;
        int totalIntegral = 0;
        // A null or empty list skips the loop, so the result is getPriceRules(0, 0).
        if (orders != null && !orders.isEmpty())
        {
            for (Order order : orders)
            {
                totalPrice += order.Payables;
                // The integral total counts both the payable integral and the deduction integral
                // of each order.
                totalIntegral += order.PayableIntegral + order.DeductionIntegral;
            }
        }
        return mRetreatListBiz.getPriceRules(totalPrice, totalIntegral);
    }
}
