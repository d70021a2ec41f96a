/*
 * Shows a paged, searchable list of repair and return records that can be filtered by an
 * order-status dropdown. The presenter supplies the list backing the adapter, runs every request
 * and reports back through the view callbacks here. The first onResume loads the status count and
 * page 1. Searching, picking a status, pulling to refresh, retrying, finishing an action or
 * receiving a RetreatUpdateSuccessEvent all reload page 1 with the shared orderNum and orderStatus
 * filters. Loading more asks for mCurrentPage + 1, and the page counter only advances once that
 * page arrives.
 */
package com.example.ecrbtb.mvp.supplier.retreat;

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
import com.example.ecrbtb.mvp.order_retreat.adapter.IRetreatListListener;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderScreenDialog;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.mvp.supplier.retreat.adapter.OrderRetreatListAdapter;
import com.example.ecrbtb.mvp.supplier.retreat.presenter.SupplierRetreatListPresenter;
import com.example.ecrbtb.mvp.supplier.retreat.view.ISupplierRetreatListView;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:返修/退换货列表
 */

public class SupplierRetreatListActivity extends BaseActivity implements ISupplierRetreatListView {


    /**
     * Created in initPresenter. It provides the adapter's backing list and the status options, so
     * it must exist before initView runs.
     */
    private SupplierRetreatListPresenter mPresenter;
    /**
     * 首次显示时加载数据
     */
    private boolean mIsUpdate = true;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    /**
     * Its screen position anchors the status dialog when the dialog opens.
     */
    @InjectView(R.id.layout_all_order)
    LinearLayout mLayoutAllorder;
    @InjectView(R.id.iv_arrow)
    ImageView mIvArrow;
    @InjectView(R.id.edt_search)
    EditText mEdtSearch;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;
    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;
    @InjectView(R.id.tv_all_order)
    TextView mTvAllOrder;
    /**
     * 当前选择的页码数（默认第一页）
     */
    private int mCurrentPage = 1;

    private OrderRetreatListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Built lazily on the first tap of the status layout and reused afterwards. It stays null
     * until then, which requestRetreatCountSuucess checks.
     */
    private OrderScreenDialog orderScreenDialog;
    //订单号
    private String orderNum = "";
    //订单状态
    private String orderStatus = "";
    //全部订单选择
    private List<OrderStatus> mOrderStatus = new ArrayList<>();

