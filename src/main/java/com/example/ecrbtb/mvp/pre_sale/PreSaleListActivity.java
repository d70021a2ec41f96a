/*
 * Shows a paged list of pre-sale products in two tabs, with pull-to-refresh, load-more and a
 * tap-through to the detail screen. Every fetch goes through requestPreSaleListData, which picks
 * the page index and uses the status code of the selected tab, then hands both to the presenter.
 * The presenter answers through the IPreSaleListView callbacks below, which fill the adapter and
 * switch the page state. The current page number and the tab's status code are the shared state: a
 * reload resets the page to 1, while load-more asks for the next page and only advances the
 * counter once data arrives. The adapter's countdown timers are cancelled when the screen stops
 * and rebuilt when rows are rebound.
 */
package com.example.ecrbtb.mvp.pre_sale;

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
import com.example.ecrbtb.event.UpdatePreSaleSuccessEvent;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.pre_sale.adapter.PreSaleListAdapter;
import com.example.ecrbtb.mvp.pre_sale.presenter.PreSaleListPresenter;
import com.example.ecrbtb.mvp.pre_sale.view.IPreSaleListView;
import com.example.ecrbtb.widget.BottomBar;
import com.example.ecrbtb.widget.BottomBarTab;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 预售列表
 */

public class PreSaleListActivity extends BaseActivity implements IPreSaleListView {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.bottom_bar)
    BottomBar mBottomBar;
    private PreSaleListPresenter mPresenter;
    private PreSaleListAdapter mAdapter;
    /**
     * Status code sent to the presenter: 1 for the first tab and 0 for the second, set in the tab
     * listener before each reload.
     */
    private int GroupStatus = 1;
    /**
     * Last page that loaded successfully; a failed load-more leaves it unchanged, so the same next
     * page is asked for again.
     */
    private int mCurrentPage = 1;

    @Override
    protected void initView(ViewDataBinding rootbind) {
        mToolbar.setTitle("预售列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        initBottomBar();
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // While the first load still shows its loading page, a pull only stops the spinner, so no
        // second request for page 1 runs alongside it.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 1: loading page state
                if (getPageState() == 1) {
                    completRefreshing();
                    return;
                }
                requestPreSaleListData(false, true);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRvContent.setLayoutManager(manager);
        // The listener reads mAdapter only when scrolling happens, by which time the adapter
        // created below has been assigned.
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the row fade-in back on once scrolling starts, if the adapter has switched
                // its load animation off.
                if (!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();
                }
            }
        });
        mAdapter = new PreSaleListAdapter(mContext, R.layout.item_group_product, new ArrayList<GroupProduct>());
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mAdapter);
        mRvContent.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.tab_unselect)));
        // Puts load-more into its ended state before the first page is requested.
        mAdapter.loadMoreEnd(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more asks for mCurrentPage + 1 with the current tab's status.
                requestPreSaleListData(true, false);
            }
        });

        mAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View v, int postion) {
                // The position comes from the adapter's click handler at tap time. The product
                // travels as the "product_data" extra, so GroupProduct has to be Serializable or
                // Parcelable for putExtra to accept it.
                GroupProduct mGroup = mAdapter.getItem(postion);
                startActivityWithAnimation(new Intent(mContext, PreSaleDetailActivity.class).putExtra("product_data", mGroup));
            }
        });
    }

    private void initBottomBar() {
        mBottomBar.addItem(new BottomBarTab(mContext, null, getString(R.string.group_making), R.mipmap.icon_snapping, R.mipmap.icon_snapping_select)).addItem(new BottomBarTab(mContext, null, getString(R.string.group_ahead), R.mipmap.icon_booking, R.mipmap.icon_booking_select));

        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // The second tab (position 1) maps to status 0 and any other tab maps to 1; every
                // selection reloads from page 1 without the pull spinner.
                if (position == 1) {
                    GroupStatus = 0;//即将抢购
                } else {
                    GroupStatus = 1;//抢购中
                }
                requestPreSaleListData(false, false);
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
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new PreSaleListPresenter(this);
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
        // The first request runs once the view and presenter exist, starting at page 1 with the
        // first tab's status.
        requestPreSaleListData(false, false);
    }

    /**
     * @param isLoadMore 是否是加载更多
     * @param isPull 是否是下拉刷新
     */
    public void requestPreSaleListData(boolean isLoadMore, boolean isPull) {
        // Example: with pages 1 to 3 shown, load-more sends page 4 while mCurrentPage stays 3
        // until requestDataSuucess increments it; any other call resets mCurrentPage to 1 and
        // sends 1.
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int pageIndex;
        if (isLoadMore) {
            pageIndex = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
            pageIndex = mCurrentPage;
        }
        mPresenter.requestGroupListData(GroupStatus, pageIndex, isLoadMore, isPull);
    }


    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // If rows are already shown, the list stays visible and only the toast reports the
        // failure; with no adapter or no rows the error page appears.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }


    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // The footer switches to the failed state half a second after the toast; loadMoreFailed
        // does nothing if the adapter is no longer loading by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showEmptyPage() {
        // Clears the rows and their timers through setNewPreSaleList before switching to the empty
        // state.
        mAdapter.setNewPreSaleList(new ArrayList<GroupProduct>());
        showPageState(3);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * State codes used by these methods: 0 normal, 1 loading, 2 error, 3 empty; the pull listener
     * checks getPageState against the loading code.
     */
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
        // Each completion call checks the current state first, so calling it when nothing is
        // running has no effect.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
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
        // A null result counts as an empty page.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        if (isLoadMore) {
            // The counter advances on every successful load-more, even one that returns no rows.
            mCurrentPage++;
            if (!datas.isEmpty()) {
                mAdapter.addData(datas);
            }
        } else {
            // A reload replaces the whole list, which also cancels the old rows' timers.
            mAdapter.setNewPreSaleList(datas);
        }
        // Example: a load-more returning nothing on a list of 20 keeps the normal page, while a
        // reload returning nothing shows the empty page.
        if (mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A failed load-more leaves the page state and the list as they were.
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
        // Retrying from the error page starts again at page 1.
        requestPreSaleListData(false, false);
    }

    /**
     * 接收到分发到事件
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull UpdatePreSaleSuccessEvent event) {
        // Either event reloads page 1 of the current tab on the main thread.
        requestPreSaleListData(false, false);
    }

    /**
     * 接收到分发到事件
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event) {
        requestPreSaleListData(false, false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mAdapter != null) {
            // Rebinding the rows makes convert create fresh timers from the current time,
            // replacing the ones cancelled in onStop.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAdapter != null) {
            // Stops every row countdown while the screen is not visible.
            mAdapter.cancelAllTimers();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.bottom_exit, 0);

    }

}
