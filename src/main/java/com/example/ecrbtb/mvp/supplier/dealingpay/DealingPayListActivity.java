/*
 * Lists a store's open account entries, lets the supplier tick some of them, and sends the ticked
 * set to a cashier web page to collect them in one payment. The store id comes from the intent,
 * and the presenter loads entries and pushes them back through getDealingPayList. After that,
 * updateSelected keeps the select-all box, the total and the button in step with the adapter's
 * ticks. Merge pay asks the presenter for payment data, opens the cashier with it and sets
 * mIsUpdate, so onResume reloads the list when the user comes back.
 */
package com.example.ecrbtb.mvp.supplier.dealingpay;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.supplier.dealingpay.adapter.DealingPayListAdapter;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;
import com.example.ecrbtb.mvp.supplier.dealingpay.presenter.DealingPayListPresenter;
import com.example.ecrbtb.mvp.supplier.dealingpay.view.DealingPayListView;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商 往来收款：门店的往来账目，勾选后合并收款
 */
public class DealingPayListActivity extends BaseActivity implements DealingPayListView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.recycler)
    RecyclerView mRecyclerView;
    @InjectView(R.id.cb_all)
    CheckBox mCbAll;
    @InjectView(R.id.tv_amount)
    TextView mTvAmount;
    @InjectView(R.id.btn_merge_pay)
    Button mBtnMergePay;

    private DealingPayListPresenter mPresenter;
    private DealingPayListAdapter mAdapter;
    /**
     * Taken from the "store_id" extra, 0 when the extra is absent, and passed unchanged to every
     * list request.
     */
    private int mStoreId;
    /**
     * 从收银台返回后重新加载，已收款的账目会离开列表
     */
    private boolean mIsUpdate = false;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dealing_pay_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        // Kept in a field as well as returned, because the click handlers and the refresh listener
        // call it directly.
        mPresenter = new DealingPayListPresenter(this);
        return mPresenter;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        mStoreId = intent.getIntExtra("store_id", 0);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("往来收款");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 1: 正在加载
                if (getPageState() == 1) {
                    // A pull during the initial full-page load only stops the spinner, so two
                    // requests never overlap.
                    completeRefresh();
                } else {
                    // true marks a pull-to-refresh load, while initData, retryLoading and onResume
                    // pass false.
                    mPresenter.getDealingPayListData(mStoreId, true);
                }
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.divide_gray_color)));
        // Starts empty, and getDealingPayList replaces the whole list each time.
        mAdapter = new DealingPayListAdapter(mContext, R.layout.item_dealing_pay, new ArrayList<DealingPay>());
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // false replays the fade-in every time a row is bound, not only on its first appearance.
        mAdapter.isFirstOnly(false);
        // Any tick change in a row recomputes the footer, and updateSelected asks the adapter for
        // the all-selected state itself.
        mAdapter.setDealingPayListener(new DealingPayListAdapter.IDealingPayListener() {
            @Override
            public void checkAllSelected(boolean isAllSelected) {
                updateSelected();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.getDealingPayListData(mStoreId, false);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        mPresenter.getDealingPayListData(mStoreId, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsUpdate) {
            // Cleared before reloading, so a later resume without a new cashier visit does not
            // fetch again.
            mIsUpdate = false;
            mPresenter.getDealingPayListData(mStoreId, false);
        }
    }

    /**
     * 全选框、选中金额和合并收款按钮跟随选中的账目
     */
    private void updateSelected() {
        List<DealingPay> selected = mAdapter.getSelectedDealingPay();
        // Requiring at least one tick means an empty list never shows the box checked, whatever
        // isAllSelected reports for it.
        mCbAll.setChecked(!selected.isEmpty() && mAdapter.isAllSelected());
        // Shows the adapter's sum over ticked rows, formatted by MoneyUtil; for example, rows of
        // 100 and 50.5 sum to 150.5 before formatting.
        mTvAmount.setText("合计：¥" + MoneyUtil.convertMoneyFormat(mAdapter.getSelectedDealingAmount()));
        mBtnMergePay.setText("合并收款(" + selected.size() + ")");
        // With no ticks the button is disabled, and its label carries the count, for example 3 for
        // three ticked rows.
        mBtnMergePay.setEnabled(!selected.isEmpty());
    }

    @OnClick({R.id.cb_all, R.id.btn_merge_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_all:
                // The checkbox has already toggled when the click arrives, so its new state goes
                // to every row before the footer refresh.
                mAdapter.setAllSelected(mCbAll.isChecked());
                updateSelected();
                break;
            case R.id.btn_merge_pay:
                List<DealingPay> selected = mAdapter.getSelectedDealingPay();
                // The selection is checked again here, and a toast is shown if it is empty.
                if (selected.isEmpty()) {
                    showToast("请选择要收款的账目");
                } else {
                    mPresenter.requestMergePayInfo(selected);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Context getCollectContext() {
        return mContext;
    }

    @Override
    public void getDealingPayList(List<DealingPay> dealingPayList) {
        // A null result becomes an empty list, so setNewData always receives a list.
        mAdapter.setNewData(dealingPayList != null ? dealingPayList : new ArrayList<DealingPay>());
        // State 0 is shown when rows exist, and the empty page (state 3) otherwise.
        if (mAdapter.getItemCount() > 0) {
            showPageState(0);
        } else {
            showEmptyPage();
        }
        // Recomputed after every reload; otherwise the footer would keep counts and amounts from
        // rows that are gone.
        updateSelected();
    }

    @Override
    public void getMergePayInfoSuccess(String data) {
        // 收银台页面使用服务器返回的合并收款数据
        Intent intent = new Intent(mContext, MerchantWebActivity.class);
        // data is appended to the query string exactly as the presenter returned it, with no
        // encoding here.
        intent.putExtra("merchant_url", Constants.BASE_URL + "Pay/Cashier.aspx?data=" + data);
        startActivityWithAnimation(intent);
        // Set only after a successful merge request, so ordinary resumes never reload.
        mIsUpdate = true;
    }

    /**
     * Page states used here: 1 loading, 3 empty, 2 error, and 0 for normal content.
     */
    @Override
    public void showLoadingPage() {
        showPageState(1);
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
    public void completeRefresh() {
        // The guard makes this a no-op when no pull is running, as after a full-page load.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    public void showLoadingDialog(String msg) {
        showSweetAlertDialog(msg);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }
}