    @Override
    protected void initView(ViewDataBinding bind) {

        mToolbar.setTitle("返修/退换货列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);//设置颜色

        // The adapter is built on whatever list the presenter returns, so mPresenter must already
        // be set here.
        mAdapter = new OrderRetreatListAdapter(mPresenter.getRetreatList());
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRvContent.setLayoutManager(mLinearLayoutManager);
        mAdapter.openLoadAnimation(1);
        mAdapter.onAttachedToRecyclerView(mRvContent);
        // Passing false lets items animate every time they come into view, not only the first
        // time.
        mAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // State 1 is the loading page set by showLoadingPage. A pull during a full-page
                // load only stops the spinner instead of starting a second request.
                if (getPageState() == 1) {
                    completRefreshing();
                } else {
                    // A pull refresh always restarts at page 1, with isPull set so the presenter
                    // can tell it apart from a search.
                    requestOrderData(false, true);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fired by the adapter's footer. It asks for the page after mCurrentPage.
                requestOrderData(true, false);
            }
        });
        mAdapter.setTradeOrderListener(new IRetreatListListener() {
            @Override
            public void onStartDetail(Retreat retreat) {

                Intent intent = new Intent(mContext, SupplierRetreatDetailActivity.class);
                // The tapped record is handed to the detail screen under the key "retreat_data".
                intent.putExtra("retreat_data", retreat);
                startActivity(intent);
            }
        });
        // 去重复加载动画
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Whenever scrolling changes state and item animation has been switched off, the
                // default load animation is switched back on.
                if (!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();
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
                // The clear icon is visible only while the box holds text, so it also hides after
                // iv_search_clear empties the field.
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
                // The keyboard's search, go or done action, or an Enter key event, counts as a
                // search. Returning true consumes the event, and anything else is left to the
                // default handling.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (actionId == EditorInfo.IME_ACTION_GO)
                        || (actionId == EditorInfo.IME_ACTION_DONE)
                        || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()))) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Routing through the button's click means the trimmed query is read
                            // and sent from one place only, onClick.
                            mBtnSearch.performClick();
                        }
                    });
                    return true;
                }
                return false;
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
        // 设置一个颜色给系统栏
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new SupplierRetreatListPresenter(this);
        return mPresenter;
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
        // True only until the first resume, so returning to this screen later does not reload.
        // Later reloads come from user actions or the update event.
        if (mIsUpdate) {
            mIsUpdate = false;
            initRetreatListData();
        }
    }

    @OnClick({R.id.btn_search, R.id.iv_search_clear, R.id.layout_all_order})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // The trimmed text becomes the order-number filter, and the list restarts at page
                // 1 with the current status filter.
                orderNum = mEdtSearch.getText().toString().trim();
                requestOrderData(false, false);
                break;
            case R.id.iv_search_clear:
                // Clearing resets the filter but sends no request; the next search, refresh or
                // status pick uses the empty number.
                orderNum = "";
                mEdtSearch.setText(orderNum);
                break;
            case R.id.layout_all_order:
                if (orderScreenDialog == null) {
                    // Status options are built from the order count held by MyApplication at the
                    // moment the dialog is first created.
                    mOrderStatus = mPresenter.initOrderStatus(MyApplication.getInstance().getTradeOrderCount());
                    orderScreenDialog = new OrderScreenDialog(mContext, mOrderStatus);

                    orderScreenDialog.setOnSelectedListener(new OrderScreenDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(int position) {
                            // Walks the options by index so exactly one entry, the one at
                            // position, ends up with select set to true.
                            int i = 0;
                            for (OrderStatus status : mOrderStatus) {
                                if (i == position) {
                                    mOrderStatus.get(i).select = true;
                                } else {
                                    mOrderStatus.get(i).select = false;
                                }
                                i++;
                            }
                            // The chosen entry's code becomes the status filter and its name
                            // replaces the header text. For example, choosing position 2 sends
                            // mOrderStatus.get(2).code with the page-1 request below.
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
                // getLocationOnScreen fills x and y of the layout's top-left corner, and the
                // dialog is shown at that point.
                int[] location = new int[2];
                mLayoutAllorder.getLocationOnScreen(location);
                orderScreenDialog.showByXY(location[0], location[1]);

                break;
            default:
                break;

        }
    }

    private void initRetreatListData() {
        // The count request refreshes the status options, and the list always restarts at page 1.
        mPresenter.requestRetreatCount();
        requestOrderData(false, false);
    }

    /**
     * 请求订单列表/退货退货
     *
     * @param isLoadMore
     * @param isPull
     */
    public void requestOrderData(boolean isLoadMore, boolean isPull) {
        // Resets the item animation before every request, undoing what the scroll listener
        // switched on.
        mAdapter.openLoadAnimation(1);
        int pageIndex;
        // With mCurrentPage at 3, a load-more asks for page 4, but mCurrentPage stays 3 until
        // requestDataSuucess runs, so a failed load-more retries page 4. Any other request resets
        // the counter to 1.
        if (isLoadMore) {
            pageIndex = mCurrentPage + 1;
        } else {
            mCurrentPage = 1;
            pageIndex = mCurrentPage;
        }
        mPresenter.requestRetreatList(isLoadMore, isPull, pageIndex, orderNum, orderStatus);
    }


    @Override
    public void showNetErrorPage() {
        // Shows the toast, then keeps the current list if it has items; the full error page
        // appears only when nothing is loaded.
        showNetError();
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showNetError();
        // After 500 ms the footer switches to its failed state, but only if the adapter is still
        // loading at that point.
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
        // Page states map as 0 normal, 1 loading, 2 error and 3 empty. The adapter is emptied
        // first so no old rows remain under the empty page.
        mAdapter.setNewData(new ArrayList<MultiItemEntity>());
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
        // Each completion helper here acts only while its spinner or footer is actually busy, so
        // extra calls do nothing.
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
    public void completLoadMore(int count) {
        // Compares the number of items of view type 0 with the total count. For example, 20 loaded
        // of 35 keeps load-more open, while 35 of 35, or a null adapter, marks the list as ended.
        if (mAdapter != null && mAdapter.getItemCountByType(0) < count) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    @Override
    public void requestRetreatCountSuucess(OrderCount orderCount) {
        // When the dialog has never been opened nothing is stored; its options are built from
        // MyApplication's count on first open instead.
        if (orderScreenDialog != null) {
            mOrderStatus = mPresenter.initOrderStatus(orderCount);
            orderScreenDialog.notifyAdapterChange(mOrderStatus);
        }
    }

    @Override
    public void requestDataSuucess(List<MultiItemEntity> orderList, int count, boolean isLoadMore) {
        // A null result is treated as an empty page.
        if (orderList == null) {
            orderList = new ArrayList<>();
        }
        if (isLoadMore) {
            // The page counter advances even when the returned page is empty; completLoadMore then
            // decides whether loading has ended.
            mCurrentPage++;
            if (!orderList.isEmpty()) {
                mAdapter.addData(orderList);
            }
        } else {
            // A non-append result replaces all rows and picks the normal or empty page from the
            // new item count.
            mAdapter.setNewData(orderList);
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
        completLoadMore(count);
    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A first-page failure keeps existing rows visible or shows the error page. A load-more
        // failure only marks the footer failed and leaves mCurrentPage unchanged.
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
    public void cancelOrderSuccess() {
        showToast("取消成功");
        // After an action succeeds, the count and page 1 are reloaded with the current filters.
        initRetreatListData();
    }

    @Override
    public void confirmReceiveSuccess() {
        showToast("确认成功");
        initRetreatListData();
    }

    @Override
    public void buyAgainSuccess(int offNum) {
        // This screen closes first, then three events go out to other subscribers, the first
        // carrying offNum.
        finish();
        EventBus.getDefault().post(new ShoppingCartEvent(offNum));
        //  更新购物车
        EventBus.getDefault().post(new UpdateCartEvent());
        //  切换底部tab
        EventBus.getDefault().post(new TabSelectedEvent(3));
    }

    @Override
    public void updateProductNum(int keyService, int merchantId, int sumNub) {
        // The event carries this class's name as its source together with the merchant, service
        // key and quantity.
        EventBus.getDefault().post(new UpdateProductEvent(this.getClass().getName(), merchantId, keyService, sumNub));
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // After the base class handles the retry, the list reloads from page 1 with the current
        // filters.
        requestOrderData(false, false);
    }


    @Subscribe(
            priority = 1,//可选,优先级,设置EventBus在线程中接收消息执行方法的顺序
            threadMode = ThreadMode.MAIN//可选,设置执行方法所在的线程
    )
    public void onReceiveMessage(@NonNull RetreatUpdateSuccessEvent event) {
        // Any update event, delivered on the main thread, reloads the count and page 1 so the list
        // matches the changed record.
        initRetreatListData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
