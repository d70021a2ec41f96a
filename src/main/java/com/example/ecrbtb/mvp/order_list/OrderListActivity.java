/*
 * Shows the user's purchase orders as a paged, filterable list with pull-to-refresh, keyword
 * search and multi-select merged payment. The activity is the view side of an MVP pair. Every
 * request goes to OrderListPresenter through requestOrderData, which turns a load-more or a fresh
 * load into a page index. The presenter answers through IOrderListView callbacks such as
 * requestDataSuucess and requestDataFailed. Every request reads the shared page, keyword and
 * status code. mCheckedOrders drives the bottom total bar and is cleared on each fresh load.
 * mIsUpdate makes onResume reload after the user leaves for a payment or return page.
 */
package com.example.ecrbtb.mvp.order_list;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.event.TabSelectedEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order_list.adapter.IOrderListListener;
import com.example.ecrbtb.mvp.order_list.adapter.OrderListAdapter;
import com.example.ecrbtb.mvp.order_list.presenter.OrderListPresenter;
import com.example.ecrbtb.mvp.order_list.view.IOrderListView;
import com.example.ecrbtb.mvp.order_list.widget.OrderCancelDialog;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderScreenDialog;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.MD5;

/**
 * 功能：采购单列表页面
 */
public class OrderListActivity extends BaseActivity implements IOrderListView {

