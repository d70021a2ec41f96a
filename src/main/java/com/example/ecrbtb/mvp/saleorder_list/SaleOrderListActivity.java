/*
 * Shows a seller's order list with paging, keyword search, status filtering and per-order actions
 * such as cancel, price adjustment, delivery, receipt and cashier payment. The activity keeps the
 * query state (page number, keyword, status code) and hands it to SaleOrderListPresenter, which
 * fetches the data and calls back through the ISaleOrderListView methods here to fill the adapter
 * and switch page states. Every user action or EventBus event ends in requestOrderData or
 * initOrderData, so they are the single path by which the list gets reloaded. Page states map as 0
 * normal, 1 loading, 2 error and 3 empty.
 */
package com.example.ecrbtb.mvp.saleorder_list;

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
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoadOrderCountSuccessEvent;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.adapter.ISaleOrderListener;
import com.example.ecrbtb.mvp.saleorder_list.adapter.SaleOrderListAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.presenter.SaleOrderListPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.ISaleOrderListView;
import com.example.ecrbtb.mvp.saleorder_list.widget.AdjustPriceDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderCancelDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderScreenDialog;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.MD5;

public class SaleOrderListActivity extends BaseActivity implements ISaleOrderListView {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;
    @InjectView(R.id.edt_search)
    EditText mEdtSearch;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;
    @InjectView(R.id.tv_all_order)
    TextView mTvAllOrder;
    @InjectView(R.id.iv_arrow)
    ImageView mIvArrow;
    @InjectView(R.id.layout_all_order)
    LinearLayout mLayoutAllorder;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    private SaleOrderListPresenter mPresenter;
    private SaleOrderListAdapter mSaleOrderAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Starts true so that the first onResume loads the list. It is set true again after opening
     * the cashier page, so returning to this screen reloads it once.
     */
    private boolean mIsUpdate = true;
    /**
     * Only advanced in requestDataSuucess after a load-more succeeds, so a failed load-more asks
     * for the same next page again when retried.
     */
    private int mCurrentPage = 1;
    /**
     * Keyword and status code stay set across refreshes and load-mores until the user changes
     * them. "-1" is the status code used until a filter is picked.
     */
    private String keyword = "";
    private String orderStatus = "-1";
    private OrderScreenDialog orderScreenDialog;
    /**
     * Replaced, not mutated in place, whenever the presenter rebuilds statuses. The selection
     * listener reads this field, so it always works on the latest list.
     */
    private List<OrderStatus> mOrderStatus = new ArrayList<>();

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("订单列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // The adapter wraps the presenter's list, so mPresenter must already be assigned by
        // initPresenter before initView runs.
        mSaleOrderAdapter = new SaleOrderListAdapter(mPresenter.getSaleOrderList());
        mRvContent.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(mContext));
        mSaleOrderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mSaleOrderAdapter.onAttachedToRecyclerView(mRvContent);
        mSaleOrderAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mSaleOrderAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page state 1 is the loading page
                if (getPageState() == 1) {
                    completRefreshing();
                } else {
                    // A pull refresh resets to page 1 and keeps the current keyword and status
                    // filter.
                    requestOrderData(false, true);
                }
            }
        });

        mSaleOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestOrderData(true, false);
            }
        });

        mSaleOrderAdapter.setSaleOrderListener(new ISaleOrderListener() {

            @Override
            public void onStartDetail(Order order) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("oder_data", order);
                startActivityWithAnimation(intent);
            }

            @Override
            public String getOrderItemPrice(OrderItem orderItem) {
                return mPresenter.getOrderItemPrice(orderItem);
            }

            @Override
            public String getOrderPrice(Order order) {
                return mPresenter.getOrderPrice(order);
            }

            @Override
            public void onCancelOrder(Order order) {
                // The chosen cause and the free-text cause go to the presenter with the order Id.
                // The list reloads only when cancelOrderSuccess is called back.
                OrderCancelDialog cancelDialog = new OrderCancelDialog(mContext, null);
                cancelDialog.setOnConfirmListener(new OrderCancelDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmCancel(String cause, String otherCause) {
                        mPresenter.cancelOrder(order.Id, cause, otherCause);
                    }
                });
                cancelDialog.show();
            }

            @Override
            public void onAdjustPrice(Order order) {
                // Nothing is shown yet. The presenter fetches adjustment data, and
                // adjustInitSuccess then opens the dialog.
                mPresenter.getAdjustInitData(order.Id);
            }

            @Override
            public void onConfirmDelivery(Order order) {
                Intent intent = new Intent(mContext, OrderDeliveryActivity.class);
                intent.putExtra("oder_data", order);
                startActivityWithAnimation(intent);
            }

            @Override
            public void onConfirmReceive(Order order) {
                // Receipt is confirmed by OddNumber, unlike cancel and adjust, which pass the
                // order Id.
                mPresenter.confirmReceive(order.OddNumber);
            }

            @Override
            public void onConfirmCashier(Order order) {
                // Orders with PayTypeId 1 and Status up to 5 are blocked with a message. Any other
                // combination, for example PayTypeId 2 at any status, goes on to the cashier page.
                if (order.PayTypeId == 1 && order.Status <= 5) {
                    showMessage("请先发货后，再确认收款！");
                } else {
                    String urlStr = mPresenter.getOrderSignStr(order);
                    // The data parameter is the presenter's sign string, a "|", and the MD5 of
                    // that string with "|ecplus" appended.
                    startWebUrlOrActivity(Constants.BASE_URL
                            + "Pay/Cashier.aspx?data=" + urlStr + "|" + MD5.md5(urlStr + "|ecplus"));
                    mIsUpdate = true;
                }
            }
        });

        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load animation can be switched off by the adapter after items animate once. Any
                // scroll state change turns it back on.
                if (!mSaleOrderAdapter.getOpenAnimationEnable()) {
                    mSaleOrderAdapter.openLoadAnimation();
                }
            }
        });

        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("WrongConstant")
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds text. Clearing it here does not
                // trigger a new search.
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
                boolean handled = false;
                // IME send, go or done, or a hardware Enter key, all route through the search
                // button's click handler. This keeps one search path that reads and trims the
                // text. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnSearch.performClick();
                        }
                    });
                    handled = true;
                }
                return handled;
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
        // Stores the presenter in the field as well as returning it to the base class, because
        // initView and every callback use mPresenter directly.
        return mPresenter = new SaleOrderListPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    public Context getSaleOrderListContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before loading, so later resumes do not reload unless something sets
        // it again.
        if (mIsUpdate) {
            mIsUpdate = false;
            initOrderData();
        }
    }

    @OnClick({R.id.btn_search, R.id.iv_search_clear, R.id.layout_all_order})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // The trimmed text becomes the keyword for this and every later request, and the
                // list restarts at page 1.
                keyword = mEdtSearch.getText().toString().trim();
                requestOrderData(false, false);
                break;
            case R.id.iv_search_clear:
                // Only the field and the box are emptied. The list still shows the old results
                // until the next search, refresh or filter change.
                keyword = "";
                mEdtSearch.setText(keyword);
                break;
            case R.id.layout_all_order:
                // The status dialog is built lazily on first open, using the order counts cached
                // in MyApplication. Later count updates reach it through the
                // LoadOrderCountSuccessEvent subscriber.
                if (orderScreenDialog == null) {
                    mOrderStatus = mPresenter.initOrderStatus(MyApplication.getInstance().getSaleOrderCount());
                    orderScreenDialog = new OrderScreenDialog(mContext, mOrderStatus);
                    orderScreenDialog.setOnSelectedListener(new OrderScreenDialog.OnSelectedListener() {

                        @Override
                        public void onSelected(int position) {
                            // Marks only the tapped entry as selected. For example, tapping
                            // position 2 of 5 sets select true on index 2 and false on 0, 1, 3 and
                            // 4. Its code then becomes the new filter and page 1 is reloaded.
                            int count = 0;
                            for (OrderStatus status : mOrderStatus) {
                                if (count == position) {
                                    mOrderStatus.get(count).select = true;
                                } else {
                                    mOrderStatus.get(count).select = false;
                                }
                                count++;
                            }
                            orderStatus = mOrderStatus.get(position).code;
                            mTvAllOrder.setText(mOrderStatus.get(position).name);
                            orderScreenDialog.notifyAdapterChange(mOrderStatus);
                            requestOrderData(false, false);
                        }

                        @Override
                        public void onshow() {
                            mIvArrow.setImageResource(R.mipmap.arrow_up);
                        }

                        @Override
                        public void onDismiss() {
                            mIvArrow.setImageResource(R.drawable.ic_right_arrow);
                        }
                    });
                    orderScreenDialog.setCanceledOnTouchOutside(true);
                }
                // The dialog is positioned at the on-screen top-left of the filter bar.
                int[] location = new int[2];
                mLayoutAllorder.getLocationOnScreen(location);
                orderScreenDialog.showByXY(location[0], location[1]);
                break;
            default:
        }
    }

    private void initOrderData() {
        // Starts the service that fetches order counts, which feed the filter dialog. It then
        // reloads page 1 with the current keyword and status.
        GetCoreConfigService.startActionGetOrderCount(mContext);
        requestOrderData(false, false);
    }

    /**
     * @param isLoadMore 是否为加载更多
     * @param isPull     是否为下拉刷新
     */
    public void requestOrderData(boolean isLoadMore, boolean isPull) {
        mSaleOrderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Load-more asks for the page after the last successful one. Any other request resets
        // mCurrentPage to 1, for example from 3 back to 1 on a search. Load-more does not touch
        // mCurrentPage until the data arrives.
        int pageIndex = 0;
        if (isLoadMore) {
            pageIndex = mCurrentPage + 1;
        } else {
            mCurrentPage = pageIndex = 1;
        }
        mPresenter.requestSaleOrderList(isLoadMore, isPull, pageIndex, keyword, orderStatus);
    }

    @Override
    public void showNetErrorPage() {
        showNetError();
        // If rows are already shown they stay visible and only a toast appears. The error page
        // replaces the list only when it is empty.
        if (mSaleOrderAdapter != null && mSaleOrderAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showNetError();
        // Marking the load-more as failed is delayed by 500 ms rather than done at once.
        new Handler().postDelayed(new Runnable() {
            @Override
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
        // Clears any old rows so the empty state does not sit behind stale orders.
        mSaleOrderAdapter.setNewData(new ArrayList<MultiItemEntity>());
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
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        // The adapter is told about the outcome only while it is actually loading more, so calls
        // after a first-page load are ignored.
        if (mSaleOrderAdapter.isLoading()) {
            mSaleOrderAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreEnd() {
        if (mSaleOrderAdapter.isLoading()) {
            mSaleOrderAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMoreFailed() {
        if (mSaleOrderAdapter.isLoading()) {
            mSaleOrderAdapter.loadMoreFail();
        }
    }

    @Override
    public void completLoadMore(int count) {
        // More pages remain while the rows of view type 0 number fewer than the total count from
        // the server. With count 25 and 20 such rows the footer stays available; with 25 rows it
        // shows the end.
        if (mSaleOrderAdapter != null && mSaleOrderAdapter.getItemCountByType(0) < count) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    @Override
    public void requestDataSuucess(List<MultiItemEntity> orderList, int count, boolean isLoadMore) {
        // A null list is treated as empty, so the adapter calls below never receive null.
        if (orderList == null) {
            orderList = new ArrayList<>();
        }
        if (isLoadMore) {
            // The page counter moves forward even when the page came back empty. The end-of-list
            // decision is still made from count in completLoadMore.
            ++mCurrentPage;
            if (!orderList.isEmpty()) {
                mSaleOrderAdapter.addData(orderList);
            }
        } else {
            // A first-page result replaces all rows, so search or filter results never mix with
            // earlier ones.
            mSaleOrderAdapter.setNewData(orderList);
            if (mSaleOrderAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
        // Runs for both first-page and load-more results, so a short first page can already show
        // the end footer.
        completLoadMore(count);
    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A failed first-page request keeps existing rows if there are any. A failed load-more
        // only marks the footer as failed.
        if (!isLoadMore) {
            if (mSaleOrderAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showErrorPage();
            }
        } else {
            loadMoreFailed();
        }
    }

    @Override
    public void cancelOrderSuccess() {
        showToast("取消成功");
        // Cancel also refreshes the order counts through initOrderData. Adjust and receive below
        // reload only the list.
        initOrderData();
    }

    @Override
    public void adjustOrderSuccess() {
        showToast("调价成功");
        requestOrderData(false, false);
    }

    @Override
    public void confirmReceiveSuccess() {
        showToast("收货成功！");
        requestOrderData(false, false);
    }

    @Override
    public void adjustInitSuccess(OrderAdjust orderAdjust) {
        // A null result opens no dialog and shows nothing.
        if (orderAdjust != null) {
            AdjustPriceDialog adjustDialog = new AdjustPriceDialog(mContext, null);
            adjustDialog.setOrderAdjust(orderAdjust);
            adjustDialog.setOnConfirmListener(new AdjustPriceDialog.OnConfirmListener() {
                @Override
                public void onConfirmAdjust(OrderAdjust orderAdjust, String adjustAmount, String cause) {
                    // The dialog hands back its own OrderAdjust together with the entered amount
                    // and cause. adjustOrderSuccess reloads the list after the presenter succeeds.
                    mPresenter.adjustOrder(orderAdjust, adjustAmount, cause);
                }
            });
            adjustDialog.show();
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoadOrderCountSuccessEvent event) {
        // Counts are applied only if the dialog already exists. Otherwise the next first open
        // reads them from MyApplication.
        if (orderScreenDialog != null) {
            mOrderStatus = mPresenter.initOrderStatus(event.orderCount);
            orderScreenDialog.notifyAdapterChange(mOrderStatus);
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event) {
        // Any order update posted on the bus resets to page 1 and refreshes the counts, whichever
        // screen made the change.
        initOrderData();
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retry from the error page requests page 1 with the current keyword and filter.
        requestOrderData(false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
