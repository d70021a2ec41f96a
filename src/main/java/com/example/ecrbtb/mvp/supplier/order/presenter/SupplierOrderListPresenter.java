/*
 * Presents the supplier order list: paged loading in first-load, pull-to-refresh and load-more
 * modes, plus the order actions cancel, price adjustment, confirm receipt and confirm settlement.
 * Each network call checks connectivity through MyApplication, calls SupplierOrderListBiz with a
 * MyResponseListener, and reports to the view on the main thread. A price adjustment takes two
 * calls: getAdjustInitData gives the view an OrderAdjust through adjustInitSuccess, and
 * adjustOrder takes that object back with the new price and cause. Synchronous helpers read data
 * held by the biz, format prices, build the fixed status tab list from per-status counts, and join
 * order fields into a pipe-separated sign string.
 */
package com.example.ecrbtb.mvp.supplier.order.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;
import com.example.ecrbtb.mvp.supplier.order.biz.SupplierOrderListBiz;
import com.example.ecrbtb.mvp.supplier.order.view.ISupplierOrderListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商订单列表
 */
public class SupplierOrderListPresenter implements BasePresenter {

    /**
     * Every list and action callback in this class reports to this view.
     */
    private ISupplierOrderListView mSupplierOrderListView;

    private SupplierOrderListBiz mSupplierOrderListBiz;

    public SupplierOrderListPresenter(ISupplierOrderListView saleOrderListView) {
        mSupplierOrderListView = saleOrderListView;
        // The biz instance comes from the view's context during construction, so the view must be
        // able to supply that context before creating the presenter.
        mSupplierOrderListBiz = SupplierOrderListBiz.getInstance(mSupplierOrderListView.getSupplierOrderListContext());
    }

    /**
     * 获取会员信息
     */
    public Proprietor getProprietor(){
        // Delegates to the biz with no network check and no view feedback.
        return mSupplierOrderListBiz.initProprietor();
    }

    /**
     * 获取供应商订单数据
     */
    public List<MultiItemEntity> getSupplierOrderList(){
        // Returns the order data the biz currently holds, without a request.
        return mSupplierOrderListBiz.getSupplierOrderData();
    }

    /**
     * 获取供应商订单列表
     *
     * @param isLoadMore 是否加载更多
     * @param isPull     是否下拉
     * @param page       页号
     */
    public void requestSupplierOrderList(final boolean isLoadMore, final boolean isPull, int page, String search, String status) {


        if (MyApplication.getInstance().isNetWork()) {
            // Only a first load, with neither flag set, shows the full loading page; pull and
            // load-more requests do not replace the page.
            if (!isLoadMore && !isPull) {
                mSupplierOrderListView.showLoadingPage();
            }

            // The arguments are passed in the order search, status, page.
            mSupplierOrderListBiz.requestSupplierOrderData(search, status, page, new MyResponseListener<SupplierOrderResponse>() {
                @Override
                public void onResponse(final SupplierOrderResponse orderResponse) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Only a pull request has a refresh indicator that needs stopping, on
                            // success and on failure alike.
                            if (isPull) {
                                mSupplierOrderListView.completRefreshing();
                            }
                            // The response is turned into MultiItemEntity items by
                            // handlerMultiItemEntityData and sent with the total count and
                            // isLoadMore, so the view can tell a further page from a fresh list.
                            mSupplierOrderListView.requestListSuucess(mSupplierOrderListBiz.handlerMultiItemEntityData(orderResponse), orderResponse.count, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mSupplierOrderListView.completRefreshing();
                            }
                            // A failure also passes isLoadMore, so the view can tell which request
                            // failed.
                            mSupplierOrderListView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
        } else {
            // When offline, a load-more request gets its own error call. Any other request stops
            // the refresh if it was pulled and shows the full network-error page.
            if (isLoadMore) {
                mSupplierOrderListView.showLoadMoreNetError();
            } else {
                if (isPull) {
                    mSupplierOrderListView.completRefreshing();
                }
                mSupplierOrderListView.showNetErrorPage();
            }
        }
    }


    /**
     * 作废订单
     *
     * @param orderId
     * @param reasonId
     * @param reason
     */
    public void cancelOrder(int orderId, String reasonId, String reason) {
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierOrderListView.showLoadingDialog();
            // The result string is not used; success only dismisses the dialog and calls
            // cancelOrderSuccess.
            mSupplierOrderListBiz.cancelOrder(orderId, reasonId, reason, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.cancelOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mSupplierOrderListView.showNetError();
        }

    }

    /**
     * 获取订单调价初始化信息
     *
     * @param orderId
     */
    public void getAdjustInitData(final int orderId) {
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierOrderListView.showLoadingDialog();
            mSupplierOrderListBiz.requestAdjustInitData(orderId, new MyResponseListener<OrderAdjust>() {
                @Override
                public void onResponse(final OrderAdjust adjust) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            // The OrderAdjust received here is the object that adjustOrder expects
                            // back later.
                            mSupplierOrderListView.adjustInitSuccess(adjust);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    mSupplierOrderListView.dismissLoadingDialog();
                    // This path shows the fixed text 获取数据失败 instead of the error text passed to
                    // the callback.
                    mSupplierOrderListView.showMessage("获取数据失败");
                }
            });
        } else {
            mSupplierOrderListView.showNetError();
        }
    }

