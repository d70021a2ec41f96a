/*
 * Shows a paged, pull-to-refresh list of return and exchange records that can be narrowed by a
 * typed order number and a status filter. It hands every request to RetreatListPresenter and acts
 * as that presenter's IRetreatListView. Each fetch goes through requestOrderData, which turns a
 * refresh, search, filter change, retry or event into a page number plus the current orderNum and
 * orderStatus. The presenter answers through requestDataSuucess or requestDataFailed, which fill
 * the adapter and pick a page state. The page counter advances only on a successful load-more, so
 * a failed load-more repeats the same page; the first onResume triggers the initial load.
 */
package com.example.ecrbtb.mvp.retreat_list;

import android.annotation.SuppressLint;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.RetreatUpdateSuccessEvent;
import com.example.ecrbtb.event.TabSelectedEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.retreat_list.adapter.IRetreatListListener;
import com.example.ecrbtb.mvp.retreat_list.adapter.RetreatListAdapter;
import com.example.ecrbtb.mvp.retreat_list.presenter.RetreatListPresenter;
import com.example.ecrbtb.mvp.retreat_list.view.IRetreatListView;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderScreenDialog;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RetreatListActivity extends BaseActivity implements IRetreatListView {

    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.layout_all_order)
    LinearLayout mLayoutAllorder;
    @InjectView(R.id.tv_all_order)
    TextView mTvAllOrder;
    @InjectView(R.id.iv_arrow)
    ImageView mIvArrow;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;
    @InjectView(R.id.edt_search)
    EditText mEdtSearch;
    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;

    private RetreatListPresenter mPresenter;
    private RetreatListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * True until the first onResume, which uses it to load the counts and the first page exactly
     * once.
     */
    private boolean mIsUpdate = true;

    /**
     * Last page number the adapter holds; reset to 1 by any request that is not a load-more, and
     * raised by one only when a load-more succeeds.
     */
    private int mCurrentPage = 1;

    private OrderScreenDialog orderScreenDialog;
    /**
     * Order number typed in the search box, captured when the search button is clicked and sent
     * with every request until it changes.
     */
    private String orderNum = "";
    /**
     * Status code of the entry chosen in the filter dialog, sent with every request.
     */
    private String orderStatus = "";
    /**
     * Entries shown in the filter dialog; the selection listener reads this field, so a list
     * replaced by requestRetreatCountSuucess is what later selections index into.
     */
    private List<OrderStatus> mOrderStatus = new ArrayList<>();

    @Override
    protected void initView(ViewDataBinding bind) {
        //Toolbar
        mToolbar.setTitle("\u9000\u6362\u8d27\u5217\u8868");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        //订单list
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The adapter is built on the presenter's own list, so mPresenter must already be set by
        // initPresenter before initView runs.
        mAdapter = new RetreatListAdapter(mPresenter.getRetreatList());
        mRvContent.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(mContext));
        mAdapter.openLoadAnimation(1);
        mAdapter.onAttachedToRecyclerView(mRvContent);
        // With isFirstOnly(false) the load animation can replay on rows that scroll back into
        // view, not just on their first appearance.
        mAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While the loading page state (1) is shown, a pull only stops the spinner;
                // otherwise it reloads page 1 flagged as a pull refresh.
                if (RetreatListActivity.this.getPageState() == 1) {
                    completRefreshing();
                } else {
                    requestOrderData(false, true);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after mCurrentPage; the counter itself moves only in
                // requestDataSuucess.
                requestOrderData(true, false);
            }
        });
        mAdapter.setTradeOrderListener(new IRetreatListListener() {
            @Override
            public void onStartDetail(Retreat retreatInfo) {
                // Opens the detail screen with the tapped record stored under the retreat_data
                // key.
                Intent i = new Intent(mContext, RetreatDetailActivity.class);
                i.putExtra("retreat_data", retreatInfo);
                startActivity(i);
            }
        });
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the load animation back on if it is off by the time the user scrolls, so
                // newly shown rows animate.
                if (!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();
                }
            }
        });
        //搜索
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            @SuppressLint("WrongConstant")
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds text.
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }
            }
        });
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Keyboard send, go, done or a hardware Enter all take the same path as tapping
                // the search button; returning true marks the action as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    RetreatListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnSearch.performClick();
                        }
                    });
                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    protected void initIntent(@NonNull Intent intent) {
        super.initIntent(intent);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // Tints the status bar with colorPrimary, the same color the refresh spinner uses.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        // set status bar tint color
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Keeps a typed reference for this screen's calls while also handing the presenter to the
        // base class.
        return mPresenter = new RetreatListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retreat_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public Context getRetreatListContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before loading, so returning to this screen later does not reload
        // the list by itself.
        if (mIsUpdate) {
            mIsUpdate = false;
            initRetreatListData();
        }
    }

    @OnClick({R.id.btn_search, R.id.iv_search_clear, R.id.layout_all_order})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // A search uses the trimmed box text, keeps the current status filter and restarts
                // at page 1.
                orderNum = mEdtSearch.getText().toString().trim();
                requestOrderData(false, false);
                break;
            case R.id.iv_search_clear:
                // Clearing resets the search value and empties the box, which hides the clear icon
                // through afterTextChanged; the list is not reloaded until the next search.
                orderNum = "";
                mEdtSearch.setText(orderNum);
                break;
            case R.id.layout_all_order:
                // The dialog is built once, on the first tap, from the order counts cached in
                // MyApplication; later taps reuse it.
                if (orderScreenDialog == null) {
                    mOrderStatus = mPresenter.initOrderStatus(MyApplication.getInstance().getTradeOrderCount());
                    orderScreenDialog = new OrderScreenDialog(mContext, mOrderStatus);
                    orderScreenDialog.setOnSelectedListener(new OrderScreenDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(int position) {
                            int i = 0;
                            // Marks only the tapped entry as selected. For example, choosing
                            // position 2 of 5 leaves entries 0, 1, 3 and 4 unselected.
                            for (OrderStatus orderStatus : mOrderStatus) {
                                if (i == position) {
                                    mOrderStatus.get(i).select = true;
                                } else {
                                    mOrderStatus.get(i).select = false;
                                }
                                i++;
                            }
                            // Applies the chosen code and label, refreshes the dialog's list, then
                            // reloads from page 1.
                            orderStatus = mOrderStatus.get(position).code;
                            mTvAllOrder.setText(mOrderStatus.get(position).name);
                            orderScreenDialog.notifyAdapterChange(mOrderStatus);
                            requestOrderData(false, false);
                        }

                        @Override
                        public void onshow() {
                            // The arrow points up while the dialog is open and switches back once
                            // it is dismissed.
                            mIvArrow.setImageResource(R.mipmap.arrow_up);
                        }

                        @Override
                        public void onDismiss() {
                            mIvArrow.setImageResource(R.drawable.ic_right_arrow);
                        }
                    });
                    orderScreenDialog.setCanceledOnTouchOutside(true);
                }
                // The dialog is placed using the filter bar's on-screen coordinates.
                int[] location = new int[2];
                mLayoutAllorder.getLocationOnScreen(location);
                orderScreenDialog.showByXY(location[0], location[1]);
                break;
        }
    }

    /**
     * 初始化退换货列表数据
     */
    private void initRetreatListData() {
        // Refreshes the status counts alongside the first page of the list.
        mPresenter.requestRetreatCount();
        requestOrderData(false, false);
    }

    /**
     * 退换货列表
     *
     * @param isLoadMore
     */
    public void requestOrderData(boolean isLoadMore, boolean isPull) {
        // Every request restarts the item animation in mode 1.
        mAdapter.openLoadAnimation(1);
        int currentPage;
        // Example: with mCurrentPage at 2, a load-more asks for page 3 while mCurrentPage stays at
        // 2 until success. Any other request asks for page 1 and resets the counter to 1.
        if (isLoadMore) {
            currentPage = mCurrentPage + 1;
        } else {
            currentPage = 1;
            mCurrentPage = currentPage;
        }
        mPresenter.requestRetreatList(isLoadMore, isPull, currentPage, orderNum, orderStatus);
    }

    /**
     * 当网络请求失败时执行
     */
    @Override
    public void showNetErrorPage() {
        showNetError();
        // Keeps already loaded rows visible when there are any, and falls back to the full error
        // page only when the list is empty.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    /**
     * 当加载更多 展示网络请求错误
     */
    @Override
    public void showLoadMoreNetError() {
        showNetError();
        // Marks the load-more footer as failed 500 ms after the toast is shown.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // Clears the adapter so no stale rows remain behind the empty state (3).
        mAdapter.setNewData(new ArrayList<MultiItemEntity>());
        showPageState(3);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("\u6570\u636e\u540c\u6b65\u4e2d\u2026\u2026");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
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

    /**
     * 刷新完成
     */
    @Override
    public void completRefreshing() {
        // Guarded so that a call made when no refresh is running has no effect.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        // Each load-more helper acts only while the adapter reports a load in progress, so calling
        // one after a first-page request does nothing.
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

    /**
     * 当上拉加载更多的时候调用
     *
     * @param pageRecords
     */
    @Override
    public void completLoadMore(final int pageRecords) {
        if (mAdapter == null) {
            loadMoreEnd();
        } else {
            // Compares the adapter's count of type-0 rows with pageRecords. With pageRecords at 20
            // and 12 rows, the load is reported complete so more can be requested; with 20 or more
            // rows, load-more ends.
            if (mAdapter.getItemCountByType(0) < pageRecords) {
                loadMoreComplete();
            } else {
                loadMoreEnd();
            }
        }
    }

    /**
     * 获取退货记录条目 总数成功
     *
     * @param orderCount
     */
    @Override
    public void requestRetreatCountSuucess(OrderCount orderCount) {
        // Updates the counts only if the dialog already exists; otherwise the first tap builds it
        // from the cached application counts.
        if (orderScreenDialog != null) {
            mOrderStatus = mPresenter.initOrderStatus(orderCount);
            orderScreenDialog.notifyAdapterChange(mOrderStatus);
        }
    }

    /**
     * 退换货列表数据 获取成功
     *
     * @param data
     * @param isLoadMore
     */
    @Override
    public void requestDataSuucess(List<MultiItemEntity> data, int pageRecords, boolean isLoadMore) {
        // A null result is treated as an empty page.
        if (data == null) {
            data = new ArrayList<>();
        }
        if (isLoadMore) {
            // The page counter advances even when the appended page is empty.
            mCurrentPage++;
            if (!data.isEmpty()) {
                mAdapter.addData(data);
            }
        } else {
            // A first-page result replaces all rows and picks the normal or empty state from the
            // resulting count.
            mAdapter.setNewData(data);
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
        // Settles the load-more footer for both first-page and load-more results.
        completLoadMore(pageRecords);
    }

    /**
     * 退换货列表数据  获取失败
     *
     * @param msg
     * @param isLoadMore
     */
    @Override
    public void requestDataFailed(String msg, boolean isLoadMore) {
        showToast(msg);
        // A first-page failure keeps existing rows visible when there are any. A load-more failure
        // leaves mCurrentPage unchanged, so the retry asks for the same page.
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

    /**
     * 取消订单成功
     */
    @Override
    public void cancelOrderSuccess() {
        showToast("\u53d6\u6d88\u6210\u529f");
        // Reloads the counts and page 1 so the changed record appears in its new state.
        initRetreatListData();
    }

    /**
     * 确认收货成功
     */
    @Override
    public void confirmReceiveSuccess() {
        showToast("\u786e\u8ba4\u6210\u529f");
        // Same reload as after a cancel, so the counts and the list reflect the confirmed record.
        initRetreatListData();
    }

    /**
     * 再次购买 成功
     */
    @Override
    public void buyAgainSuccess(int offNum) {
        // Closes this screen, then posts the added count, a cart refresh and a tab-selection event
        // with index 3 for other subscribers.
        finish();
        EventBus.getDefault().post(new ShoppingCartEvent(offNum));
        EventBus.getDefault().post(new UpdateCartEvent());
        EventBus.getDefault().post(new TabSelectedEvent(3));

    }

    /**
     * 更新商品数量
     *
     * @param productId
     * @param supplierId
     * @param num
     */
    @Override
    public void updateProductNum(int productId, int supplierId, int num) {
        // Tags the event with this class's name as its source, along with the supplier, the
        // product and the new count.
        EventBus.getDefault().post(new UpdateProductEvent(this.getClass().getName(), supplierId, productId, num));
    }


    /**
     * 重新加载页面
     */
    @Override
    protected void retryLoading() {
        super.retryLoading();
        // A retry restarts from page 1 with the current search text and filter.
        requestOrderData(false, false);
    }

    /**
     * 接收eventbus传递的消息
     *
     * @param eventBean
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull RetreatUpdateSuccessEvent eventBean) {
        // Runs on the main thread with priority 1 and reloads the counts and the first page
        // whenever a RetreatUpdateSuccessEvent arrives.
        initRetreatListData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
