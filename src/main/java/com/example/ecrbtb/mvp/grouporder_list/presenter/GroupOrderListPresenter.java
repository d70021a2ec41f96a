/*
 * Coordinates the group-buy or presale order list screen, standing between the view interface and
 * the GroupOrderListBiz singleton. Each network method checks connectivity through MyApplication,
 * puts the view into a loading state, and hands the request to the biz layer. Every listener
 * callback is re-posted to the Android main thread through an RxAndroid worker before it touches
 * the view. The shared state is the view and biz pair fixed in the constructor, plus the order
 * counts cached in MyApplication. initOrderStatus builds the status tabs offline from an
 * OrderCount, such as one delivered by requestGroupOrderCount.
 */
package com.example.ecrbtb.mvp.grouporder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.PageData;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.biz.GroupOrderListBiz;
import com.example.ecrbtb.mvp.grouporder_list.view.IGroupOrderListView;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团或预售订单列表P
 */

public class GroupOrderListPresenter implements BasePresenter {
    private IGroupOrderListView mGroupOrderListView;//拼团订单IV
    private GroupOrderListBiz mGroupOrderListBiz;//拼团订单M

    public GroupOrderListPresenter(IGroupOrderListView groupOrderListView) {
        this.mGroupOrderListView = groupOrderListView;
        // The biz singleton is fetched with the view's context, so the view must already be able
        // to supply a context when the presenter is constructed.
        mGroupOrderListBiz=GroupOrderListBiz.getInstance(mGroupOrderListView.getGroupOrderListContext());
    }

    /**
     * 请求拼团订单数量
     */
    public void requestGroupOrderCount(final int groupFlag){
        // Unlike the other requests, this one runs without a connectivity check and shows no
        // loading UI.
        mGroupOrderListBiz.requestGroupOrderCount(groupFlag, new MyResponseListener<OrderCount>() {
            @Override
            public void onResponse(final OrderCount orderCount) {
                // A fresh main-thread worker is created for each callback, so the view is updated
                // on the UI thread whatever thread the listener ran on.
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        //记录订单数量
                        MyApplication.getInstance().setGroupOrderCount(orderCount);
                        //回调成功
                        mGroupOrderListView.requestGroupOrderCountSuucess(orderCount);
                    }
                });
            }

