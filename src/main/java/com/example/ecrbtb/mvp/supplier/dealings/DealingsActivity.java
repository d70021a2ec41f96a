/*
 * Shows the supplier's reconciliation screen: summary totals at the top and a paged list of
 * counterparts below it. The list can be filtered by keyword and date range through a dialog.
 * Every load goes through requestAchievementData, which works out the page index and calls the
 * presenter. The presenter reports back through requestDealingsDataSuucess or
 * requestDealingsDataFailed and through the page-state and load-more methods. The page counter and
 * the filter fields are shared between these paths. Tapping an item opens the detail screen with
 * the current date range attached to the item.
 */
package com.example.ecrbtb.mvp.supplier.dealings;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.supplier.dealings.adapter.DealingsAdapter;
import com.example.ecrbtb.mvp.supplier.dealings.bean.Dealings;
import com.example.ecrbtb.mvp.supplier.dealings.bean.DealingsAmount;
import com.example.ecrbtb.mvp.supplier.dealings.bean.DealingsResponse;
import com.example.ecrbtb.mvp.supplier.dealings.presenter.DealingsPresenter;
import com.example.ecrbtb.mvp.supplier.dealings.view.IDealingsView;
import com.example.ecrbtb.mvp.supplier.dealings.widget.DealingsScreenDialog;
import com.example.ecrbtb.utils.MoneyUtil;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;

/**
 * 供应商 往来对账
 */
