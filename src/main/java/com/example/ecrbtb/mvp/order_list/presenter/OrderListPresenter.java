/*
 * Presenter for order list screens: it builds the status entries, loads counts and paged lists,
 * and runs per-order actions such as cancel, confirm receipt and buy again, passing results to
 * IOrderListView. Network work goes through OrderListBiz with a MyResponseListener whose callbacks
 * repost view calls on an RxAndroid main-thread worker. Buy again also updates local goods and
 * product counts through CollectionBiz and CategoryBiz. The remaining methods are synchronous
 * helpers that compute totals or build pipe-separated payment sign strings from Order fields.
 */
package com.example.ecrbtb.mvp.order_list.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order_list.biz.OrderListBiz;
import com.example.ecrbtb.mvp.order_list.view.IOrderListView;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.quick_order.bean.OrderResponse;
import com.example.ecrbtb.mvp.quick_order.biz.CollectionBiz;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class OrderListPresenter implements BasePresenter {
    private IOrderListView mOrderListView;
    private OrderListBiz mOrderListBiz;
    private CollectionBiz mCollectionBiz;
    private CategoryBiz mCategoryBiz;

    /**
     * mOrderListView is assigned first because the three getInstance calls read the context
     * through that field.
     */
    public OrderListPresenter(IOrderListView OrderListView) {
        mOrderListView=OrderListView;
        mOrderListBiz=OrderListBiz.getInstance(mOrderListView.getOrderListContext());
        mCollectionBiz=CollectionBiz.getInstance(mOrderListView.getOrderListContext());
        mCategoryBiz=CategoryBiz.getInstance(mOrderListView.getOrderListContext());

    }

    /**
     * handler order count request
     */
    public void requestOrderCount() {
        // No network check is made here; on success the count is stored in MyApplication before
        // the view is told, so app-wide readers and the view get the same value.
        mOrderListBiz.requestOrderOrderCount(new MyResponseListener<OrderCount>() {
            @Override
            public void onResponse(final OrderCount orderCount) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        MyApplication.getInstance().setTradeOrderCount(orderCount);
                        mOrderListView.requestOrderCountSuucess(orderCount);
                    }
                });

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Returns what OrderListBiz currently holds for the list; no request is made.
     */
    public List<MultiItemEntity> getOrderList() {
        return mOrderListBiz.getOrderOrderData();
    }

    /**
     * handler order list data request
     * @param isLoadMore is load more
     * @param isPull is pull down refresh
     * @param pageIndex pageindex
     * @param keyword search keyword
     * @param orderStatus order status
     */
    public void requestTradeOrderList(final boolean isLoadMore, final boolean isPull, int pageIndex, String keyword, final String orderStatus) {
        // Two flags pick the UI. The full loading page appears only on a first load, when neither
        // isLoadMore nor isPull is set. The pull-to-refresh indicator is closed on any reply when
        // isPull is set. isLoadMore is passed through so the view knows whether the page is a
        // continuation.
        if(MyApplication.getInstance().isNetWork()){
            if(!isLoadMore&&!isPull) mOrderListView.showLoadingPage();

            mOrderListBiz.requestOrderListData(keyword, orderStatus, pageIndex, new MyResponseListener<OrderResponse>() {

                @Override
                public void onResponse(final OrderResponse orderData) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if(isPull) mOrderListView.completRefreshing();
                            // Orders are turned into multi-item entities by OrderListBiz, and the
                            // total comes from OrderResponse.Count.
                            mOrderListView.requestDataSuucess(mOrderListBiz.handlerMultiItemEntityData(orderData), orderData.Count, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if(isPull) mOrderListView.completRefreshing();
                            mOrderListView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
        }else{
            // When offline, a load-more gets only the load-more error without replacing the page;
            // otherwise the refresh is ended and the whole page switches to the network error
            // page.
            if(isLoadMore){
                mOrderListView.showLoadMoreNetError();
            }else{
                if(isPull) mOrderListView.completRefreshing();
                mOrderListView.showNetErrorPage();
            }
        }

    }
    /**
     * handler order list data request
     * @param isLoadMore is load more
     * @param isPull is pull down refresh
     * @param pageIndex pageindex
     * @param keyword search keyword
     * @param orderStatus order status
     */
    public void requestOrderList(final boolean isLoadMore, final boolean isPull, int pageIndex, String keyword, final String orderStatus) {
        // This follows the same flow as requestTradeOrderList but calls requestOrderData, whose
        // SupplierOrderResponse carries its total in the lowercase count field.
        if(MyApplication.getInstance().isNetWork()){
            if(!isLoadMore&&!isPull) mOrderListView.showLoadingPage();

            mOrderListBiz.requestOrderData(keyword, orderStatus, pageIndex, new MyResponseListener<SupplierOrderResponse>() {

                @Override
                public void onResponse(final SupplierOrderResponse orderData) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if(isPull) mOrderListView.completRefreshing();
                            mOrderListView.requestDataSuucess(mOrderListBiz.handlerMultiItemEntityData(orderData), orderData.count, isLoadMore);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if(isPull) mOrderListView.completRefreshing();
                            mOrderListView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
        }else{
            if(isLoadMore){
                mOrderListView.showLoadMoreNetError();
            }else{
                if(isPull) mOrderListView.completRefreshing();
                mOrderListView.showNetErrorPage();
            }
        }

    }



    /**
     * handler cancel order request
     * @param orderId order id
     * @param cause cancel cause
     * @param otherCause other cause
     */
    public void cancelOrder(int orderId, String cause, String otherCause) {
        if(MyApplication.getInstance().isNetWork()){
            mOrderListView.showLoadingDialog();
            // Both cause and otherCause go to the biz. The dialog is dismissed before the view
            // gets either cancelOrderSuccess or the error text.
            mOrderListBiz.cancelOrder(orderId, cause, otherCause, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {

                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderListView.dismissLoadingDialog();
                            mOrderListView.cancelOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderListView.dismissLoadingDialog();
                            mOrderListView.showMessage(error);
                        }
                    });
                }
            });
        }else{
            mOrderListView.showNetError();
        }

    }

    /**
     * confirm receive
     * @param oddNumber order num
     */
    public void confirmReceive(String oddNumber) {
        if(MyApplication.getInstance().isNetWork()){
            mOrderListView.showLoadingDialog();
            // Receipt is confirmed by order number (OddNumber), while cancelOrder uses the numeric
            // id.
            mOrderListBiz.requestConfirmReceive(oddNumber, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {

                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderListView.dismissLoadingDialog();
                            mOrderListView.confirmReceiveSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderListView.dismissLoadingDialog();
                            mOrderListView.showMessage(error);
                        }
                    });
                }
            });
        }else{
            mOrderListView.showNetError();
        }

    }

    /**
     * again buy request
     * @param order model
     */
    public void buyAgain(final Order order) {
        if(MyApplication.getInstance().isNetWork()){
            mOrderListView.showLoadingDialog();
            // The request uses only order.Id. The local count updates below use the items already
            // held in the passed Order, and the reply's Integer value is not read.
            mOrderListBiz.requestAgainbuy(order.Id, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(Integer data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderListView.dismissLoadingDialog();
                            mOrderListView.showMessage("加入进货车成功");
                            // With a null or empty item list the success message is still shown,
                            // but buyAgainSuccess is not called.
                            if(order.OrderItems!=null&&!order.OrderItems.isEmpty()){
                                int offNum=0;
                                for(OrderItem item:order.OrderItems){
                                    // offNum sums item quantities; for example, items with
                                    // Quantity 2 and 3 report 5 to buyAgainSuccess.
                                    offNum += item.Quantity;
                                    mCollectionBiz.updateGoodsNum(item);
                                    mCategoryBiz.updateProductNum(item.ProductId,order.FKId);
                                    // The view receives the product count read back from
                                    // CategoryBiz after the update, keyed by order.FKId and the
                                    // product id.
                                    mOrderListView.updateProductNum(item.ProductId,order.FKId,mCategoryBiz.getProductNum(order.FKId,item.ProductId));
                                }
                                mOrderListView.buyAgainSuccess(offNum);
                            }

                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderListView.dismissLoadingDialog();
                            // Any error text from the biz is replaced by a fixed failure message.
                            mOrderListView.showMessage("加入进货车失败");
                        }
                    });
                }
            });
        }else{
            mOrderListView.showNetError();
        }

    }



    /**
     * The item's price text comes from OrderListBiz.getOrderPriceRules with its price, sales
     * integral and deduction integral, passing true as the last argument.
     */
    public String getOrderItemPrice(OrderItem item) {
        return mOrderListBiz.getOrderPriceRules(item.Price,item.SalesIntegral, item.DeductionIntegral,true);
    }

    /**
     * initial order payStatus list data
     * @return order status list
     */
    public List<OrderStatus> initOrderStatus(OrderCount count) {
        // Builds the status entries in display order, and only the first entry starts selected. A
        // null count gives every entry a count of 0.
        List<OrderStatus> mStatus=new ArrayList<>();
        OrderStatus orderStatus=new OrderStatus();
        orderStatus.code="-1";
        orderStatus.name="全部订单";
        orderStatus.count=count!=null?count.AllOrderCount:0;
        orderStatus.select=true;
        mStatus.add(orderStatus);

        CoreConfig coreConfig= MyApplication.getInstance().getCoreConfig();
        // The "-5" entry is added only when a CoreConfig exists and IsStoreAffirmOrder is set, so
        // the list holds 6 or 7 entries.
        if(coreConfig!=null&&coreConfig.IsStoreAffirmOrder){
            OrderStatus orderStatus1=new OrderStatus();
            orderStatus1.code="-5";
            orderStatus1.name="待提交";
            orderStatus1.count=count!=null?count.SubmitCount:0;
            orderStatus1.select=false;
            mStatus.add(orderStatus1);
        }

        OrderStatus orderStatus2=new OrderStatus();
        orderStatus2.code="1";
        orderStatus2.name="待付款";
        orderStatus2.count=count!=null?count.NotPayCount1:0;
        orderStatus2.select=false;
        mStatus.add(orderStatus2);

        OrderStatus orderStatus3=new OrderStatus();
        orderStatus3.code="5";
        orderStatus3.name="待发货";
        orderStatus3.count=count!=null?count.SendCount:0;
        orderStatus3.select=false;
        mStatus.add(orderStatus3);

        OrderStatus orderStatus4=new OrderStatus();
        orderStatus4.code="6";
        orderStatus4.name="待收货";
        orderStatus4.count=count!=null?count.ReceiptCount:0;
        orderStatus4.select=false;
        mStatus.add(orderStatus4);


        OrderStatus orderStatus5=new OrderStatus();
        orderStatus5.code="7";
        orderStatus5.name="已完成";
        orderStatus5.count=count!=null?count.EndCount:0;
        orderStatus5.select=false;
        mStatus.add(orderStatus5);

        OrderStatus orderStatus6=new OrderStatus();
        orderStatus6.code="8";
        orderStatus6.name="已作废";
        orderStatus6.count=count!=null?count.CancelCount:0;
        orderStatus6.select=false;
        mStatus.add(orderStatus6);
        return mStatus;
    }

    /**
     * get order list total price
     * @param data order list
     * @return total price
     */
    public String getTotalPrice(List<Order> data) {
        // Payables are summed as money, and PayableIntegral and DeductionIntegral are both added
        // into one integral total before getPriceRules formats them. For example, orders with
        // Payables 10.5 and 4.5, PayableIntegral 20 and 0, and DeductionIntegral 5 and 0 give 15.0
        // and 25. Null or empty data gives 0 and 0.
        double totalPrice=0;
        int totalIntegral=0;
        if(data!=null&&!data.isEmpty()){
            for(Order order:data){
                totalPrice += order.Payables;
                totalIntegral += order.PayableIntegral;
                totalIntegral += order.DeductionIntegral;
            }
        }


        return mOrderListBiz.getPriceRules(totalPrice,totalIntegral);
    }

    // pipe-separated payment sign string for a single order
    public String getOrderSignStr(Order order) {
        // Fields are joined in a fixed order, and the amount is what remains to pay. For example,
        // PayTypeId 2, UserId 10, FKId 3, Id 55, OddNumber A1, Payables 100.0 and PaidMoney 30.0
        // give 2|0|1|10|1|3|0|55|A1|70.0|1|0. Java's double-to-string conversion writes 70.0, not
        // 70.
        StringBuffer signBuffer=new StringBuffer();
        signBuffer.append(order.PayTypeId);
        signBuffer.append("|0");
        signBuffer.append("|1");
        signBuffer.append("|"+order.UserId);
        signBuffer.append("|1");
        signBuffer.append("|"+order.FKId);
        signBuffer.append("|0");
        signBuffer.append("|"+order.Id);
        signBuffer.append("|"+order.OddNumber);
        signBuffer.append("|"+(order.Payables-order.PaidMoney));
        signBuffer.append("|1");
        signBuffer.append("|0");
        return signBuffer.toString();
    }

    // pipe-separated payment sign string for merged orders, ids and numbers comma-joined
    public String getMergeOrderSignStr(List<Order> selectedData) {
        // Ids and order numbers are comma-joined in list order with no trailing comma. Amounts are
        // summed from full Payables without subtracting PaidMoney.
        StringBuffer oIdBuffer=new StringBuffer();
        StringBuffer oNoBuffer=new StringBuffer();
        double totalPrice=0;
        Order firstOrder=null;
        if(selectedData!=null&&!selectedData.isEmpty()){
            int i=0;
            for(Order order:selectedData){
                totalPrice +=order.Payables;
                oIdBuffer.append(order.Id);
                oNoBuffer.append(order.OddNumber);
                if(i<(selectedData.size()-1)){
                    oIdBuffer.append(",");
                    oNoBuffer.append(",");
                }
                // PayTypeId, UserId and FKId for the whole batch come from the first selected
                // order only.
                if(i==0)firstOrder=order;
                i++;
            }
        }

        StringBuffer signBuffer=new StringBuffer();
        signBuffer.append(firstOrder.PayTypeId);
        // The second field is 1 here, where the single-order form writes 0. For example, orders 5
        // and 6 numbered A and B, with Payables 10.0 and 20.5 and a first order with PayTypeId 2,
        // UserId 10 and FKId 3, give 2|1|1|10|1|3|0|5,6|A,B|30.5|1|0.
        signBuffer.append("|1");
        signBuffer.append("|1");
        signBuffer.append("|"+firstOrder.UserId);
        signBuffer.append("|1");
        signBuffer.append("|"+firstOrder.FKId);
        signBuffer.append("|0");
        signBuffer.append("|"+oIdBuffer.toString());
        signBuffer.append("|"+oNoBuffer.toString());
        signBuffer.append("|"+totalPrice);
        signBuffer.append("|1");
        signBuffer.append("|0");

        return signBuffer.toString();
    }
}
