/*
 * Lists orders still awaiting repayment page by page, filtered by order number, and lets the user
 * pick orders and pay them together. Requests go through ArrearsListPresenter, which calls back
 * into the ArrearsListView methods here with a page of orders, a page state or payment data. The
 * page counter and the search number live here, while the selection lives on the orders inside the
 * adapter. A merge payment opens a web cashier page and flags the list for a reload when this
 * screen resumes.
 */
package com.example.ecrbtb.mvp.arrears;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.arrears.adapter.ArrearsListAdapter;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsOrder;
import com.example.ecrbtb.mvp.arrears.bean.ArrearsResponse;
import com.example.ecrbtb.mvp.arrears.presenter.ArrearsListPresenter;
import com.example.ecrbtb.mvp.arrears.view.ArrearsListView;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 欠款管理：待还款订单列表，可按单号搜索，勾选后合并还款
 */
public class ArrearsListActivity extends BaseActivity implements ArrearsListView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.et_search)
    EditText mEtSearch;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.cb_all)
    CheckBox mCbAll;
    @InjectView(R.id.btn_merge_pay)
    Button mBtnMergePay;

    private ArrearsListPresenter mPresenter;
    private ArrearsListAdapter mAdapter;
    /**
     * Order number filter sent with every request. It changes only when the search button is
     * pressed.
     */
    private String mOddNumber = "";
    /**
     * Last page loaded; only a successful load-more moves it on.
     */
    private int mCurrentPage = 1;
    /**
     * Set after the cashier page opens, so that the next onResume reloads the list once.
     */
    private boolean mIsUpdate = false;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_arrears_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new ArrearsListPresenter(this);
        return mPresenter;
    }

    @Override
    public Context getArrearsContext() {
        return this;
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
        mToolbar.setTitle("欠款管理");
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
                // 1 = loading page
                if (getPageState() == 1) {
                    // A page load is already running, so the spinner is ended and no request is
                    // sent.
                    completeRefresh();
                } else {
                    // Reloads from page 1 and passes isPull as true to the presenter.
                    requestArrearsData(false, true);
                }
            }
        });
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ArrearsListAdapter(mContext, R.layout.item_arrears_order, new ArrayList<ArrearsOrder>());
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // With isFirstOnly(false), the alpha animation runs every time a row appears, not only the
        // first time.
        mAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mAdapter);
        mRvContent.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 10,
                getResources().getColor(R.color.bg_color)));
        mAdapter.setArrearsListener(new ArrearsListAdapter.IArrearsListener() {
            @Override
            public String getOrderPrice(ArrearsOrder order) {
                return mPresenter.getOrderPrice(order);
            }

            @Override
            public void checkAllSelected(boolean isChecked) {
                // The isChecked flag is ignored here. The select-all box and the count are
                // recomputed from all orders.
                updateSelected();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the next page. The page counter moves only when that page arrives in
                // getArrearsOrderList.
                requestArrearsData(true, false);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        requestArrearsData(false, false);
    }

    /**
     * Load-more asks for the page after the last one loaded; anything else starts at page 1.
     */
    private void requestArrearsData(boolean isLoadMore, boolean isPull) {
        int pageIndex;
        // For example, with pages 1 and 2 loaded (mCurrentPage 2), a load-more asks for page 3. A
        // search, refresh or retry asks for page 1 again.
        if (isLoadMore) {
            pageIndex = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
            pageIndex = mCurrentPage;
        }
        mPresenter.getArrearsOrderListData(mOddNumber, pageIndex, isLoadMore, isPull);
    }

    /**
     * Keeps the select-all box and the merge button count in step with the orders' flags. For
     * example, 2 of 5 orders checked gives an unchecked box and "合并还款(2)".
     */
    private void updateSelected() {
        List<ArrearsOrder> selected = mAdapter.getSelectedOrders();
        mCbAll.setChecked(mAdapter.isAllSelected());
        mBtnMergePay.setText("合并还款(" + selected.size() + ")");
    }

    @OnClick({R.id.btn_search, R.id.cb_all, R.id.btn_merge_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // The trimmed number becomes the filter, and the list restarts at page 1.
                mOddNumber = mEtSearch.getText().toString().trim();
                requestArrearsData(false, false);
                break;
            case R.id.cb_all:
                // The box's state after the click toggled it is copied to every loaded order.
                mAdapter.setAllSelected(mCbAll.isChecked());
                updateSelected();
                break;
            case R.id.btn_merge_pay:
                List<ArrearsOrder> selected = mAdapter.getSelectedOrders();
                // No request is sent while no order is checked.
                if (selected.isEmpty()) {
                    showToast("请选择要还款的订单");
                } else {
                    mPresenter.requestMergePayInfo(selected);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getArrearsOrderList(ArrearsResponse data, boolean isLoadMore) {
        // A null response or a null order list is treated as a page with no orders.
        List<ArrearsOrder> orders = data != null && data.data != null ? data.data : new ArrayList<ArrearsOrder>();
        if (isLoadMore) {
            mCurrentPage++;
            mAdapter.addData(orders);
        } else {
            // A first page, search or refresh replaces all rows, so earlier selections go with the
            // old orders.
            mAdapter.setNewData(orders);
        }
        // Paging stops once every order the server counts is shown.
        if (data != null && mAdapter.getData().size() < data.count) {
            // With count 25, 20 rows shown keeps load-more open and 25 rows ends it. A null
            // response always ends paging.
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd();
        }
        if (mAdapter.getData().isEmpty()) {
            showEmptyPage();
        } else {
            showPageState(0);
        }
        // Appended or replaced rows change both the selected count and whether everything is
        // selected.
        updateSelected();
    }

    @Override
    public void getMergePayInfoSuccess(String data) {
        // The cashier page takes the repayment data as it came from the server.
        Intent intent = new Intent(mContext, MerchantWebActivity.class);
        intent.putExtra("merchant_url", Constants.BASE_URL + "Pay/Cashier.aspx?data=" + data);
        startActivity(intent);
        mIsUpdate = true;
    }

    /**
     * The page state numbers used here are 0 content, 1 loading, 2 error and 3 empty.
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
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // Orders already shown stay on screen.
        if (mAdapter.getItemCount() > 0) {
            showPageState(0);
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // The failure state follows the toast after 500 ms, on a Handler tied to the calling
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFail();
            }
        }, 500);
    }

    @Override
    public void loadMoreFail() {
        // Failure is marked only while a load-more is pending. Otherwise nothing changes.
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void completeRefresh() {
        // Only a spinner that is actually showing is stopped.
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

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // A retry starts again from page 1 with the current search number.
        requestArrearsData(false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the cashier the list is loaded again, as repaid orders leave it.
        if (mIsUpdate) {
            // Cleared first, so a later resume without another payment does not reload.
            mIsUpdate = false;
            requestArrearsData(false, false);
        }
    }
}
