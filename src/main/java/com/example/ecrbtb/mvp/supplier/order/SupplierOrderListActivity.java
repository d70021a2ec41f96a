/*
 * Shows a supplier's orders in a paged, pull-to-refresh list that can be searched by keyword and
 * filtered by a status chosen from a popup, and starts per-order actions from each row. The
 * activity is the view for SupplierOrderListPresenter. UI events call requestOrderData or
 * presenter methods, and the presenter answers through the ISupplierOrderListView callbacks
 * (requestListSuucess, requestDataFailed and the *Success methods), which update the adapter and
 * the page state. The page number, keyword and status code live in fields and go out with every
 * list request. Order counts arrive from the presenter or from EventBus and rebuild the popup's
 * status entries.
 */
package com.example.ecrbtb.mvp.supplier.order;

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
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.OrderDetailActivity;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.widget.AdjustPriceDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderCancelDialog;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderScreenDialog;
import com.example.ecrbtb.mvp.supplier.order.adapter.ISupplierOrderListener;
import com.example.ecrbtb.mvp.supplier.order.adapter.SupplierOrderListAdapter;
import com.example.ecrbtb.mvp.supplier.order.presenter.SupplierOrderListPresenter;
import com.example.ecrbtb.mvp.supplier.order.view.ISupplierOrderListView;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.MD5;

