/*
 * Shows a paged, pull-to-refresh list of group-buy products and switches between two product
 * statuses from a bottom bar. Every load goes through requestGroupProductData, which passes the
 * current status and a page number to GroupListPresenter. The presenter answers through the
 * IGroupListView callbacks, which fill or extend the adapter and pick the page state. GroupStatus
 * and mCurrentPage are shared by these paths. A tab change, a retry, initData, a pull-down refresh
 * and two EventBus events each reload page 1, while scrolling to the end asks for the next page.
 */
package com.example.ecrbtb.mvp.group_list;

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
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.event.UpdateGroupSuccessEvent;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.group_list.adapter.GroupListAdapter;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.presenter.GroupListPresenter;
import com.example.ecrbtb.mvp.group_list.view.IGroupListView;
import com.example.ecrbtb.widget.BottomBar;
import com.example.ecrbtb.widget.BottomBarTab;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拼团/预购页面
 */

public class GroupListActivity extends BaseActivity implements IGroupListView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.bottom_bar)
    BottomBar mBottomBar;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    private GroupListAdapter mAdapter;
    /**
     * Product status sent with every request; it starts at 1, the value the tab listener gives
     * position 0.
     */
    private int GroupStatus = 1;
    private GroupListPresenter mPresenter;
    /**
     * Last page actually loaded; it only moves forward in requestDataSuucess, so a failed
     * load-more leaves it unchanged.
     */
    private int mCurrentPage = 1;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("拼团列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        initBottomBar();

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down during a full-page load would start a second request, so the spinner
                // is just stopped instead.
                int state = getPageState();
                // 1 = loading page
                if (state == 1) {
                    completRefreshing();
                    return;
                } else {
                    requestGroupProductData(false, true);
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRvContent.setLayoutManager(manager);
        // Re-enables item animation whenever scrolling starts, in case the adapter has turned it
        // off; mAdapter is created below but is only read once scrolling happens.
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!mAdapter.getOpenAnimationEnable()) {
                    //重要！如果当前不支持动画，则开启动画
                    mAdapter.openLoadAnimation();
                }
            }
        });
        mAdapter = new GroupListAdapter(mContext, R.layout.item_group_product,
                new ArrayList<GroupProduct>());
        //重要！加载动画开启 //设置是否开始动画一次，不动画数据多了会闪动
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Animating items every time they appear, not only the first time, keeps recycled rows
        // animated as the list grows.
        mAdapter.isFirstOnly(false);

        mRvContent.setAdapter(mAdapter);
        mRvContent.addItemDecoration(new RecycleViewDivider(
                mContext, 0, 1,
                getResources().getColor(R.color.tab_unselect)));
        // Starts with load-more ended before any data exists, with the footer hidden (the true
        // argument).
        mAdapter.loadMoreEnd(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestGroupProductData(true, false);
            }
        });
        mAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                GroupProduct mGroup = mAdapter.getItem(postion);
                // The tapped product itself is passed to the detail screen as the "product_data"
                // extra.
                startActivityWithAnimation(new Intent(mContext, GroupDetailActivity.class)
                        .putExtra("product_data",mGroup));
            }
        });
    }

    private void initBottomBar() {
        mBottomBar.addItem(new BottomBarTab(mContext, null, getString(R.string.group_making),
                R.mipmap.icon_snapping, R.mipmap.icon_snapping_select))
                .addItem(new BottomBarTab(mContext, null, getString(R.string.group_ahead),
                        R.mipmap.icon_booking, R.mipmap.icon_booking_select));

        // Every tab change reloads from page 1 with the new status, replacing the list rather than
        // appending.
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {

                //拼团-GroupStatus=1 ,预购-GroupStatus=0
                if (position == 1) {
                    GroupStatus = 0;
                } else {
                    GroupStatus = 1;
                }
                requestGroupProductData(false, false);
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
            }
        });
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);//通知栏所需颜色
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Kept in a field because requestGroupProductData sends every request through it.
        mPresenter = new GroupListPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_group_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public Context getGroupListContext() {
        return this;
    }

    @Override
    protected void initData() {
        super.initData();
        // First load: page 1 of the current status, not a pull-down and not a load-more.
        requestGroupProductData(false, false);
    }

    /**
     * 请求拼团数据
     *
     * @param isLoadMore 是加载更多吗
     */
    public void requestGroupProductData(boolean isLoadMore, boolean isPull) {
        // Example: with pages 1 and 2 shown (mCurrentPage = 2), load-more asks for page 3; if that
        // fails, the next load-more asks for page 3 again, because only a successful result
        // advances mCurrentPage.
        int pageIndex;
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        if (isLoadMore) {
            pageIndex = mCurrentPage + 1;
        } else {
            // A fresh load resets the counter here, before the presenter answers, so later
            // load-mores count on from page 1.
            mCurrentPage = 1;
            pageIndex = mCurrentPage;
        }
        mPresenter.requestGroupListData(GroupStatus, pageIndex, isLoadMore, isPull);
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // Keeps already shown items visible after a network error and uses the full error page
        // only when the list is empty.
        if (mAdapter != null &&
                mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // Waits 500 ms before marking load-more as failed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showEmptyPage() {
        // Clears the old items so a stale list does not stay behind the empty page.
        mAdapter.setNewGroupProductList(new ArrayList<GroupProduct>());
        showPageState(3);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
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
    public void completRefreshing() {
        // Only stops a spinner that is running, so calling this after a non-pull load does
        // nothing.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        // These three calls are ignored unless the adapter is loading more, so the presenter may
        // send them after any request.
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
    public void requestDataSuucess(List<GroupProduct> datas, boolean isLoadMore) {
        // A null result is treated as an empty page.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        if (isLoadMore) {
            // The page counter advances even when the new page is empty.
            mCurrentPage = mCurrentPage + 1;
            if (!datas.isEmpty())
                mAdapter.addData(datas);
        } else {
            // A non-load-more result replaces the whole list.
            mAdapter.setNewGroupProductList(datas);
        }
        // The page state follows what the adapter now holds, so an empty first page shows the
        // empty page.
        if (mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A load-more failure only shows the toast and leaves the page state alone.
        if (!isLoadMore) {
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        requestGroupProductData(false, false);
    }

    /**
     * Both events reload page 1 of the current status on the main thread so the list reflects the
     * change.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull UpdateGroupSuccessEvent event) {
        requestGroupProductData(false, false);
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event) {
        requestGroupProductData(false, false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (null != mAdapter) {
            // Rebinds visible rows when coming back, after their timers were cancelled in onStop.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAdapter != null) {
            // Stops the adapter's timers while the screen is not visible.
            mAdapter.cancelAllTimers();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
