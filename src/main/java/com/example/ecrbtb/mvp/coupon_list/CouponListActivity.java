/*
 * Shows a paged list of coupons that the user can claim, with pull-to-refresh and load-more.
 * initView wires the toolbar, adapter and list listeners. The first load, refreshes, retries and
 * login events all go through requestCouponListData, which picks a page index and hands it to the
 * presenter. The ICouponListView callbacks below fill the adapter, advance mCurrentPage and switch
 * between content, loading, error and empty page states. A tap on a claim button checks login
 * first. A successful claim bumps that row's pull count in place.
 */
package com.example.ecrbtb.mvp.coupon_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.InjectView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.mvp.coupon_list.adapter.CouponListAdapter;
import com.example.ecrbtb.mvp.coupon_list.bean.CouponResponse;
import com.example.ecrbtb.mvp.coupon_list.presenter.CouponListPresenter;
import com.example.ecrbtb.mvp.coupon_list.view.ICouponListView;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponListActivity extends BaseActivity implements ICouponListView {


    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    private CouponListPresenter mPresenter;
    /**
     * The highest page already shown. Any request that is not a load-more resets it to 1. Only a
     * successful load-more raises it, so a failed load-more asks for the same next page again.
     */
    private int mCurrentPage = 1;
    private CouponListAdapter mAdapter;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("在线领取优惠券");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The adapter starts with an empty list, so getItemCount is 0 until the first response
        // arrives. The error callbacks use that count to choose the error page over the content
        // page.
        mAdapter = new CouponListAdapter(mContext, R.layout.item_coupon_list, new ArrayList<Coupon>());
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.onAttachedToRecyclerView(mRvContent);
        mAdapter.isFirstOnly(false);
        mAdapter.setItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // A guest is sent to the login screen instead of claiming. The adapter's position
                // at tap time is passed through, so receiveSuccess can later update that same row.
                if (mPresenter.isLogin()) {
                    mPresenter.receiveCoupon(mAdapter.getItem(postion), postion);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }

            }
        });
        mRvContent.setAdapter(mAdapter);
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mRvContent.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 10, this.getResources().getColor(R.color.bg_color)));

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page state 1 = loading
                if (getPageState() == 1) {
                    // When the first load is still running, the refresh spinner is just stopped
                    // and no second request is sent.
                    completRefreshing();
                } else {
                    // A pull reloads page 1 with isPull set, which is passed on to the presenter
                    // unchanged.
                    requestCouponListData(false, true);
                }

            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after mCurrentPage and keeps the rows already shown.
                requestCouponListData(true, false);
            }
        });

        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);

    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }


    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new CouponListPresenter(getCouponListContext(), this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_coupon_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public Context getCouponListContext() {
        return this;
    }

    @Override
    protected void initData() {
        super.initData();
        requestCouponListData(false,false);
    }

    /**
     * Works out the page and forwards both flags. For example, with mCurrentPage at 3, a load-more
     * requests page 4 and leaves mCurrentPage at 3 until requestDataSuucess confirms it. A refresh
     * sets mCurrentPage to 1 and requests page 1.
     */
    public void requestCouponListData(boolean isLoadMore, boolean isPull) {
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int pageIndex;
        if (isLoadMore) {
            pageIndex = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
            pageIndex = mCurrentPage;
        }
        mPresenter.requestCouponListData(pageIndex, isLoadMore, isPull);
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // Rows already on screen stay visible behind the toast. The full error page appears only
        // when nothing has loaded yet.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // Marks the load-more as failed after 500 ms, posted on the calling thread's looper. If
        // the adapter is no longer loading by then, loadMoreFailed does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showEmptyPage() {
        // Clears any old rows so the empty state is not shown over stale coupons.
        mAdapter.setNewData(new ArrayList<Coupon>());
        // empty state
        showPageState(3);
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

    @Override
    public void showErrorPage() {
        // error state
        showPageState(2);
    }

    @Override
    public void showLoadingPage() {
        // loading state
        showPageState(1);
    }

    @Override
    public void showNormalPage() {
        // content state
        showPageState(0);
    }

    @Override
    public void completRefreshing() {
        // Safe to call when no pull is in progress, for example after the first load, because it
        // only acts while the spinner is showing.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        // Each load-more callback is guarded by isLoading. A call that arrives after the adapter
        // left its loading state, such as one from a refresh, is therefore ignored.
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreEnd() {
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMoreFailed() {
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void requestDataSuucess(boolean isLoadMore, CouponResponse data) {
        if (isLoadMore) {
            // The page is counted as consumed even when the response carries no rows, so the next
            // load-more moves on past it.
            mCurrentPage++;
            if (data != null && data.data != null) {
                mAdapter.addData(data.data);
            }
            // Stops paging once the shown rows reach the server's total, e.g. 20 rows against
            // count 20 ends load-more. A null response also ends load-more.
            if (data != null && mAdapter.getItemCount() < data.count) {
                loadMoreComplete();
            } else {
                loadMoreEnd();
            }
        } else {
            // On a first load or refresh, a null response keeps the current rows. The page state
            // then follows whatever the adapter holds: content if it has any rows, empty
            // otherwise.
            if (data != null && data.data != null) {
                mAdapter.setNewData(data.data);
            }

            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
    }

    @Override
    public void requestDataFailed(String error) {
        showToast(error);
        // Like showNetErrorPage, a failure keeps the loaded rows visible and shows the error page
        // only when the list is empty.
        if (mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void receiveSuccess(Coupon coupon, int postion, String json) {
        // PullCount is held as a numeric string, so it is parsed, raised by one ("1" becomes "2")
        // and stored back. Then that row is told to redraw, and its claim button is worked out
        // again from the new count.
        coupon.PullCount = String.valueOf(Integer.parseInt(coupon.PullCount) + 1);
        mAdapter.notifyItemChanged(postion, coupon);
        showToast("领取成功");
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)//EventBus 登录状态变化后重新加载优惠券列表
    public void onReceiveMessage(@NonNull LoginStatusEvent event) {
        // Rows carry a login flag that the adapter uses to pick button states, so the whole list
        // is fetched again from page 1.
        requestCouponListData(false,false);
    }
    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retrying from the error page starts again at page 1.
        requestCouponListData(false,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
