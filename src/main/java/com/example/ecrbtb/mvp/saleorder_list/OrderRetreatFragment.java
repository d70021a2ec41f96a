/*
 * Shows the return, exchange or repair record for a single order. newInstance stores the order in
 * the fragment arguments, initInstanceState reads it back, and initView sets up an empty list
 * adapter. The first time the fragment becomes visible, it asks OrderRetreatPresenter for the
 * record. The presenter answers through the IOrderRetreatView methods here, which switch page
 * states and show toasts or dialogs. orderRetreatSuccess finally fills the header text views and
 * the item list.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderRetreatAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRetreat;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderRetreatPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderRetreatView;
import com.example.ecrbtb.widget.RecycleViewDivider;

import java.util.ArrayList;

public class OrderRetreatFragment extends BasePageFragment implements IOrderRetreatView{

    @InjectView(R.id.retreat_info)
    LinearLayout mLayoutRetreatInfo;
    @InjectView(R.id.retreat_no)
    TextView mTvRetreatNo;
    @InjectView(R.id.retreat_type)
    TextView mTvRetreatType;
    @InjectView(R.id.retreat_time)
    TextView mTvRetreatTime;
    @InjectView(R.id.retreat_status)
    TextView mTvTvRetreatStatus;
    @InjectView(R.id.retreat_reason)
    TextView mTvTvRetreatReason;
    @InjectView(R.id.tv_no_retreat)
    TextView mTvNoTvRetreat;
    @InjectView(R.id.recycler_retreat)
    RecyclerView mRvmTvRetreat;

    /**
     * Guards the one-time load in onSupportVisible. It is cleared before the request is sent, so
     * later visibility changes do not fetch the record again.
     */
    private boolean isInit = true;
    private OrderRetreatAdapter mAdapter;
    private Order mOrder;
    private OrderRetreatPresenter mPresenter;

    public static OrderRetreatFragment newInstance(Order order) {
        Bundle args = new Bundle();
        OrderRetreatFragment fragment = new OrderRetreatFragment();
        // The key "oder_data" must match the key read in initInstanceState; if they differed,
        // mOrder would stay null and no request would ever be sent.
        args.putParcelable("oder_data",order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through newInstance; a
        // fragment created directly would throw a NullPointerException here.
        this.mOrder = getArguments().getParcelable("oder_data");
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter is kept in a field as well as returned, because onSupportVisible and
        // retryLoading call requestOrderRetreatData on the concrete presenter type.
        mPresenter = new OrderRetreatPresenter(this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_retreat;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The adapter starts with an empty list; orderRetreatSuccess later replaces its contents
        // with the record's children.
        mAdapter = new OrderRetreatAdapter(_mActivity,R.layout.item_order_retreat,new ArrayList<>());

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvmTvRetreat.setLayoutManager(layoutManager);
        mRvmTvRetreat.setHasFixedSize(true);
        // Nested scrolling is turned off and the layout manager auto-measures, so the list
        // measures its full content height rather than scrolling on its own.
        mRvmTvRetreat.setNestedScrollingEnabled(false);
        mRvmTvRetreat.addItemDecoration(new RecycleViewDivider(_mActivity,LinearLayoutManager.HORIZONTAL,10,getResources().getColor(R.color.white)));
        mRvmTvRetreat.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // When mOrder is null there is nothing to query, so isInit stays true and no request is
        // made.
        if(isInit && mOrder != null){
            isInit = false;
            mPresenter.requestOrderRetreatData(mOrder);
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Unlike onSupportVisible, this ignores isInit, so every retry issues a fresh request.
        if(mOrder != null){
            mPresenter.requestOrderRetreatData(mOrder);
        }
    }

    @Override
    public Context getOrderRetreatContext() {
        return _mActivity;
    }

    @Override
    public void showNetErrorPage() {
        // Shows both a toast and the error page state when the network fails.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // The showPageState codes used in this class are 0 for normal, 1 for loading, 2 for error
        // and 3 for empty.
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
    public void orderRetreatSuccess(OrderRetreat orderRetreat) {
        // A null record means the order has no return entry, so the no-return message is shown and
        // the detail block is hidden.
        if(orderRetreat != null){
            mTvRetreatNo.setText(orderRetreat.OddNumber);
            // ReType 2 shows the exchange label and 3 the repair label; any other value, such as 1
            // or 0, falls through to the default return label.
            switch (orderRetreat.ReType){
                case 2: mTvRetreatType.setText("换货"); break;
                case 3: mTvRetreatType.setText("返修"); break;
                default: mTvRetreatType.setText("退货"); break;
            }
            mTvRetreatTime.setText(orderRetreat.AddTime);
            // The negative codes -10 and -20 give the review-failed and cancelled labels, while 10
            // to 50 step through reviewed, awaiting receipt, dispatch or refund, and completed.
            // Any other value, such as 0 or 25, shows the pending-review label.
            switch (orderRetreat.Status){
                case -10: mTvTvRetreatStatus.setText("审核失败"); break;
                case -20: mTvTvRetreatStatus.setText("已取消");break;
                case 10: mTvTvRetreatStatus.setText("已审核"); break;
                case 20: mTvTvRetreatStatus.setText("待收货"); break;
                case 30: mTvTvRetreatStatus.setText("待发货/退款");break;
                case 40: mTvTvRetreatStatus.setText("已发货/退款");break;
                case 50: mTvTvRetreatStatus.setText("已完成");break;
                default: mTvTvRetreatStatus.setText("待审核"); break;
            }
            mTvTvRetreatReason.setText(orderRetreat.Reason);
            // The children list goes to the adapter as given, and the detail block becomes visible
            // only after every field has been filled.
            mAdapter.setNewData(orderRetreat.children);
            mTvNoTvRetreat.setVisibility(View.GONE);
            mLayoutRetreatInfo.setVisibility(View.VISIBLE);
        }else{
            mTvNoTvRetreat.setVisibility(View.VISIBLE);
            mLayoutRetreatInfo.setVisibility(View.GONE);
        }
    }
}
