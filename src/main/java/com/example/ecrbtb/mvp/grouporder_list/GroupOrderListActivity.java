/*
 * Shows the signed-in user's group-buy or presale orders in a paged, searchable list that can be
 * filtered by status, and passes each list action (load, filter, pay, cancel) to
 * GroupOrderListPresenter. The presenter answers through the IGroupOrderListView callbacks below,
 * which fill the adapter, track the page number and switch the page between its normal, loading,
 * error and empty states. The flag extra read in initIntent decides both the labels and the kind
 * of orders requested. Loads start in onResume, and they run again after a cancel, after an
 * order-update event or after returning from payment.
 */
package com.example.ecrbtb.mvp.grouporder_list;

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
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.grouporder_list.adapter.GroupOrderListAdapter;
import com.example.ecrbtb.mvp.grouporder_list.adapter.IGroupOrderListListener;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.presenter.GroupOrderListPresenter;
import com.example.ecrbtb.mvp.grouporder_list.view.IGroupOrderListView;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.order_list.OrderDetailActivity;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.widget.OrderScreenDialog;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupOrderListActivity extends BaseActivity implements IGroupOrderListView {

    /**
     * Views bound by ButterKnife from activity_grouporder_list; they are usable only once binding
     * has run, before initView.
     */
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    @InjectView(R.id.edt_search)
    EditText mEdtSearch;
    @InjectView(R.id.btn_search)
    ImageButton mBtnSearch;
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

    /**
     * Created in initPresenter; every data request and order action goes through it.
     */
    private GroupOrderListPresenter mPresenter;
    private GroupOrderListAdapter mSaleOrderAdapter;
    /**
     * Starts true so the first onResume loads the list; getPayDataSuccess sets it again so
     * returning from the cashier reloads.
     */
    private boolean mIsUpdate = true; // 默认刷新数据
    /**
     * Last page that loaded successfully; load-more asks for the page after it and advances it
     * only on success.
     */
    private int mCurrentPage = 1;
    /**
     * 1 selects group-buy orders, any other value selects presale orders; filled from the "flag"
     * extra, defaulting to 1.
     */
    private int groupFlag = 1;
    private String keyword = "";
    /**
     * Status code chosen in the filter dialog; empty until a status is picked.
     */
    private String orderStatus = "";

    private List<OrderStatus> mOrderStatus = new ArrayList<>();
    private OrderScreenDialog orderScreenDialog;

    @Override
    protected void initView(ViewDataBinding bind) {
        // Labels depend on groupFlag, so they show the intended mode only if initIntent has
        // already read the extra; otherwise the default 1 applies.
        mToolbar.setTitle(groupFlag==1? "我的拼团":"我的预售");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });
        mTvAllOrder.setText(groupFlag==1?"全部拼团":"全部预售");
        mEdtSearch.setHint(groupFlag==1?
                R.string.hint_group_order_search_bar : R.string.hint_order_search_bar);

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // The adapter gets groupFlag as well, so the rows can render differently for group-buy and
        // presale.
        mSaleOrderAdapter = new GroupOrderListAdapter(groupFlag, new ArrayList<>());

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRvContent.setLayoutManager(layoutManager);

        mSaleOrderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mSaleOrderAdapter.onAttachedToRecyclerView(mRvContent);
        mSaleOrderAdapter.isFirstOnly(false);
        mRvContent.setAdapter(mSaleOrderAdapter);

        // 刷新重试
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 1：正在加载中
                if(getPageState() == 1){
                    completRefreshing();

                }else{
                    // A pull-to-refresh goes back to page 1, with isPull true so the presenter can
                    // tell it apart from other reloads.
                    requestGroupOrderData(false,true);
                }
            }
        });

        mSaleOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestGroupOrderData(true,false);
            }
        });

        mSaleOrderAdapter.setGroupOrderListListener(new IGroupOrderListListener() {
            @Override
            public void startGroupDetail(GroupOrder order) {
                // The detail screen gets the same flag so it knows which order type it shows; the
                // order travels under the "oder_data" key.
                Intent intent =  new Intent(mContext,GroupOrderDetailActivity.class);
                intent.putExtra("flag",groupFlag);
                intent.putExtra("oder_data",order);
                startActivityWithAnimation(intent);
            }

            @Override
            public void startOrderDetail(GroupOrder order) {
                Intent intent =new Intent(mContext,OrderDetailActivity.class);
                // The plain order detail screen takes an Order, so only the two odd-number fields
                // are copied across from the group order.
                Order mOrder = new Order();
                mOrder.OddNumber = order.OddNumber;
                mOrder.OddNumbers = order.OddNumbers;
                intent.putExtra("oder_data", mOrder);
                startActivity(intent);
            }

            @Override
            public void immediatelyPay(GroupOrder order, int type) {
                mPresenter.getGroupOrderPayData(order.Id,type);
            }

            @Override
            public void cancelGroupOrder(GroupOrder order) {
                // Cancelling needs confirmation; only onConfirm reaches the presenter, and
                // dismissing the dialog does nothing.
                CustomConfirmDialog cancelDialog = new CustomConfirmDialog(mContext, "确定要取消"+(groupFlag==1?"拼团订单":"预售订单"));
                cancelDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onCancel() {

                    }
                    @Override
                    public void onConfirm() {
                        mPresenter.cancelGroupOrder(order.Id);
                    }
                });
                cancelDialog.show();
            }
        });

        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,int newState) {
                super.onScrollStateChanged(recyclerView,newState);
                // Turns the item load animation back on while scrolling if something has disabled
                // it.
                if(!mSaleOrderAdapter.getOpenAnimationEnable())mSaleOrderAdapter.openLoadAnimation();
            }
        });

        /**
         * 搜索输入框监听事件
         */
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @SuppressLint("WrongConstant")
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field holds text.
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
                // Send, Go, Done or a hardware Enter key all count as submitting the search.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE
                        ||(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Reuses the search button's click path so the keyword is read and
                            // trimmed in one place.
                            mBtnSearch.performClick();
                        }
                    });
                    // Returning true consumes the action, so the keyboard's default handling does
                    // not also run.
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Missing extra falls back to 1, the group-buy mode.
        groupFlag = intent.getIntExtra("flag",1);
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
    protected int getContentViewLayoutID() {
        return R.layout.activity_grouporder_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new GroupOrderListPresenter(this);
        return mPresenter;
    }

    @Override
    public Context getGroupOrderListContext() {
        return mContext;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsUpdate) {
            mIsUpdate = false;
            // The flag is cleared before loading, so later resumes do not reload unless something
            // sets it again.
            initOrderData();
        }
    }

    @OnClick({R.id.btn_search, R.id.iv_search_clear, R.id.layout_all_order})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search: // 查询
                // A new search always starts again at page 1 with the trimmed text as keyword.
                keyword = mEdtSearch.getText().toString().trim();
                requestGroupOrderData(false,false);
                break;
            case R.id.iv_search_clear: // 清空
                // Only resets the keyword and the field; the rows on screen stay until the next
                // request.
                keyword = "";
                mEdtSearch.setText(keyword);
                break;
            case R.id.layout_all_order: // 选择筛选条件
                // The dialog is built once, from the counts the application holds, and is reused
                // afterwards.
                if(orderScreenDialog==null){
                    mOrderStatus = mPresenter.initOrderStatus(groupFlag,MyApplication.getInstance().getGroupOrderCount());
                    orderScreenDialog = new OrderScreenDialog(mContext,mOrderStatus);
                    orderScreenDialog.setOnSelectedListener(new OrderScreenDialog.OnSelectedListener() {
                        @Override
                        public void onSelected(final int position) {
                            // Marks only the tapped entry selected and clears the rest. For
                            // example, tapping position 2 of four leaves entries 0, 1 and 3
                            // unselected.
                            int i = 0;
                            for (OrderStatus orderStatus : mOrderStatus) {
                                if(i==position){
                                    mOrderStatus.get(i).select=true;
                                }else{
                                    mOrderStatus.get(i).select=false;
                                }
                                i++;
                            }
                            // The chosen code becomes the filter and its name replaces the header
                            // label before page 1 is reloaded.
                            orderStatus = mOrderStatus.get(position).code;
                            mTvAllOrder.setText(mOrderStatus.get(position).name);

                            orderScreenDialog.notifyAdapterChange(mOrderStatus);

                            requestGroupOrderData(false,false);
                        }
                        @Override
                        public void onshow() {

                            // The arrow points up while the dialog is open and returns to the
                            // right arrow when it closes.
                            mIvArrow.setImageResource(R.mipmap.arrow_up);
                        }
                        @Override
                        public void onDismiss() {
                            mIvArrow.setImageResource(R.drawable.ic_right_arrow);
                        }
                    });
                    orderScreenDialog.setCanceledOnTouchOutside(true);
                }
                // Reads the header's screen position so the dialog opens at that spot.
                int[] location = new int[2] ;
                mLayoutAllorder.getLocationOnScreen(location);
                orderScreenDialog.showByXY(location[0],location[1]);
                break;
        }
    }

    /**
     * 1.初始化页面筛选条件
     * 2.初始化页面数据
     */
    private void initOrderData() {
        // Refreshes the per-status counts for the filter entries, then reloads page 1 of the list.
        mPresenter.requestGroupOrderCount(groupFlag);

        requestGroupOrderData(false,false);
    }

    /**
     * 加载团购列表数据
     * @param isLoadMore
     */
    public void requestGroupOrderData(boolean isLoadMore, boolean isPull){
        // Each request turns the alpha-in animation back on, so newly shown rows fade in.
        mSaleOrderAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        int pageIndex;
        if(isLoadMore){
            // Load-more asks for the next page without moving mCurrentPage; requestDataSuucess
            // advances it. So after page 2 loads, load-more asks for 3, and if that fails the next
            // try asks for 3 again.
            pageIndex = mCurrentPage+1;
        }else{
            // Any other request resets paging, so a search or filter change never appends to old
            // results.
            mCurrentPage = 1;
            pageIndex = mCurrentPage;
        }
        mPresenter.requestGroupOrderList(isLoadMore,isPull,pageIndex,groupFlag,keyword,orderStatus);
    }

    /**
     * 显示网络连接异常
     */
    @Override
    public void showNetErrorPage(){
        showNetError();
        // Rows already on screen are kept visible, and the error page shows only when the list is
        // empty.
        if(mSaleOrderAdapter!=null && mSaleOrderAdapter.getItemCount()>0){
            showNormalPage();
        }else{
            showErrorPage();
        }
    }

    /**
     * 加载更多　网络异常
     */
    @Override
    public void showLoadMoreNetError(){
        showNetError();
        // Marks the load-more footer as failed after 500 ms rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreFailed();
            }
        }, 500);
    }

    @Override
    public void showNetError(){
        showToast(getString(R.string.notnet_error));
    }

    /**
     * 显示空数据页面
     */
    @Override
    public void showEmptyPage() {
        // Clears any old rows before showing page state 3, the empty page.
        mSaleOrderAdapter.setNewData(new ArrayList<MultiItemEntity>());
        showPageState(3);
    }

    /**
     * 显示消息
     *
     * @param message 消息内容
     */
    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showLoadingDialog(){
        showSweetAlertDialog("数据同步中……");
    }
    @Override
    public void dismissLoadingDialog(){
        dismissSweetAlertDialog();
    }

    /**
     * 显示错误页面
     */
    @Override
    public void showErrorPage() {
        // Page state 2 is the error page; showNormalPage below uses state 0 and showLoadingPage
        // uses state 1.
        showPageState(2);
    }

    /**
     * 显示加载页面
     */
    @Override
    public void showLoadingPage() {
       showPageState(1);
    }

    /**
     * 显示正常页面
     */
    @Override
    public void showNormalPage() {
        showPageState(0);
    }

    /**
     * 完成刷新
     */
    @Override
    public void completRefreshing() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 完成加载更多
     */
    @Override
    public void loadMoreComplete() {
        // These three footer updates act only while a load-more is in progress, so calls after a
        // refresh leave the footer alone.
        if (mSaleOrderAdapter.isLoading())mSaleOrderAdapter.loadMoreComplete();
    }

    /**
     * 完成加载更多　所有可加载的数据都加载资源完成
     */
    @Override
    public void loadMoreEnd() {
        if (mSaleOrderAdapter.isLoading())mSaleOrderAdapter.loadMoreEnd();
    }

    /**
     * 完成加载更多　请求异常，加载失败
     */
    @Override
    public void loadMoreFailed() {
        if (mSaleOrderAdapter.isLoading())mSaleOrderAdapter.loadMoreFail();
    }

    /**
     * 判断加载更多 ---是否有数据可　继续加载
     * @param total
     */
    @Override
    public void completLoadMore(int total){
        // More pages remain while the count from getItemCountByType(0) is below the server total.
        // With a total of 25 and 20 such items the footer stays ready; at 25 it shows the end.
        if(mSaleOrderAdapter!=null && mSaleOrderAdapter.getItemCountByType(0)<total){
            loadMoreComplete();
        }else{
            loadMoreEnd();
        }
    }

    @Override
    public void requestGroupOrderCountSuucess(OrderCount orderCount) {
        // 根据订单数量更新筛选条件
        mOrderStatus = mPresenter.initOrderStatus(groupFlag,orderCount);

        if(orderScreenDialog!=null){
            orderScreenDialog.notifyAdapterChange(mOrderStatus);
        }
    }

    /**
     * 加载更多级列表刷新数据成功
     * @param orderList
     */
    @Override
    public void requestDataSuucess(List<MultiItemEntity> orderList,int count, boolean isLoadMore) {
        // A null result is treated as an empty page.
        if(orderList == null)orderList = new ArrayList<>();
        int total = count;
        if (isLoadMore) {
            // Load-more advances the page even when the new page is empty; the total check below
            // then ends loading.
            mCurrentPage = mCurrentPage + 1;

            if(!orderList.isEmpty()){
                mSaleOrderAdapter.addData(orderList);
            }

        } else {
            // A first load or reload replaces the rows and chooses between the normal and empty
            // page from what remains.
            mSaleOrderAdapter.setNewData(orderList);
            if (mSaleOrderAdapter.getItemCount() > 0) {
                showNormalPage();
            } else {
                showEmptyPage();
            }
        }
        // Runs for both paths so the load-more footer matches the server total.
        completLoadMore(total);
    }

    /**
     * 加载更多级列表刷新数据失败
     * @param error
     * @param isLoadMore
     */
    @Override
    public void requestDataFailed(String error, boolean isLoadMore){
        showToast(error);
        // A failed reload keeps rows that are already on screen; a failed load-more only marks the
        // footer as failed.
        if(!isLoadMore){
            if(mSaleOrderAdapter.getItemCount()>0){
                showNormalPage();
            }else{
                showErrorPage();
            }
        }else{
            loadMoreFailed();
        }
    }


    @Override
    public void getPayDataSuccess(String payData) {
        // The pay data from the presenter is appended unchanged as the data query value of the
        // cashier page.
        startWebUrlOrActivity(Constants.BASE_URL + "Pay/Cashier.aspx?data=" +payData);
        mIsUpdate = true;
    }
    @Override
    public void cancelOrderSuccess() {
        showToast("取消成功");
        // After a cancel, both the counts and page 1 reload so the order's new status and the
        // filter totals match.
        initOrderData();
    }

    /**
     * EventBus 处理方法
     *
     * @param event 通过Eventbus发送过来的事件
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderUpdateSuccessEvent event) {
        initOrderData();
    }


    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Retrying from the error page reloads page 1 with the current keyword and status.
        requestGroupOrderData(false,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
