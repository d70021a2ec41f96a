/*
 * Shows the payment entries for one counterpart chosen on the list screen, with a header for name,
 * date range and balance. initIntent reads the parcelled Dealings into mDealings, and initData
 * then fills the header and asks the presenter for the list. The request uses that item's store id
 * and dates, with fallbacks when the extra is absent. The presenter replies through
 * getDealingPayList and the page-state methods, and the whole list is replaced each time. The
 * payment button opens the payment list for the same store, but only once entries are shown.
 */
package com.example.ecrbtb.mvp.supplier.dealings;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.dealingpay.DealingPayListActivity;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;
import com.example.ecrbtb.mvp.supplier.dealings.adapter.DealingDetailAdapter;
import com.example.ecrbtb.mvp.supplier.dealings.bean.Dealings;
import com.example.ecrbtb.mvp.supplier.dealings.presenter.DealingsDetailPresenter;
import com.example.ecrbtb.mvp.supplier.dealings.view.IDealingsDetailView;
import com.example.ecrbtb.utils.MoneyUtil;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商 往来对账明细
 */
public class DealingsDetailActivity extends BaseActivity implements IDealingsDetailView {

    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.recycler)
    RecyclerView mRecyclerView;
    @InjectView(R.id.tv_name)
    TextView mTvName;
    @InjectView(R.id.tv_time)
    TextView mTvTime;
    @InjectView(R.id.layout_hearder)
    LinearLayout mLayoutHeader;
    @InjectView(R.id.tv_balance)
    TextView mTvBalance;


    private DealingDetailAdapter mAdpter;

    private DealingsDetailPresenter mPresenter;

    /**
     * This is null when the intent had no "dealings_data" extra. Every read falls back to store id
     * 0 and empty dates.
     */
    private Dealings mDealings;

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dealings_detail;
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
        // 头部
        mToolbar.setTitle("对账明细");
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
                    requestDealingPayData(true);
                }
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        //使用LinearLayoutManager
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change turns the item load animation back on if it has been
                // disabled.
                if (!mAdpter.getOpenAnimationEnable())
                    mAdpter.openLoadAnimation();
            }
        });
        mRecyclerView.setAdapter(mAdpter = new DealingDetailAdapter(mContext, R.layout.item_dealings_detail, new ArrayList<DealingPay>()));
        mAdpter.openLoadAnimation(1);
        // With false, items animate each time they come into view, not only the first time.
        mAdpter.isFirstOnly(false);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new DealingsDetailPresenter(this);
        return mPresenter;
    }

    @Override
    protected void initData() {
        super.initData();
        // The header is filled from the intent data before the first request is sent.
        initDealingsStore();
        requestDealingPayData(false);
    }

    private void initDealingsStore() {
        if (mDealings != null) {
            mTvName.setText(mDealings.UserName);
            // The time row is hidden only when both dates are empty. If only the end date is set,
            // the text is " 至 " followed by that date.
            if (TextUtils.isEmpty(mDealings.BeginTime) && TextUtils.isEmpty(mDealings.EndTime)) {
                mTvTime.setVisibility(View.GONE);
            } else {
                mTvTime.setText(mDealings.BeginTime + " 至 " + mDealings.EndTime);
                mTvTime.setVisibility(View.VISIBLE);
            }
            //尾款 = 你应收 - 预收 - 你应付
            double dealingsBalance = mDealings.ReceivableAmount - mDealings.Balance - mDealings.PayableAmount;
            setTotalPrice(dealingsBalance);
            mLayoutHeader.setVisibility(View.VISIBLE);
        } else {
            // Without item data the balance reads zero and the whole header is hidden.
            setTotalPrice(0);
            mLayoutHeader.setVisibility(View.GONE);
        }
    }

    /**
     * The first span colors the whole text. The second span recolors from the end of the
     * five-character label onward, so only the "¥" amount takes the second color.
     */
    public void setTotalPrice(double totalPrice) {
        String desc = "往来余额：";
        SpannableString priceStr = new SpannableString(desc + "¥" + MoneyUtil.convertMoneyFormat(totalPrice));
        priceStr.setSpan(new ForegroundColorSpan(Color.parseColor("#3d4245")), 0,
                priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), desc.length(),
                priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvBalance.setText(priceStr);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (intent.hasExtra("dealings_data")) {
            // The extra is read only when present, so mDealings stays null otherwise.
            mDealings = (Dealings) intent.getParcelableExtra("dealings_data");
        }
    }

    @OnClick({R.id.tv_payment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_payment: {   //往来付款
                // With no entries loaded, the payment screen is not opened and a toast explains
                // why.
                if (mAdpter.getItemCount() == 0) {
                    showToast(R.string.empty_dealing_pay_order);
                    return;
                }
                Intent intent = new Intent(mContext, DealingPayListActivity.class);
                // The store id is passed as 0 when no item was received.
                intent.putExtra("store_id", mDealings != null ? mDealings.StoreId : 0);
                startActivityWithAnimation(intent);
                break;
            }
        }
    }

    public void requestDealingPayData(boolean isPull) {
        // Sends store id and date range, or 0 and "" when mDealings is null. isPull lets the
        // presenter tell a pull-to-refresh from other loads.
        mAdpter.openLoadAnimation(1);
        mPresenter.getDealingPayListData(mDealings != null ? mDealings.StoreId : 0,
                mDealings != null ? mDealings.BeginTime : "",
                mDealings != null ? mDealings.EndTime : "", isPull);
    }

    @Override
    public Context getDealingsDetailContext() {
        return mContext;
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retries with isPull false, the same as the first load.
        requestDealingPayData(false);
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        //延时显示点击刷新按钮
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFail();
            }
        }, 500);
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
    public void showErrorPage() {
        showPageState(2);
    }

    @Override
    public void showEmptyPage() {
        showPageState(3, getString(R.string.empty_dealings_data));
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
    public void completeRefresh() {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete(boolean isEnd) {
        if (isEnd) {
            mAdpter.loadMoreEnd();
        } else {
            mAdpter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreFail() {
        mAdpter.loadMoreFail();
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
    public void getDealingPayList(List<DealingPay> dealingPayList) {
        // A null list is replaced by an empty one, so the empty page is shown instead of failing
        // on null.
        List<DealingPay> list = dealingPayList == null ? new ArrayList<DealingPay>() : dealingPayList;
        mAdpter.setNewData(list);
        if (mAdpter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The exit animation is set after super.onDestroy().
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
