/*
 * Shows a paged list of messages with pull-to-refresh and load-more, and opens a detail screen
 * when a message is tapped. initView builds the RecyclerView, adapter and listeners, and initData
 * then requests page 1. The presenter is given this activity as its view, and results, failures
 * and page changes come back through the IInfoListView methods below. mCurrentPage holds the last
 * page loaded and moves forward only when a load-more succeeds. A tapped item is stored in
 * mMessageInfo and mCurrentIndex, which rquestMessageReadSuucess later uses to mark that row read
 * and post a new count on EventBus.
 */
package com.example.ecrbtb.mvp.info_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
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
import com.example.ecrbtb.event.NewMessageEvent;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.info_list.adapter.MessageInfoAdapter;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.info_list.presenter.InfoListPresenter;
import com.example.ecrbtb.mvp.info_list.view.IInfoListView;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.utils.StringUtils;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息列表
 */
public class InfoListActivity extends BaseActivity implements IInfoListView {


    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    private InfoListPresenter mPresenter;
    private MessageInfoAdapter mAdapter;

    /**
     * Last page loaded. A refresh resets it to 1 and a successful load-more adds one, so a failed
     * load-more asks for the same next page again.
     */
    private int mCurrentPage = 1;

    /**
     * Message last tapped and its adapter position. The position starts at -1 so
     * rquestMessageReadSuucess does not notify a row that was never chosen.
     */
    private MessageInfo mMessageInfo;
    private int mCurrentIndex = -1;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("消息列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // 颜色改变时的进度条
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        //创建适配器
        mAdapter = new MessageInfoAdapter(mContext, R.layout.item_message_info, new ArrayList<MessageInfo>());
        //设置布局管理
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        //添加动画
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.onAttachedToRecyclerView(mRvContent);
        //是否第一次显示
        mAdapter.isFirstOnly(false);
        //设置RecyclerView的适配器
        mRvContent.setAdapter(mAdapter);

        //下拉刷新的监听
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page state 1 is the full-page loading state (see showLoadingPage), so a pull
                // made during that load is ended at once and no second request is started.
                if (getPageState() == 1) {
                    //如果正在加载数据，取消下拉刷新
                    completRefreshing();
                } else {
                    // A pull reloads from page 1 with isPull set.
                    requestInfoListData(false, true);
                }
            }
        });

        //加载更多的监听
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for mCurrentPage + 1; the counter itself moves only when the result
                // arrives.
                requestInfoListData(true, false);
            }
        });
        //设置item的点击监听
        mAdapter.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {

                mCurrentIndex = postion;
                mMessageInfo = mAdapter.getItem(mCurrentIndex);
                // IsRead 0 means unread. The detail screen opens without waiting for the read
                // reply, and that reply later updates whatever mMessageInfo and mCurrentIndex hold
                // at the time it arrives.
                if (mMessageInfo.IsRead == 0) {
                    // 未读，则标记为已读
                    mPresenter.rquestMessageRead(mMessageInfo.Id);
                }
                startMessageInfo();
            }
        });

        //滑动监听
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
        // 打开透明开关
        tintManager.setStatusBarTintEnabled(true);
        // 显示自定义标题颜色
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter receives this activity as its view, so its callbacks land in the methods
        // of this class.
        mPresenter = new InfoListPresenter(mContext, this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_info_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public Context getInfoListContext() {
        return InfoListActivity.this;
    }

    @Override
    protected void initData() {
        super.initData();
        // First load: page 1, neither load-more nor pull.
        requestInfoListData(false, false);
    }

    /**
     * 请求数据，刷新或加载失败后重新加载数据
     *
     * @param isLoadMore
     */
    public void requestInfoListData(boolean isLoadMore, boolean isPull) {
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int pageIndex;
        // Example: with mCurrentPage at 3, a load-more asks for page 4. Any other call resets
        // mCurrentPage to 1 and asks for page 1.
        if (isLoadMore) {
            pageIndex = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
            pageIndex = mCurrentPage;
        }
        mPresenter.requestInfoListData(pageIndex, "", isLoadMore, isPull);
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showNetErrorPage() {
        showToast(getString(R.string.notnet_error));
        // A failed reload keeps rows that are already shown visible; only an empty list falls back
        // to the error page.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showToast(getString(R.string.notnet_error));
        // Marks the load-more as failed after 500 ms. new Handler() binds to the calling thread's
        // Looper, so this must be called on a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showEmptyPage() {
        // Clears the adapter before switching to state 3 so no stale rows remain behind the empty
        // page.
        mAdapter.setNewData(new ArrayList<MessageInfo>());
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

    /**
     * Page states used with showPageState in this class: 0 normal, 1 loading, 2 error, 3 empty.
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
        // This and the load-more methods below do nothing when no refresh or load is in progress,
        // so a late or unrelated callback is harmless.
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
    public void requestDataSuucess(List<MessageInfo> lists, boolean isLoadMore) {
        // A null list is treated as an empty page.
        if (lists == null) {
            lists = new ArrayList<>();
        }
        // A load-more appends its rows and advances the page even when the page comes back empty;
        // a refresh replaces every row.
        if (isLoadMore) {
            mCurrentPage++;
            if (!lists.isEmpty()) {
                mAdapter.addData(lists);
            }
        } else {
            // 刷新
            mAdapter.setNewData(lists);
        }
        // The page state follows the adapter's total. An empty load-more after earlier pages
        // therefore still shows the normal page.
        if (mAdapter.getItemCount() > 0) {

            showNormalPage();
        } else {
            showEmptyPage();
        }
    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A failed load-more only shows the toast here and leaves the page state as it is.
        if (!isLoadMore) {
            if (mAdapter.getItemCount() > 0) {

                showNormalPage();
            } else {

                showErrorPage();
            }
        }
    }

    @Override
    public void rquestMessageReadSuucess(String result) {
        // Updates the cached item and, when a row was tapped, redraws that row with the item as
        // the payload.
        mMessageInfo.IsRead = 1;
        if (mCurrentIndex >= 0) {
            mAdapter.notifyItemChanged(mCurrentIndex, mMessageInfo);
        }
        // Posts the message count now reported by the presenter so EventBus subscribers can update
        // it.
        EventBus.getDefault().post(new NewMessageEvent(mPresenter.getMessageCount()));
    }

    /**
     * 开启消息详情
     */
    private void startMessageInfo() {
        if (mMessageInfo != null) {
            Intent intent = null;
            // RelateType picks the target screen. "order" or "retreat" together with ReceiverFlag
            // 1 or 2 opens the matching order or return detail screen, which receives only the odd
            // number taken from RelateContent. For example, "order" with ReceiverFlag 2 opens the
            // saleorder_list OrderDetailActivity.
            if (!StringUtils.isEmpty(mMessageInfo.RelateType)) {

                // 跳转订单详情
                if (mMessageInfo.RelateType.equals("order")) {
                    Order order = new Order();
                    order.OddNumber = mMessageInfo.RelateContent;
                    switch (mMessageInfo.ReceiverFlag) {
                        case 1:
                            intent = new Intent(mContext, com
                                    .example
                                    .ecrbtb.mvp.order_list.OrderDetailActivity.class);
                            intent.putExtra("oder_data", order);
                            break;
                        case 2:
                            intent = new Intent(mContext, com
                                    .example
                                    .ecrbtb.mvp.saleorder_list.OrderDetailActivity.class);
                            intent.putExtra("oder_data", order);
                            break;
                    }
                } else if (mMessageInfo.RelateType.equals("retreat")) {
                    // 跳转退货单详情
                    Retreat retreat = new Retreat();
                    retreat.OddNumber = mMessageInfo.RelateContent;
                    switch (mMessageInfo.ReceiverFlag) {
                        case 1:
                            intent = new Intent(mContext, com.example.ecrbtb.mvp.retreat_list
                                    .RetreatDetailActivity.class);
                            intent.putExtra("retreat_data", retreat);
                            break;
                        case 2:
                            intent = new Intent(mContext, com.example.ecrbtb.mvp.supplier.retreat
                                    .SupplierRetreatDetailActivity.class);
                            intent.putExtra("retreat_data", retreat);
                            break;
                    }
                }
            }

            // Any other combination, such as an empty or unknown RelateType or a ReceiverFlag
            // other than 1 or 2, falls back to MessageInfoActivity with the whole message.
            if (intent == null) {
                intent = new Intent(mContext, MessageInfoActivity.class);
                intent.putExtra("message_data", mMessageInfo);
            }
            startActivityWithAnimation(intent);
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retrying after the error page reloads from page 1.
        requestInfoListData(false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets bottom_exit as the exit transition after the activity is destroyed.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