            // Errors are swallowed, so the view gets no callback and keeps whatever counts it last
            // showed.
            @Override
            public void onError(String error) {
                //无需处理
            }
        });
    }

    /**
     * 请求拼团订单列表数据
     */
    public void requestGroupOrderList(final boolean isLoadMore, final boolean isPull, final int pageIndex, final int groupFlag, final String keyword, final String code){
        // The two flags pick the UI feedback: isLoadMore means appending a page, isPull means a
        // pull-to-refresh, and neither means a first load.
        if(MyApplication.getInstance().isNetWork()){//有网
            // Only a first load (false, false) replaces the screen with the full loading page;
            // paging and pulling keep the current list visible.
            if(!isLoadMore && !isPull){
                mGroupOrderListView.showLoadingPage();
            }
            //开始请求数据
            mGroupOrderListBiz.requestGroupOrderData(groupFlag, keyword, code, pageIndex, new MyResponseListener<PageData<GroupOrder>>() {
                @Override
                public void onResponse(final PageData<GroupOrder> orderData) {
                    // The raw page is converted by handlerMultiItemEntityData for this groupFlag
                    // before delivery, and TotalCount and isLoadMore are passed through unchanged
                    // to the view.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh indicator is stopped before data is delivered, so it
                            // also stops when the returned page is empty.
                            if(isPull){//下拉刷新请求成功，结束刷新状态
                                mGroupOrderListView.completRefreshing();
                            }
                            //回调成功
                            mGroupOrderListView.requestDataSuucess(mGroupOrderListBiz.handlerMultiItemEntityData(groupFlag,orderData.Data), orderData.TotalCount, isLoadMore);
                        }
                    });

                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh indicator must be stopped on failure too, or a failed
                            // pull would leave it spinning.
                            if(isPull){//下拉刷新，请求联网失败，结束刷新状态
                                mGroupOrderListView.completRefreshing();
                            }
                            //回调失败
                            mGroupOrderListView.requestDataFailed(error, isLoadMore);
                        }
                    });
                }
            });
        }else{//联网失败
            // When offline while paging, only the load-more footer error is shown and the loaded
            // items stay.
            if(isLoadMore){//加载更多失败，显示联网错误界面
                mGroupOrderListView.showLoadMoreNetError();
            }else{//依然显示联网错误界面
                // For example, a pull with no network first ends refreshing and then shows the
                // full network-error page.
                if(isPull){//下拉刷新失败，要结束刷新
                    mGroupOrderListView.completRefreshing();
                }
                mGroupOrderListView.showNetErrorPage();
            }
        }
    }

    /**
     * 获取拼团订单的支付数据
     */
    public void getGroupOrderPayData(int orderId,int flag){
        if(MyApplication.getInstance().isNetWork()){//有网
            // The dialog opened here is closed in both callbacks; if offline, it is never opened,
            // so there is nothing to dismiss.
            mGroupOrderListView.showLoadingDialog();//显示对话框
            mGroupOrderListBiz.getGroupOrderPayData(orderId, flag, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderListView.dismissLoadingDialog();
                            // The raw result string is passed to the view as-is, and this
                            // presenter does not parse it.
                            mGroupOrderListView.getPayDataSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderListView.dismissLoadingDialog();
                            mGroupOrderListView.showMessage(error);
                        }
                    });
                }
            });
        }else{//没网提示
            mGroupOrderListView.showNetError();
        }

    }

    /**
     * 作废拼团订单
     */
    public void cancelGroupOrder(int id){
        if(MyApplication.getInstance().isNetWork()){//有网
            mGroupOrderListView.showLoadingDialog();
            // The success result string is ignored; the view is only told that cancelling
            // succeeded.
            mGroupOrderListBiz.cancelGroupOrder(id, new MyResponseListener<String>() {
                @Override
                public void onResponse(String result) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderListView.dismissLoadingDialog();
                            mGroupOrderListView.cancelOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderListView.dismissLoadingDialog();
                            mGroupOrderListView.showMessage(error);
                        }
                    });
                }
            });
        }else{//没网提示
            mGroupOrderListView.showNetError();
        }
    }

    /**
     * 初始化订单状态列表数据
     */
    public List<OrderStatus> initOrderStatus(int flag , OrderCount orderCount){
        // Each call builds a new list in display order, with the first tab selected and every
        // count falling back to 0 when orderCount is null.
        List<OrderStatus> mStatus = new ArrayList<>();
        // Only flag 2 gives the presale tabs; any other flag gives the group-buy tabs. For
        // example, flag 2 with a null orderCount yields four entries with codes "", "1", "5" and
        // "6", all with count 0.
        if(flag==2){
            //预售订单状态列表
            OrderStatus orderStatus = new OrderStatus();
            // The empty code marks the "all" tab.
            orderStatus.code = "";
            orderStatus.name = "全部预售";
            orderStatus.count = orderCount!=null? orderCount.AllOrderCount : 0;
            orderStatus.select = true;
            mStatus.add(orderStatus);

            // The variable is reused, but each entry is a new object, so the list holds four
            // distinct statuses.
            orderStatus = new OrderStatus();
            orderStatus.code = "1" ;
            orderStatus.name = "待付款";
            orderStatus.count = orderCount!=null? orderCount.NotPayCount : 0;
            orderStatus.select = false;
            mStatus.add(orderStatus);

            orderStatus = new OrderStatus();
            // Presale skips codes 2 to 4 and goes straight from unpaid to cancelled.
            orderStatus.code = "5";
            orderStatus.name = "已作废";
            orderStatus.count = orderCount!=null? orderCount.CancelCount : 0;
            orderStatus.select = false;
            mStatus.add(orderStatus);

            orderStatus = new OrderStatus();
            orderStatus.code = "6";
            orderStatus.name = "交易成功";
            orderStatus.count = orderCount!=null? orderCount.SuccessCount : 0;
            orderStatus.select = false;
            mStatus.add(orderStatus);
        }else{
            //拼团订单状态列表
            OrderStatus orderStatus = new OrderStatus();
            orderStatus.code = "";
            orderStatus.name = "全部拼团";
            orderStatus.count =orderCount!=null? orderCount.AllOrderCount : 0;
            orderStatus.select = true;
            mStatus.add(orderStatus);

            orderStatus = new OrderStatus();
            orderStatus.code = "1" ;
            orderStatus.name = "待付定金";
            orderStatus.count = orderCount!=null? orderCount.NotPayCount : 0;
            orderStatus.select = false;
            mStatus.add(orderStatus);

            orderStatus = new OrderStatus();
            orderStatus.code = "2" ;
            orderStatus.name = "已付定金";
            // PayedCount is read only in this branch; the presale list has no paid-deposit tab.
            orderStatus.count = orderCount!=null? orderCount.PayedCount : 0;
            orderStatus.select = false;
            mStatus.add(orderStatus);

            orderStatus = new OrderStatus();
            orderStatus.code = "3" ;
            orderStatus.name = "拼团成功";
            orderStatus.count = orderCount!=null? orderCount.SuccessCount : 0;
            orderStatus.select = false;
            mStatus.add(orderStatus);

            orderStatus = new OrderStatus();
            orderStatus.code = "4";
            orderStatus.name = "拼团失败";
            orderStatus.count = orderCount!=null? orderCount.FailCount : 0;
            orderStatus.select = false;
            mStatus.add(orderStatus);

            orderStatus = new OrderStatus();
            orderStatus.code = "5";
            orderStatus.name = "已作废";
            orderStatus.count = orderCount!=null? orderCount.CancelCount : 0;
            orderStatus.select = false;
            mStatus.add(orderStatus);
        }
        // The caller owns the returned list and may change selection flags on it without affecting
        // later calls.
        return mStatus;
    }
}