public class DealingsActivity extends BaseActivity implements IDealingsView {


    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.tv_dealings_amount)
    TextView mTvDealingsAmount;
    @InjectView(R.id.tv_receivable)
    TextView mTvReceivable;
    @InjectView(R.id.tv_advance)
    TextView mTvAdvanceCount;
    @InjectView(R.id.tv_payable)
    TextView mTvPayableAmount;
    @InjectView(R.id.recycler)
    RecyclerView mRecyclerView;

    /**
     * Last page loaded successfully. It is reset to 1 on every fresh load and raised only when a
     * load-more response with data arrives.
     */
    private int mCurrentPage = 1;

    private DealingsAdapter mAdapter;

    private DealingsPresenter mPresenter;

    private DealingsScreenDialog screenDialog;

    /**
     * The filter values start empty and are sent to the presenter unchanged. Only the filter
     * dialog's confirm callback changes them.
     */
    private String keyword = "";//关键字
    private String beginTime = "";//开始时间
    private String endTime = "";//结束时间

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dealings;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new DealingsPresenter(this);
        return mPresenter;
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load is neither a load-more nor a pull, so it replaces the list and starts
        // from page 1.
        requestAchievementData(false,false);
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        // 头部
        mToolbar.setTitle("往来对账");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        //刷新view
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 1: 正在加载
                if (getPageState() == 1) {
                    completeRefresh();
                } else {
                    requestAchievementData(false,true);
                }
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        //使用LinearLayoutManager
        mRecyclerView.setLayoutManager(manager);
        // Each scroll state change turns the adapter's load animation back on if it has been
        // disabled.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!mAdapter.getOpenAnimationEnable())
                    mAdapter.openLoadAnimation();
            }
        });
        // The adapter starts with an empty list and is assigned here, inside the call. The scroll
        // and load-more callbacks read mAdapter only when they fire, which is later.
        mRecyclerView.setAdapter(mAdapter = new DealingsAdapter(mContext, R.layout.item_dealings, new ArrayList<Dealings>()));
        mAdapter.openLoadAnimation(1);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Scrolling to the end asks for the page after mCurrentPage.
                requestAchievementData(true,false);
            }
        });
        mAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent deatailIntent = new Intent(mContext, DealingsDetailActivity.class);
                // The tapped item is changed to carry the current filter dates before it is
                // parcelled. The detail screen then queries the same range. With no dates chosen,
                // both are "" and the detail screen hides its time row.
                Dealings itemDealings = mAdapter.getItem(position);
                itemDealings.BeginTime = beginTime;
                itemDealings.EndTime = endTime;
                deatailIntent.putExtra("dealings_data", itemDealings);
                startActivityWithAnimation(deatailIntent);
            }
        });
    }


    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    /**
     * Difference = receivable - payable - advance balance. For example, 1000 receivable, 300
     * payable and 200 balance shows "¥" plus 500 as formatted by MoneyUtil. A null summary leaves
     * the previous texts in place.
     */
    private void initDealingsAmount(DealingsAmount dealingsAmount) {

        if (dealingsAmount != null) {

            //对账差额：对账差额 = 你应收 - 预收 - 你应付；
            mTvDealingsAmount.setText("¥" + MoneyUtil.convertMoneyFormat(dealingsAmount.ReceivableAmount - dealingsAmount.PayableAmount - dealingsAmount.Balance));

            //你应收对账金额
            mTvReceivable.setText("¥" + MoneyUtil.convertMoneyFormat(dealingsAmount.ReceivableAmount));

            //预收余额
            mTvAdvanceCount.setText("¥" + MoneyUtil.convertMoneyFormat(dealingsAmount.Balance));

            //你应付对账金额
            mTvPayableAmount.setText("¥" + MoneyUtil.convertMoneyFormat(dealingsAmount.PayableAmount));
        }
    }

    @OnClick({R.id.tv_dealings_screen})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dealings_screen: {   //筛选
                // The dialog is built once and reused, so its listener is attached only once.
                // Confirming stores the three filter values and reloads from page 1.
                if (screenDialog == null) {
                    screenDialog = new DealingsScreenDialog(mContext,null);
                    screenDialog.setDealingsScreenListener(new DealingsScreenDialog.DealingsScreenListener() {
                        @Override
                        public void onConfirm(String storeName, String begin, String end) {
                            keyword = storeName;
                            beginTime = begin;
                            endTime = end;
                            requestAchievementData(false,false);
                        }
                    });
                }
                screenDialog.show();
                break;
            }
        }
    }

    /**
     * A load-more asks for mCurrentPage + 1 without changing the counter. For example, after pages
     * 1 and 2 it asks for 3, and the counter moves only when that response succeeds. A fresh load
     * or pull resets the counter to 1. isLoadMore and isPull go to the presenter so its callbacks
     * can tell which UI to update.
     */
    public void requestAchievementData(final boolean isLoadMore, boolean isPull) {

        mAdapter.openLoadAnimation(1);
        int pageindex = 0;
        if (isLoadMore) {
            pageindex = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
            pageindex = mCurrentPage;
        }
        mPresenter.getAchievementData(keyword, beginTime, endTime, pageindex, isLoadMore,isPull);
    }


    @Override
    public Context getDealingsContext() {
        return mContext;
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        mAdapter.openLoadAnimation(1);
        // Clearing the list first sets the item count to 0. A failed retry then falls through to
        // the error page instead of keeping stale rows.
        mAdapter.setNewData(new ArrayList<Dealings>());
        requestAchievementData(false,false);
    }

    @Override
    public void showErrorPage() {
        // If rows are already shown, a failure keeps them visible instead of covering them with
        // the error page.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showPageState(2);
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
    public void showEmptyPage() {
        showPageState(3, getString(R.string.empty_dealings_store));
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
    public void showLoadMoreNetError() {
        showNetError();
        //延时显示点击刷新按钮
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void completeRefresh() {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        // Each of these three load-more calls is guarded by isLoading, so a call outside an active
        // load-more changes nothing.
        if (mAdapter.isLoading())
            mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd() {
        if (mAdapter.isLoading())
            mAdapter.loadMoreEnd();
    }

    @Override
    public void loadMoreFailed() {
        if (mAdapter.isLoading())
            mAdapter.loadMoreFail();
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
    public void requestDealingsDataSuucess(DealingsResponse dealingsResponse, boolean isLoadMore) {

        // The summary totals are updated separately from the list, whenever Properties is present.
        if (dealingsResponse != null && dealingsResponse.Properties != null) {
            initDealingsAmount(dealingsResponse.Properties);
        }

        if (dealingsResponse != null && dealingsResponse.Data != null) {
            if (isLoadMore) {
                // This is the only place the page counter advances, so a failed load-more retries
                // the same page.
                mCurrentPage++;
                mAdapter.addData(dealingsResponse.Data);
            } else {
                mAdapter.setNewData(dealingsResponse.Data);
                if (mAdapter.getItemCount() > 0) {
                    showNormalPage();
                } else {
                    showEmptyPage();
                }
            }
            // Compares the rows held so far with the server's TotalCount. With 20 of 45 loaded,
            // more can be loaded. With 45 of 45, the adapter shows its end state. When Data is
            // null, the list and load-more state are left as they were.
            if (mAdapter != null && mAdapter.getData().size() < dealingsResponse.TotalCount) {
                loadMoreComplete();
            } else {
                loadMoreEnd();
            }
        }
    }

    @Override
    public void requestDealingsDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A failed fresh load shows the error page only when the list is empty. A failed load-more
        // only marks the footer as failed.
        if (!isLoadMore) {
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        } else {
            loadMoreFailed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The exit animation is set after super.onDestroy().
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