public class SupplierOrderListActivity extends BaseActivity implements ISupplierOrderListView {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.rv_content)
    RecyclerView mRvContent;
    private SupplierOrderListAdapter mSupplierOrderAdapter;
    /**
     * Starts true so the first onResume loads data. onResume clears it, and the cashier action
     * sets it again so the list reloads when the user comes back.
     */
    private boolean mIsUpdate = true;//判断是否更新数据
    private SupplierOrderListPresenter mPresenter;
    /**
     * Last page loaded successfully. A request that is not load-more resets it to 1, and it rises
     * only in requestListSuucess after a load-more result, so a failed load-more asks for the same
     * next page again.
     */
    private int  mCurrentPage = 1;
    /**
     * Sent with every list request. It changes only when the search button fires, so typing alone
     * never alters the results.
     */
    private String keyword = "";//搜索关键字
    /**
     * Status code sent with every list request until the user picks an entry in the filter popup,
     * which replaces it with that entry's code.
     */
    private String orderStatus = "-1";
    private LinearLayoutManager mLinearLayoutManager;
    @InjectView(R.id.iv_search_clear)
    ImageView mSearchClear;
    @InjectView(R.id.edt_search)
    EditText mEdtSearch;
    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;

    @InjectView(R.id.tv_all_order)
    TextView mTvAllOrder;
    @InjectView(R.id.iv_arrow)
    ImageView mIvArrow;
    @InjectView(R.id.layout_all_order)
    LinearLayout mLayoutAllorder;
    /**
     * Latest order counts, taken first from the application and then from count callbacks; the
     * popup's status entries are built from them.
     */
    private OrderCount mOrderCount;
    /**
     * Created on the first tap of the filter bar and reused afterwards.
     */
    private OrderScreenDialog orderScreenDialog;
    /**
     * Entries shown in the popup; their select flags mark the current filter.
     */
    private List<OrderStatus> mOrderStatus = new ArrayList<>();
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
        mRefreshLayout
                .setColorSchemeResources(R.color.colorPrimary);
        // mPresenter is used here, so initPresenter must already have run; the adapter is built
        // from the list the presenter returns.
        mSupplierOrderAdapter = new SupplierOrderListAdapter(mPresenter.getSupplierOrderList());
        mRvContent.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(mContext));
        //设置动画
        mSupplierOrderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mSupplierOrderAdapter.onAttachedToRecyclerView(mRvContent);
        // With false, the load animation plays every time an item scrolls into view, not only the
        // first time.
        mSupplierOrderAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mSupplierOrderAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page state 1 is the loading page set by showLoadingPage; a pull during it only
                // stops the spinner instead of sending a second request.
                if(getPageState() == 1){
                    completRefreshing();
                }else {
                    // A pull reloads from page 1 and passes isPull true on to the presenter.
                    requestOrderData(false, true);
                }
            }
        });
        mSupplierOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for mCurrentPage + 1; the counter itself moves only on success.
                requestOrderData(true, false);
            }
        });
        mSupplierOrderAdapter.setSupplierOrderListener(new ISupplierOrderListener() {

            @Override
            public void onStartDetail(Order order) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("oder_data",order);
                startActivityWithAnimation(intent);
            }

            @Override
            public String getOrderItemPrice(OrderItem item) {
                return mPresenter.getOrderItemPrice(item);
            }

            @Override
            public String getOrderPrice(Order order) {
                return mPresenter.getOrderPrice(order);
            }

            @Override
            public void onCancelOrder(final Order order) {
                //取消订单
                OrderCancelDialog cancelDialog = new OrderCancelDialog(mContext,null);
                cancelDialog.setOnConfirmListener(new OrderCancelDialog.OnConfirmListener() {

                    @Override
                    public void onConfirmCancel(String cause, String otherCause) {
                        // The cancel request is sent only after the dialog is confirmed. Its
                        // result comes back through cancelOrderSuccess.
                        mPresenter.cancelOrder(order.Id,cause,otherCause);
                    }
                });
                cancelDialog.show();
            }

            @Override
            public void onAdjustPrice(final Order order) {
                // No dialog opens here; adjustInitSuccess opens it once the presenter returns the
                // adjustment data.
                mPresenter.getAdjustInitData(order.Id);
            }

            @Override
            public void onConfirmDelivery(final Order order) {
                Intent intent = new Intent(mContext, SupplierDeliveryActivity.class);
                intent.putExtra("oder_data",order);
                startActivity(intent);
            }

            @Override
            public void onConfirmReceiving(Order order) {
                // Receipt is confirmed by OddNumber, not Id; success reloads the list through
                // confirmReceiveSuccess.
                mPresenter.confirmReceive(order.OddNumber);
            }

            @Override
            public void onConfirmCashier(final Order order) {
                Proprietor mProprietor = mPresenter.getProprietor();
                //满足条件时跳转收银台页面
                if((order.Proprietor == mProprietor.Proprietor && mProprietor.Proprietor == 2)
                        || order.PayTypeId != 1
                        || order.Status > 5){
                    String orderSignStr = mPresenter.getOrderSignStr(order);
                    // The data parameter holds the sign string, a pipe, then the MD5 of the sign
                    // string joined with a fixed suffix; startWebUrlOrActivity opens the result.
                    startWebUrlOrActivity(Constants.BASE_URL+"Pay/Cashier.aspx?data="+orderSignStr+"|"+ MD5.md5(orderSignStr+"|YOUR_SIGN_SALT"));
                    // Makes onResume reload orders after the cashier page closes.
                    mIsUpdate = true;
                }else {
                    //收款类型为到付款的情况
                    showMessage("货到付款，请先发货后，再确认收款！");
                }
            }

            @Override
            public void onConfirmAccount(Order order) {
                // The account is confirmed only on the dialog's confirm button; cancel does
                // nothing.
                final CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext,"您确定订单款项已入账吗?");
                confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onConfirm() {
                        mPresenter.confirmAccount(order.Id);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                confirmDialog.show();
            }

        });
        //设置停止滚动时继续加载动画
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turns the load animation back on when scrolling changes state, if the adapter
                // has turned it off.
                if (!mSupplierOrderAdapter.getOpenAnimationEnable()) {
                    mSupplierOrderAdapter.openLoadAnimation();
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
                // Done, Send, Go or a hardware Enter key all start a search. event is null for
                // plain IME actions, which is why it is checked before reading the key code.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Clicking the button sends the search through onClick, the same path as a
                    // tap; returning true consumes the action.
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
    protected void initIntent(Intent intent) {
        super.initIntent(intent);

    }

    @Override
    protected void initData() {
        super.initData();
        // Starts from the counts cached in the application, so the popup can be built before a
        // fresh count arrives.
        mOrderCount = MyApplication.getInstance().getSaleOrderCount();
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
        // Stores the presenter in the field as well as returning it, since the rest of the
        // activity uses mPresenter.
        return mPresenter = new SupplierOrderListPresenter(this);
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
    public Context getSupplierOrderListContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mIsUpdate){
            // Cleared before loading so later resumes skip the reload unless something sets the
            // flag again.
            mIsUpdate = false;
            initOrderData();
        }
    }

    /***
     * 点击事件
     * @param view
     */
    @OnClick({R.id.btn_search, R.id.iv_search_clear,R.id.layout_all_order})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // The keyword is read and trimmed only here, and the request starts again at page
                // 1.
                keyword = mEdtSearch.getText().toString().trim();
                requestOrderData(false,false);
                break;
            case R.id.iv_search_clear:
                // Clearing empties the box and the keyword but sends no request; the shown rows
                // stay until the next search.
                keyword = "";
                mEdtSearch.setText(keyword);
                break;
            case R.id.layout_all_order:
                if(orderScreenDialog == null){
                    mOrderStatus = mPresenter.initOrderStatus(mOrderCount);
                    orderScreenDialog = new OrderScreenDialog(mContext,mOrderStatus);
                    orderScreenDialog.setOnSelectedListener(new OrderScreenDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(int position) {
                            // Marks only the tapped entry as selected and clears every other flag.
                            int i=0;
                            for(OrderStatus orderStatus:mOrderStatus){
                                if(i== position){
                                    mOrderStatus.get(i).select = true;
                                }else {
                                    mOrderStatus.get(i).select = false;
                                }
                                i++;
                            }
                            // The chosen code and name take effect, the popup redraws, and the
                            // list reloads from page 1 with the new filter.
                            orderStatus = mOrderStatus.get(position).code;
                            mTvAllOrder.setText(mOrderStatus.get(position).name);
                            orderScreenDialog.notifyAdapterChange(mOrderStatus);
                            requestOrderData(false,false);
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

                // Places the popup at the on-screen top-left corner of the filter bar.
                int[] location = new int[2];
                mLayoutAllorder.getLocationOnScreen(location);
                orderScreenDialog.showByXY(location[0],location[1]);
                break;
        }
    }

    /**
     * 初始化订单信息
     */
    private void initOrderData() {
        // Asks GetCoreConfigService for fresh order counts, then reloads the first page.
        GetCoreConfigService.startActionGetOrderCount(mContext);
        requestOrderData(false,false);
    }

    public void requestOrderData(boolean isLoadMore, boolean isPull){
        mSupplierOrderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int pageIndex ;
        // For example, with mCurrentPage 2 a load-more asks for page 3 while the field stays 2
        // until requestListSuucess runs; any other request sets both values to 1 at once.
        if(isLoadMore){
            pageIndex = mCurrentPage + 1;
        }else {
            mCurrentPage = pageIndex = 1 ;
        }
        mPresenter.requestSupplierOrderList(isLoadMore,isPull,pageIndex,keyword,orderStatus);
    }

    @Override
    public void showNetErrorPage() {
        showNetError();
        // After the toast, rows already loaded stay visible; only an empty list shows the error
        // page.
        if(mSupplierOrderAdapter != null && mSupplierOrderAdapter.getItemCount()>0){
            showNormalPage();
        }else {
            showErrorPage();
        }
    }

    @Override
    public void showLoadMoreNetError() {
        showNetError();
        // The footer is marked failed 500 ms after the toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        },500L);
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // Empties the adapter before switching to page state 3.
        mSupplierOrderAdapter.setNewData(new ArrayList<>());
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
    /**
     * 停止刷新
     */
    @Override
    public void completRefreshing() {
        // Stops the spinner only when it is actually running.
        if(mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreComplete() {
        // The load-more calls act only while the adapter is loading, so a callback that arrives
        // late is ignored.
        if(mSupplierOrderAdapter.isLoading()) {
            mSupplierOrderAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreEnd() {
        if(mSupplierOrderAdapter.isLoading()) {
            mSupplierOrderAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMoreFailed() {
        if(mSupplierOrderAdapter.isLoading()) {
            mSupplierOrderAdapter.loadMoreFail();
        }
    }

    @Override
    public void completLoadMore(int total) {
        // Compares rows of item type 0 with the server total. With 20 loaded and a total of 35 the
        // footer stays ready for more; with 40 loaded and a total of 40 it shows the end.
        if(mSupplierOrderAdapter != null && mSupplierOrderAdapter.getItemCountByType(0)<total){
            loadMoreComplete();
        }else {
            //设置加载更多结束，显示没有更多数据
            loadMoreEnd();
        }
    }
    @Override
    public void requestCountSuucess(OrderCount orderCount){
        mOrderCount = orderCount;
        if(orderScreenDialog != null){
            // Rebuilt only when the popup exists; otherwise it is built from mOrderCount on first
            // open.
            mOrderStatus = mPresenter.initOrderStatus(mOrderCount);
            orderScreenDialog.notifyAdapterChange(mOrderStatus);
        }
    }

    @Override
    public void requestListSuucess(List<MultiItemEntity> orderList, int count, boolean isLoadMore) {
        // A null result counts as an empty page.
        if(orderList == null){
            orderList = new ArrayList<>();
        }
        if(isLoadMore){
            // The page counter advances even when the page is empty; completLoadMore then decides
            // whether to end loading.
            mCurrentPage++;
            if(!orderList.isEmpty()){
                mSupplierOrderAdapter.addData(orderList);
            }
        }else {
            // A first-page result replaces every row; no rows at all switches to the empty page.
            mSupplierOrderAdapter.setNewData(orderList);
            if(mSupplierOrderAdapter.getItemCount()>0){
                showNormalPage();
            }else {
                showEmptyPage();
            }
        }
        // Both first-page and load-more results decide here, from count, whether more pages
        // remain.
        completLoadMore(count);
    }

    @Override
    public void requestDataFailed(String error, boolean isLoadMore) {
        showToast(error);
        // A failed first-page request keeps existing rows visible when there are any; a failed
        // load-more only marks the footer.
        if(!isLoadMore){
            //网络请求错误
            if(mSupplierOrderAdapter.getItemCount()>0){
                showNormalPage();
            }else {
                showErrorPage();
            }
        }else {
            loadMoreFailed();
        }
    }

    @Override
    public void cancelOrderSuccess() {
        showToast("取消成功");
        // Cancelling changes the counts as well, so it refreshes counts and list; adjusting,
        // receiving and account confirmation reload only the list.
        initOrderData();
    }

    @Override
    public void adjustOrderSuccess() {
        showToast("调价成功");
        requestOrderData(false,false);
    }

    @Override
    public void adjustInitSuccess(OrderAdjust adjust) {
        // Null adjustment data opens no dialog.
        if(adjust != null) {
            //弹出调价窗口
            AdjustPriceDialog adjustDialog = new AdjustPriceDialog(mContext,null);
            adjustDialog.setOrderAdjust(adjust);
            adjustDialog.setOnConfirmListener(new AdjustPriceDialog.OnConfirmListener() {
                @Override
                public void onConfirmAdjust(OrderAdjust orderAdjust, String adjustAmount, String cause) {
                    // The result comes back through adjustOrderSuccess, which reloads page 1.
                    mPresenter.adjustOrder(orderAdjust, adjustAmount, cause);
                }
            });
            adjustDialog.show();
        }
    }

    /**
     * 确认收货
     */
    @Override
    public void confirmReceiveSuccess() {
        showToast("收货成功！");
        requestOrderData(false,false);
    }

    @Override
    public void confirmAccountSuccess() {
        showToast("入账成功！");
        requestOrderData(false,false);
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event) {
        // Any OrderUpdateSuccessEvent triggers the same full refresh of counts and list as a
        // cancel.
        initOrderData();
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoadOrderCountSuccessEvent event) {
        mOrderCount = event.orderCount;
        if(orderScreenDialog != null){
            mOrderStatus = mPresenter.initOrderStatus(mOrderCount);
            orderScreenDialog.notifyAdapterChange(mOrderStatus);
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retrying from the error page reloads page 1 with the current keyword and status.
        requestOrderData(false,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
