/*
 * Lists the shipments already made for one order. newInstance stores the order in the arguments,
 * and initInstanceState reads it back. Delivery records are requested once, on the first time the
 * fragment becomes visible, and again on each retry. When records arrive, the presenter turns them
 * into adapter entries, or a "no delivery" text is shown instead of the list. Tapping a record's
 * logistics opens a trace page. Of the view callbacks, only orderDeliverySuccess does any work.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.order_retreat.bean.SendBatch;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.adapter.IOrderDeliverListener;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderDeliverAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.DeliveryResponse;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDeliver;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderDeliveryPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderDeliveryView;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: OrderDeliveryFragment.java
 * @Package com.example.ecrbtb.mvp.saleorder_list
 */
public class OrderDeliveryFragment extends BasePageFragment implements IOrderDeliveryView {

    @InjectView(R.id.recycler_delivery)
    RecyclerView mRvDelivery;

    @InjectView(R.id.tv_no_delivery)
    TextView mTvNoDelivery;

    private OrderDeliverAdapter mAdapter;

    /**
     * The order goes into the arguments under "oder_data", the key initInstanceState reads.
     */
    public static OrderDeliveryFragment newInstance(Order order) {
        Bundle args = new Bundle();
        OrderDeliveryFragment fragment = new OrderDeliveryFragment();
        args.putParcelable("oder_data", order);
        fragment.setArguments(args);
        return fragment;
    }

    private OrderDeliveryPresenter mPresenter;

    private Order mOrder;

    /**
     * True until the first load is started, which keeps repeated visibility events from loading
     * again.
     */
    private boolean isInit = true;

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        // This expects the arguments set by newInstance. A fragment built any other way has no
        // Bundle to read.
        mOrder = getArguments().getParcelable("oder_data");
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new OrderDeliveryPresenter(this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_delivery;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The adapter starts empty and receives entries in orderDeliverySuccess.
        mAdapter = new OrderDeliverAdapter(new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvDelivery.setLayoutManager(layoutManager);
        mRvDelivery.setHasFixedSize(true);
        mRvDelivery.setNestedScrollingEnabled(false);
        mRvDelivery.addItemDecoration(new RecycleViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL,
                0, getResources().getColor(R.color.white)));
        mAdapter.setOrderDeliverListener(new IOrderDeliverListener() {
            @Override
            public void onStartLogistic(OrderDeliver orderDeliver) {
                if (null != orderDeliver) {
                    // The trace address is BASE_URL plus the page path, with the record's name and
                    // code appended as query values. For name SF and code 123 the result ends in
                    // "Trade/Trace.aspx?name=SF&code=123".
                    startWebUrlOrActivity(Constants.BASE_URL + "Trade/Trace.aspx?name=" + orderDeliver.LogisticsName + "&code=" + orderDeliver.LogisticsOdd);
                }
            }
        });
        mRvDelivery.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Only the first visibility with an order starts a request. If the order is null, isInit
        // stays true and nothing is sent.
        if (isInit && mOrder != null) {
            isInit = false;
            // This fragment uses the one-argument request, unlike the activity, which also passes
            // a depot id.
            mPresenter.requestOrderDeliveryData(mOrder);
        }
    }

    @Override
    protected void retryLoading() {
        // A retry reloads whatever isInit says, as long as an order exists.
        super.retryLoading();
        if (mOrder != null) {
            mPresenter.requestOrderDeliveryData(mOrder);
        }
    }

    @Override
    public Context getOrderDeliveryContext() {
        return _mActivity;
    }

    @Override
    public void showNetErrorPage() {
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    /**
     * These page-state codes match the activity's: 3 empty, 2 error, 1 loading, 0 normal.
     */
    @Override
    public void showEmptyPage() {
        showPageState(3);
    }

    @Override
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showLoadingPage() {
        showPageState(1);
    }

    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据同步中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void orderDeliverySuccess(List<OrderDeliver> orderDelivers) {
        if (null != orderDelivers && !orderDelivers.isEmpty()) {
            // The presenter turns the raw records into the multi-item entries this adapter
            // displays.
            mAdapter.setNewData(mPresenter.getMultiItemEntitysByOrderDeliver(orderDelivers));
            mTvNoDelivery.setVisibility(View.GONE);
            mRvDelivery.setVisibility(View.VISIBLE);
        } else {
            // A null or empty result shows the "no delivery" text and hides the list.
            mTvNoDelivery.setVisibility(View.VISIBLE);
            mRvDelivery.setVisibility(View.GONE);
        }
    }

    /**
     * Batch data, the delivery form and submission all belong to the activity, so this callback
     * and the two after it do nothing here.
     */
    @Override
    public void getGoodsBatchData(List<SendBatch> goodsBatchs) {

    }

    @Override
    public void requstDeliverySuccess(DeliveryResponse deliveryData) {

    }

    @Override
    public void confirmDeliverySuccess(String result) {

    }
}