    /**
     * These fields are filled by OrderListActivity$$ViewInjector.inject and nulled by its reset.
     * They are package-visible because the injector assigns them directly.
     */
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.layout_all_order)
    LinearLayout mLayoutAllorder;
    @InjectView(R.id.tv_all_order)
    TextView mTvAllOrder;
    @InjectView(R.id.iv_arrow)
    ImageView mIvArrow;
    @InjectView(R.id.edt_search)
    EditText mEdtSearch;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;
    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.tv_total_price)
    TextView mTvTotalPrice;
    @InjectView(R.id.btn_merge_pay)
    Button mBtnMergePay;
    /**
     * Bottom bar holding the total and the merge-pay button. setShowBottom shows it only while
     * mCheckedOrders is non-empty.
     */
    @InjectView(R.id.layout_bottom_btn)
    RelativeLayout mLayoutBottom;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Created in initPresenter. initView reads the presenter's order list to build the adapter, so
     * initPresenter must run first.
     */
    private OrderListPresenter mPresenter;
    private OrderListAdapter mAdapter;
    private OrderScreenDialog orderScreenDialog;
    //是否需要刷新
    private boolean mIsUpdate = true;
    /**
     * Last page loaded. A fresh load resets it to 1, and only a successful load-more advances it,
     * so after a failed load-more the next attempt asks for the same page.
     */
    private int mCurrentPage = 1;//当前页
    /**
     * Search text sent with every request. It changes only when the search button is pressed, so
     * typing alone does not filter the list.
     */
    private String keyword = "";
    /**
     * Status code sent with every request. "-1" is the starting value and is replaced by the code
     * of whichever entry is picked in the screen dialog.
     */
    private String orderStatus = "-1";//订单状态
    /**
     * Status entries shown in the filter dialog, rebuilt from order counts. Each entry's select
     * flag marks the chosen one.
     */
    private List<OrderStatus> mOrderStatus = new ArrayList<>();//存储订单状态数据
    /**
     * Orders ticked for merged payment. Later picks must match the first entry's PayTypeId (see
     * isCheckOrder), and the list is emptied whenever a fresh page 1 arrives.
     */
    private List<Order> mCheckedOrders =new ArrayList<>();//选中的采购单







    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
    }

    /**
     * Tints the system status bar with the primary color after the base setup.
     */
    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);// 显示状态栏

        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new OrderListPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    /**
     * Sets up the toolbar, the list with its refresh and paging hooks, the per-order action
     * listener and the search field. It loads no data itself. The first load comes from onResume,
     * because mIsUpdate starts true.
     */
    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("订单列表");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mAdapter = new OrderListAdapter(mPresenter.getOrderList());
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRvContent.setLayoutManager(mLinearLayoutManager);
        mAdapter.openLoadAnimation(1);
        mAdapter.onAttachedToRecyclerView(mRvContent);
        // isFirstOnly(false) replays the load animation every time an item is bound, not just the
        // first time it appears.
        mAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 页面加载中时不重复请求
                if (getPageState() == 1) {
                    // Page state 1 is what showLoadingPage sets, so a pull during a page load only
                    // stops the spinner instead of sending a second request.
                    completRefreshing();
                } else {
                    // A pull reloads page 1. isPull lets the presenter tell this apart from a
                    // search or filter reload.
                    requestOrderData(false, true);
                }
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for mCurrentPage + 1. The counter itself only moves when requestDataSuucess
                // reports the page arrived.
                requestOrderData(true, false);
            }
        });

        mAdapter.setTradeOrderListener(new IOrderListListener() {
            @Override
            public boolean isCheckOrder(Order order) {
                boolean isContinue =true;
                if(!mCheckedOrders.isEmpty() && !isSamplePayType(order)){
                    showMessage("非一种支付方式不能合并付款");
                    isContinue =false;
                }
                return isContinue;
            }

            @Override
            public void checkOrder(Order order, boolean isChecked) {
                if(isChecked && !mCheckedOrders.contains(order)){
                    mCheckedOrders.add(order);
                }else if(mCheckedOrders.contains(order)){
                    mCheckedOrders.remove(order);
                }
                setShowBottom();
            }

            @Override
            public void onStartDetail(Order order) {
                Intent intent =new Intent(mContext,OrderDetailActivity.class);
                //将订单对象序列化传给下一页面
                intent.putExtra("oder_data",order);
                startActivity(intent);
            }

            @Override
            public String getOrderItemPrice(OrderItem orderItem) {
                // Line-item price text comes from the presenter.
                return mPresenter.getOrderItemPrice(orderItem);
            }

            @Override
            public void immediatelyPay(final Order order) {

                // Cashier URL format: data=<sign>|md5(<sign>|suffix), where sign is the
                // presenter's string for this one order. Merged payment in onClick uses the same
                // format.
                String orderSign =mPresenter.getOrderSignStr(order);
                String url = Constants.BASE_URL +"Pay/Cashier.aspx?data="+orderSign+"|"+ MD5.md5(orderSign+ "|YOUR_SIGN_KEY");
                startWebUrlOrActivity(url);
                //更新列表数据
                mIsUpdate = true;
            }

            @Override
            public void confirmReceiving(final Order order) {

                // Receipt is confirmed only after the user agrees in the dialog. The presenter
                // gets the order's OddNumber, and confirmReceiveSuccess later reloads counts and
                // page 1.
                CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext, "是否确认收货？");
                confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        mPresenter.confirmReceive(order.OddNumber);
                    }
                });
                confirmDialog.show();
            }

            @Override
            public void againBuy(Order order) {

                // Refuses a null order, an Id of 0, or an order with missing or empty OrderItems,
                // so only a complete order reaches buyAgain.
                if (order == null || order.Id == 0 || order.OrderItems == null || order.OrderItems.isEmpty()) {
                    showToast("获取订单数据异常,加入进货车失败");
                    return;
                }
                mPresenter.buyAgain(order);
            }

            @Override
            public void cancelOrder(final Order order) {

                // Cancellation sends the order Id with the reason name and detail entered in the
                // dialog.
                OrderCancelDialog cancelDialog =new OrderCancelDialog(mContext,null);
                cancelDialog.setOnConfirmListener(new OrderCancelDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmCancel(String cancelName, String cancelDetail) {
                        mPresenter.cancelOrder(order.Id,cancelName,cancelDetail);
                    }
                });
                cancelDialog.show();
            }

            @Override
            public void retreatApply(Order order) {
                // The return-apply page is keyed by the order's OddNumbers field. Setting
                // mIsUpdate makes the list reload when the user comes back.
                String url =Constants.BASE_URL +"Webstore/Supplier/RetreatApply.aspx?OddNumber="+order.OddNumbers;
                startWebUrlOrActivity(url);
                //更新列表数据
                mIsUpdate = true;
            }

        });



        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the load animation back on once scrolling changes state, if it had been
                // turned off.
                if (!mAdapter.getOpenAnimationEnable()) {
                    mAdapter.openLoadAnimation();
                }
            }
        });
        //搜索栏
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @SuppressLint("WrongConstant")
            @Override
            public void afterTextChanged(Editable editable) {

                // The clear icon is visible only while the box holds text. Editing never starts a
                // search.
                if (!TextUtils.isEmpty(editable.toString())) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.GONE);
                }


            }
        });

        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

                // Send, Done, Go or a hardware Enter all run the search by clicking the search
                // button, so the keyword is read only in onClick. Soft-keyboard actions may pass a
                // null event, hence the null check. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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
    public Context getOrderListContext() {
        return this;
    }

    /**
     * Reloads only when mIsUpdate is set: on the first resume, and again after leaving for a
     * payment or return page. Clearing the flag first stops later plain resumes from reloading.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mIsUpdate) {
            mIsUpdate = false;
            initOrderData();
        }
    }

    @OnClick({R.id.btn_search, R.id.iv_search_clear, R.id.layout_all_order, R.id.btn_merge_pay})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_search:
                // The trimmed text becomes the keyword, and page 1 is reloaded with the current
                // status filter.
                keyword = mEdtSearch.getText().toString().trim();
                requestOrderData(false, false);
                break;
            case R.id.iv_search_clear:
                // Clearing empties both the keyword and the box but sends no request, so the list
                // stays filtered until the next search.
                keyword = "";
                mEdtSearch.setText(keyword);
                break;
            //筛选状态
            case R.id.layout_all_order:

                // The dialog is built once, on first open, from the order counts held by
                // MyApplication. Later count updates reach it through requestOrderCountSuucess.
                if (orderScreenDialog == null) {
                    mOrderStatus = mPresenter.initOrderStatus(MyApplication.getInstance().getTradeOrderCount());
                    orderScreenDialog = new OrderScreenDialog(mContext, mOrderStatus);

                    orderScreenDialog.setOnSelectedListener(new OrderScreenDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(int position) {
                            // Marks only the tapped position as selected, then adopts that entry's
                            // code and name. E.g. tapping position 2 of 5 clears entries 0, 1, 3
                            // and 4 and sends entry 2's code.
                            int i = 0;
                            for (OrderStatus status : mOrderStatus) {
                                if (i == position) {
                                    mOrderStatus.get(i).select = true;
                                } else {
                                    mOrderStatus.get(i).select = false;
                                }
                                i = i + 1;
                            }
                            orderStatus = mOrderStatus.get(position).code;
                            mTvAllOrder.setText(mOrderStatus.get(position).name);
                            orderScreenDialog.notifyAdapterChange(mOrderStatus);
                            //筛选订单状态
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
                // Opens the dialog at the filter row's on-screen coordinates.
                int[] location = new int[2];
                mLayoutAllorder.getLocationOnScreen(location);
                orderScreenDialog.showByXY(location[0], location[1]);
                break;
            case R.id.btn_merge_pay:
                //合并支付
                String orderSignStr = mPresenter.getMergeOrderSignStr(mCheckedOrders);
                // Same cashier URL format as a single payment, but the sign string covers every
                // order in mCheckedOrders.
                String url = Constants.BASE_URL +"Pay/Cashier.aspx?data="+orderSignStr+ "|"+ MD5.md5(orderSignStr + "|YOUR_SIGN_KEY");
                startWebUrlOrActivity(url);
                //更新列表数据
                mIsUpdate = true;

                break;
        }
    }

    /**
     * 加载订单页面数据统计数量
     */
    private void initOrderData() {

        // Refreshes both the status counts for the filter dialog and page 1 of the list. Runs on
        // resume, after a cancel or receipt, and on an OrderUpdateSuccessEvent.
        mPresenter.requestOrderCount();
        requestOrderData(false, false);
    }

    /**
     * 根据是否选中订单显示底部计算结果金额布局
     */
    private void setShowBottom() {
        // With nothing checked, the price resets to ¥0.00 and the bar hides. Otherwise the
        // presenter's total is shown, falling back to ¥0.00 if it is empty.
        if (mCheckedOrders.isEmpty()) {
            mTvTotalPrice.setText("金额：\u00a50.00");
            mLayoutBottom.setVisibility(View.GONE);
        } else {
            String totalStr = mPresenter.getTotalPrice(mCheckedOrders);
            mTvTotalPrice.setText("金额：" + (TextUtils.isEmpty(totalStr)?"\u00a50.00":totalStr));
            mLayoutBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求数据
     */
    public void requestOrderData(boolean isLoadMore, boolean isPull) {

        // Every request turns the item animation back on and picks a page. Load-more asks for
        // mCurrentPage + 1 without changing the counter; any other request resets it to 1. E.g.
        // after pages 1 and 2, load-more asks for 3 and a search asks for 1.
        mAdapter.openLoadAnimation(1);
        int pageIndex ;
        if (isLoadMore) {
            pageIndex = mCurrentPage + 1;
        }else{
            pageIndex = mCurrentPage = 1;
        }

        mPresenter.requestOrderList(isLoadMore, isPull, pageIndex,keyword,orderStatus);

    }

    /**
     * 显示网络错误提示
     */
    @Override
    public void showNetErrorPage() {
        // Keeps the list showing when items are already loaded, and shows the error page only when
        // the list is empty.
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
        // Marks the load-more footer as failed 500 ms after the toast rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    /**
     * 显示网络错误提示
     */
    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    /**
     * 显示空页面
     */
    @Override
    public void showEmptyPage() {
        // Empties the adapter before switching to the empty state, so no old rows remain behind
        // it.
        mAdapter.setNewData(new ArrayList<MultiItemEntity>());
        showPageState(3);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * 显示提示框
     */
    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据同步中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    /**
     * Page state codes used in this class: 0 normal, 1 loading, 2 error, 3 empty.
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
        // The check lets this be called whether or not a refresh is running.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void loadMoreComplete() {
        // Each load-more change applies only while the adapter is loading, so a callback that
        // arrives after a fresh load is ignored.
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
    public void completLoadMore(int total) {
        // Paging continues while the adapter's count of type-0 items is below the server total.
        // E.g. 20 of 45 keeps paging, while 45 of 45 ends it. A null adapter also ends paging.
        if (mAdapter != null && mAdapter.getItemCountByType(0) < total) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    /**
     * 请求统计数量成功
     */
    @Override
    public void requestOrderCountSuucess(OrderCount orderCount) {
        // Replaces the status list with one built from the new counts. onSelected reads this
        // field, so later taps index into the new list.
        mOrderStatus  = mPresenter.initOrderStatus(orderCount);

        //更新筛选框
        if(orderScreenDialog != null){
            orderScreenDialog.notifyAdapterChange(mOrderStatus);
        }
    }

    @Override
    public void requestDataSuucess(List<MultiItemEntity> list, int total, boolean isLoadMore) {

        // A null list is treated as empty, so the paging and empty-page logic still run.
        if(list == null)
            list =new ArrayList<>();

        if (isLoadMore) {
            // The counter advances on any successful load-more, even an empty one. completLoadMore
            // then decides whether paging ends.
            mCurrentPage++;
            if (!list.isEmpty()) {
                mAdapter.addData(list);
            }
        } else {
            // A fresh load replaces all rows and picks the normal or empty page from the resulting
            // count.
            mAdapter.setNewData(list);
            if (mAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }

            //清空所选采购单，并隐藏底部布局
            mCheckedOrders.clear();
            setShowBottom();

        }
        completLoadMore(total);
    }

    /**
     * 请求数据失败
     */
    @Override
    public void requestDataFailed(String message, boolean isLoadMore) {
        // A failed fresh load keeps existing rows visible. A failed load-more only marks the
        // footer failed and leaves mCurrentPage unchanged, so a retry asks for the same page.
        showToast(message);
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
        initOrderData();
    }

    @Override
    public void confirmReceiveSuccess() {
        showToast("确认成功");
        initOrderData();
    }

    @Override
    public void buyAgainSuccess(int offNum) {
        // Closes this page and posts three events: a cart change of offNum, a cart refresh, and a
        // TabSelectedEvent with 3.
        finish();
        EventBus.getDefault().post(new ShoppingCartEvent(offNum));
        EventBus.getDefault().post(new UpdateCartEvent());
        EventBus.getDefault().post(new TabSelectedEvent(3));

    }

    @Override
    public void updateProductNum(int productId, int supplierId, int offNum) {
        // Posts the product's quantity change, tagged with this class's name as the sender.
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), supplierId, productId, offNum));
    }


    @Override
    protected void retryLoading() {
        // Retry reloads page 1 with the current keyword and status.
        super.retryLoading();
        requestOrderData(false, false);
    }

    /**
     * Handled on the main thread with priority 1. An order update reported elsewhere reloads
     * counts and page 1 here.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event) {
        initOrderData();
    }


    /**
     * 判断是否为一种支付方式
     */
    private boolean isSamplePayType(Order order){
        boolean isSample =false;

        if(!mCheckedOrders.isEmpty()){
            Order item = mCheckedOrders.get(0);
            if(item!=null && order !=null && item.PayTypeId == order.PayTypeId){
                isSample =true;
            }
        }
        return isSample;
    }



    public void onDestroy(){
        super.onDestroy();
    }
}