    /**
     * 订单调价
     *
     * @param orderAdjust
     * @param price
     * @param cause
     */
    public void adjustOrder(OrderAdjust orderAdjust, String price, String cause) {
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierOrderListView.showLoadingDialog();
            // The OrderAdjust is passed as received; price and cause are forwarded as raw strings
            // with no parsing or checking here.
            mSupplierOrderListBiz.adjustOrder(orderAdjust, price, cause, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.adjustOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mSupplierOrderListView.showNetError();
        }
    }

    /**
     * 确认收货
     *
     * @param oddNumber
     */
    public void confirmReceive(String oddNumber) {
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierOrderListView.showLoadingDialog();
            // Receipt is confirmed by the order's odd number, while confirmAccount and cancelOrder
            // use the numeric order id.
            mSupplierOrderListBiz.requestConfirmReceive(oddNumber, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.confirmReceiveSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mSupplierOrderListView.showNetError();
        }
    }

    /**
     * 确认结算
     *
     * @param orderId
     */
    public void confirmAccount(int orderId) {
        if (MyApplication.getInstance().isNetWork()) {
            mSupplierOrderListView.showLoadingDialog();
            // Settlement is confirmed by numeric order id; on success the result string is
            // ignored.
            mSupplierOrderListBiz.confirmAccount(orderId, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.confirmAccountSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mSupplierOrderListView.dismissLoadingDialog();
                            mSupplierOrderListView.showMessage(error);
                        }
                    });
                }
            });
        } else {
            mSupplierOrderListView.showNetError();
        }
    }

    /**
     * 获取商品单价
     *
     * @param item OrderItem
     */
    public String getOrderItemPrice(OrderItem item) {
        // Formats one line item from Price, SalesIntegral and DeductionIntegral with the flag
        // true, the same rule the delivery presenter uses for DeliveryProduct.
        return mSupplierOrderListBiz.getOrderPriceRules(item.Price, item.SalesIntegral, item.DeductionIntegral, true);
    }

    /**
     * 获取订单消费价格
     *
     * @param order Order
     */
    public String getOrderPrice(Order order) {
        // Uses the order totals Payables, PayableIntegral and DeductionIntegral in place of unit
        // values, through the same rule.
        return mSupplierOrderListBiz.getOrderPriceRules(order.Payables, order.PayableIntegral, order.DeductionIntegral, true);
    }

    /**
     * 初始化订单状态
     *
     * @param orderCount 每个订单状态的 订单数量统计
     */
    public List<OrderStatus> initOrderStatus(OrderCount orderCount) {
        // Builds a new list of ten tabs in a fixed order on each call. A null orderCount is
        // allowed and gives every tab a count of 0.
        List<OrderStatus> mStatus = new ArrayList<>();
        OrderStatus orderStatus = new OrderStatus();
        orderStatus.code = "-1";
        orderStatus.name = "全部订单";
        orderStatus.count = orderCount != null ? orderCount.AllOrderCount : 0;
        // The all-orders tab, code "-1", is the only one preselected.
        orderStatus.select = true;
        mStatus.add(orderStatus);

        OrderStatus orderStatus1 = new OrderStatus();
        orderStatus1.code = "1";
        orderStatus1.name = "待付款";
        // This tab reads NotPayCount1, while the "-2" tab below reads NotPayCount2.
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

        OrderStatus orderStatus6 = new OrderStatus();
        // Codes here are strings and include negative values -2, -3 and -4 alongside the positive
        // ones.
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
        orderStatus8.code = "-3";
        orderStatus8.name = "待入账";
        orderStatus8.count = orderCount != null ? orderCount.AccountedCount : 0;
        orderStatus8.select = false;
        mStatus.add(orderStatus8);

        OrderStatus orderStatus9 = new OrderStatus();
        orderStatus9.code = "-4";
        orderStatus9.name = "部分付";
        orderStatus9.count = orderCount != null ? orderCount.PartialPayCount : 0;
        orderStatus9.select = false;
        mStatus.add(orderStatus9);

        // The list order is the tab order, with all orders first and 部分付 last.
        return mStatus;
    }

    /**
     * 获取签名
     *
     * @param order
     */
    public String getOrderSignStr(Order order) {
        // Joins twelve fields with "|": PayTypeId, 0, 1, UserId, 2, FKId, 7, Id, OddNumber,
        // Payables, 0, 1. For example, PayTypeId 3, UserId 10, FKId 20, Id 99 and OddNumber "A1"
        // give 3|0|1|10|2|20|7|99|A1|P|0|1, where P is Payables in its string form. A null
        // OddNumber appears as the text null.
        return String.valueOf(order.PayTypeId)
                + "|" + 0
                + "|" + 1
                + "|" + order.UserId
                + "|" + 2
                + "|" + order.FKId
                + "|" + 7
                + "|" + order.Id
                + "|" + order.OddNumber
                + "|" + order.Payables
                + "|" + 0
                + "|" + 1;
    }

}
