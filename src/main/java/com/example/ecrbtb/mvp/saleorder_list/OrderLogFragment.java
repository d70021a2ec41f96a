/*
 * Lists the log entries of one order in a RecyclerView. The order comes in through the arguments
 * Bundle, and the presenter is asked for the log the first time the page becomes visible.
 * orderLogSuccess then either hands the list to the adapter or shows a no-log text. Page states,
 * toasts and the loading dialog are delegated to the base fragment's helpers, so the presenter
 * picks which one appears.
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
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderLogAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderLog;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderLogPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderLogView;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class OrderLogFragment extends BasePageFragment implements IOrderLogView {

    @InjectView(R.id.recycler_log)
    RecyclerView mRvLogInfo;
    @InjectView(R.id.tv_no_log)
    TextView mTvNoLogInfo;

    /**
     * Created empty in initView and refilled by orderLogSuccess, so initView must run before any
     * result arrives.
     */
    private OrderLogAdapter mAdapter;
    private Order mOrder;
    private OrderLogPresenter mPresenter;

    /**
     * True until the first log request is sent, so becoming visible again does not reload;
     * retryLoading requests again regardless.
     */
    private boolean isInit = true;

    /**
     * 初始化订单数据
     */
    public static OrderLogFragment newInstance(Order order) {
        Bundle args = new Bundle();
        OrderLogFragment fragment = new OrderLogFragment();
        // The key "oder_data" must match the one read in initInstanceState, or mOrder stays null
        // and nothing loads.
        args.putParcelable("oder_data", order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        mOrder = getArguments().getParcelable("oder_data");
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new OrderLogPresenter(this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_log;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mAdapter = new OrderLogAdapter(_mActivity, R.layout.item_order_log, new ArrayList<>());
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        manager.setSmoothScrollbarEnabled(true);
        // Auto-measure together with nested scrolling turned off below lets the list size itself
        // to its content rather than scroll on its own.
        manager.setAutoMeasureEnabled(true);
        mRvLogInfo.setLayoutManager(manager);
        mRvLogInfo.setHasFixedSize(true);
        mRvLogInfo.setNestedScrollingEnabled(false);
        // Each item gets a white divider of size 10 from RecycleViewDivider, oriented by the
        // HORIZONTAL constant passed here.
        mRvLogInfo.addItemDecoration(new RecycleViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 10, getResources().getColor(R.color.white)));
        mRvLogInfo.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Needs both a first visit and an order; with a null order nothing is requested and isInit
        // stays true.
        if (isInit && mOrder != null) {
            isInit = false;
            mPresenter.requestOrderLogData(mOrder);
        }
    }

    /**
     * 重试加载
     */
    @Override
    protected void retryLoading() {
        super.retryLoading();
        if (mOrder != null) {
            mPresenter.requestOrderLogData(mOrder);
        }
    }

    @Override
    public Context getOrderLogContext() {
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
    public void orderLogSuccess(List<OrderLog> data) {
        // A null or empty list hides the RecyclerView and shows the no-log text, leaving whatever
        // the adapter already held untouched.
        if (data == null || data.isEmpty()) {
            mRvLogInfo.setVisibility(View.GONE);
            mTvNoLogInfo.setVisibility(View.VISIBLE);
        } else {

            // Hands the fetched list to the adapter, then swaps visibility so only the list is
            // shown.
            mAdapter.setNewData(data);
            mRvLogInfo.setVisibility(View.VISIBLE);
            mTvNoLogInfo.setVisibility(View.GONE);
        }
    }
}
