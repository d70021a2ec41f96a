/*
 * Shows one order's details: the status banner, a payment countdown, the recipient, the product
 * list and tabbed order info. For an unsubmitted order it also lets the user change the address
 * and submit. The order passed in the intent fills the screen first through initOrderView.
 * OrderDetailPresenter then fetches the full details and returns them to orderDetailSuccess, which
 * redraws status and recipient from that data and, for unpaid orders, asks for the pay deadline
 * that drives requestPayEndTimeSuucess. The chosen address, the pay type received over EventBus
 * and the order ID feed the commit request. After a successful commit an OrderUpdateSuccessEvent
 * is posted, and this activity's handler for that event re-requests the details; mOrder, mAddress
 * and mPayType are the state these paths share.
 */
package com.example.ecrbtb.mvp.order_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.widget.ShoppingAddressDialog;
import com.example.ecrbtb.mvp.order_list.adapter.OrderPagerAdapter;
import com.example.ecrbtb.mvp.order_list.presenter.OrderDetailPresenter;
import com.example.ecrbtb.mvp.order_list.view.IOrderDetailView;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.adapter.IOrderItemListener;
import com.example.ecrbtb.mvp.saleorder_list.adapter.OrderItemAdapter;
import com.example.ecrbtb.mvp.saleorder_list.bean.Consignee;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDetail;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CountDownView;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.CustomViewPager;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDetailActivity extends BaseActivity implements IOrderDetailView {

    /**
     * Set in initPresenter and used by initData, the adapter listener, click handling and event
     * handlers, so it must exist before any of those run.
     */
    private OrderDetailPresenter mPresenter;
    /**
     * Read from the intent in initIntent. initView builds the default display and the order pager
     * adapter from it, so initIntent has to run before initView; a null order leaves the default
     * display as laid out and hands null to the pager adapter.
     */
    private Order mOrder;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    //订单状态布局
    @InjectView(R.id.layout_order_status)
    LinearLayout mLayoutOrderStatus;
    //订单状态
    @InjectView(R.id.tv_status)
    TextView mTvOrderStatus;
    /**
     * Shows the amount still to pay. It is only ever made visible, in the awaiting-payment
     * branches.
     */
    @InjectView(R.id.tv_payables)
    TextView mTvOrderPayables;
    //付款倒计时时间
    @InjectView(R.id.tv_payendtime)
    TextView mTvOrderPayEndTime;
    //修改地址按钮
    @InjectView(R.id.btn_edit_recipient)
    ImageButton mBtnEditRecipient;
    //不需要配送时显示
    @InjectView(R.id.tv_selfExtraction)
    TextView mTvSelfExtraction;
    //地址布局
    @InjectView(R.id.layout_address)
    LinearLayout mLayoutAddressee;
    //收货人
    @InjectView(R.id.tv_recipient)
    TextView mTvRecipient;
    //收货人电话
    @InjectView(R.id.tv_phone)
    TextView mTvPhone;
    //收货人地址
    @InjectView(R.id.tv_addressee)
    TextView mTvAddressee;
    //商品列表数据显示
    @InjectView(R.id.recycler_product)
    RecyclerView mRvProduct;
    /**
     * Starts with an empty list. Its rows are replaced first by the intent order's items and later
     * by the fetched detail items.
     */
    private OrderItemAdapter itemAdapter;
    //订单信息
    @InjectView(R.id.order_layout)
    LinearLayout mLayoutOrder;
    @InjectView(R.id.order_tab)
    TabLayout mTabOrder;
    @InjectView(R.id.order_viewpager)
    CustomViewPager mViewPagerOrder;
    //发票信息
    @InjectView(R.id.invoice_layout)
    LinearLayout mLayoutInvoice;
    @InjectView(R.id.invoice_tab)
    TabLayout mTabInvoice;
    @InjectView(R.id.invoice_viewpager)
    CustomViewPager mViewPagerInvoice;

    //底部按钮布局
    @InjectView(R.id.layout_bottom_btn)
    RelativeLayout mLayoutBottomBtn;
    //提交订单按钮
    @InjectView(R.id.btn_commit_order)
    Button mBtnCommitOrder;
    //收货地址列表集合
    private List<Address> mAddressList;
    //当前收货地址
    private Address mAddress;
    //支付方式
    private PayType mPayType;
    /**
     * Builds the toolbar, product list and order pager. initOrderView runs before the pager
     * adapter is created, and both read mOrder.
     */
    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.order_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // The listener lets each row open its product and ask the presenter for its displayed
        // price, so pricing rules are applied by OrderDetailPresenter rather than by the adapter.
        itemAdapter = new OrderItemAdapter(this,R.layout.item_saleorder_content,new ArrayList<OrderItem>());
        itemAdapter.setOrderItemListener(new IOrderItemListener() {
            @Override
            public void onStartProductDetail(OrderItem item) {
                startProductDetail(item.FKId,item.ProductId);
            }
            @Override
            public String getOrderItemPrice(OrderItem item) {
                return mPresenter.getOrderItemPrice(item);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure, together with nested scrolling switched off below, lets the list size
        // itself to its rows and leaves scrolling to its parent.
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);
        //设置默认数据
        initOrderView();
        mTabOrder.addTab(mTabOrder.newTab());
        mTabOrder.addTab(mTabOrder.newTab());
        mTabOrder.addTab(mTabOrder.newTab());
        mViewPagerOrder.setAdapter(new OrderPagerAdapter(getSupportFragmentManager(),mOrder));
        // Keeps up to three pages on each side of the current one alive, so switching order tabs
        // does not rebuild those pages.
        mViewPagerOrder.setOffscreenPageLimit(3);
        mViewPagerOrder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Forces a fresh measure and layout of the pager on every page change, so its size
                // can follow the selected page.
                mViewPagerOrder.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabOrder.setupWithViewPager(mViewPagerOrder);
        // Order info is shown and the invoice section stays hidden; nothing in this class fills
        // the invoice tab or pager.
        mLayoutOrder.setVisibility(View.VISIBLE);
        mLayoutInvoice.setVisibility(View.GONE);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The order arrives as a Parcelable under the key "oder_data". A missing extra gives null.
        mOrder = intent.getParcelableExtra("oder_data");
    }

    @Override
    protected void initData() {
        super.initData();
        // Starts the detail request for the intent order. Results come back through the
        // IOrderDetailView methods that this class implements.
        mPresenter.requestOrderDetailData(mOrder);
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Keeps a typed reference as well as returning it, because the rest of the class calls
        // OrderDetailPresenter methods directly.
        mPresenter =  new OrderDetailPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    /**
     * Fills the status banner, bottom buttons, recipient and products from the intent order, so
     * the screen has content before the fetched details arrive. A null order leaves every view as
     * laid out.
     */
    private void initOrderView() {
        if(mOrder != null){
            //订单状态
            if((mOrder.PayStatus == 0 && mOrder.PayTypeId > 1)
                    && (mOrder.Status != 8 && mOrder.Status !=0)){
                mTvOrderStatus.setText("待付款");
                // The remaining amount is Payables minus PaidMoney. For example, 100 payable with
                // 30 paid shows 还需支付¥ followed by 70 as formatted by MoneyUtil.
                mTvOrderPayables.setText("还需支付¥"+ MoneyUtil.convertMoneyFormat(mOrder.Payables - mOrder.PaidMoney));
                mTvOrderPayables.setVisibility(View.VISIBLE);
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            }else if((mOrder.Status == 3 || mOrder.Status == 4 || mOrder.Status == 5) && (mOrder.PayStatus > 0 || mOrder.PayTypeId == 1)){
                mTvOrderStatus.setText("待发货");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            }else{
                // Any status reaching this chain other than 0, 6, 7, 8 or 10 hides the whole
                // banner.
                if(mOrder.Status == 0){
                    mTvOrderStatus.setText("待提交");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                }else if(mOrder.Status == 6){
                    mTvOrderStatus.setText("待收货");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                }else if(mOrder.Status == 7){
                    mTvOrderStatus.setText("已完成");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                }else if(mOrder.Status == 8){
                    mTvOrderStatus.setText("已作废");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                }else if(mOrder.Status == 10){
                    mTvOrderStatus.setText("部分发货");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                }else{
                    mLayoutOrderStatus.setVisibility(View.GONE);
                }
            }
            //底部提交按钮
            if(mOrder.Status == 0){
                //未提交订单可修改收货地址
                mBtnEditRecipient.setVisibility(View.VISIBLE);
                // Only status 0 shows the address edit button and the submit bar; any other status
                // hides all three views.
                mBtnCommitOrder.setVisibility(View.VISIBLE);
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            }else {
                mBtnEditRecipient.setVisibility(View.GONE);
                mBtnCommitOrder.setVisibility(View.GONE);
                mLayoutBottomBtn.setVisibility(View.GONE);
            }

            // Recipient text comes straight from the order's Receive fields. orderDetailSuccess
            // may later overwrite it with consignee data.
            mTvRecipient.setText(mOrder.ReceiveName);
            mTvPhone.setText(mOrder.ReceiveMobile);
            mTvAddressee.setText(mOrder.ReceiveAddress);

            //显示商品数据
            if(mOrder.OrderItems != null && !mOrder.OrderItems.isEmpty()) {
                // A null or empty item list leaves the adapter's current rows in place rather than
                // clearing them.
                itemAdapter.setNewData(mOrder.OrderItems);
            }
        }
    }
    /**
     * Same status rules as initOrderView, but PayStatus is a string here. "0" or "3" counts as
     * unpaid, and "1" counts as paid for awaiting shipment. If either OrderInfo or
     * OrderItem is missing or empty, the user has no access: a message is shown and the screen
     * closes 3 s later.
     */
    @Override
    public void orderDetailSuccess(OrderDetail orderDetail) {
        if(orderDetail != null && orderDetail.OrderInfo != null && !orderDetail.OrderInfo.isEmpty() && orderDetail.OrderItem != null && !orderDetail.OrderItem.isEmpty()) {
            OrderInfo orderInfo = orderDetail.OrderInfo.get(0);
            // Only this branch requests the pay deadline, so the countdown can appear only for
            // orders shown as awaiting payment.
            if(("0".equals(orderInfo.PayStatus) || "3".equals(orderInfo.PayStatus)) && (orderInfo.PayTypeId > 1)
                    && (orderInfo.Status != 8 && orderInfo.Status !=0)){
                mTvOrderStatus.setText("待付款");
                mTvOrderPayables.setText("还需支付¥"+ MoneyUtil.convertMoneyFormat(orderInfo.Payables - orderInfo.PaidMoney));
                mTvOrderPayables.setVisibility(View.VISIBLE);
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
                //请求支付截止时间
                mPresenter.requestOrderPayEndTime(orderInfo.Id);
            }else if((orderInfo.Status == 3 || orderInfo.Status == 4 || orderInfo.Status == 5) && (orderInfo.PayStatus.equals("1") || orderInfo.PayTypeId == 1)){
                mTvOrderStatus.setText("待发货");
                mLayoutOrderStatus.setVisibility(View.VISIBLE);
            }else{
                if(orderInfo.Status == 0){
                    mTvOrderStatus.setText("待提交");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                }else if(orderInfo.Status == 6){
                    mTvOrderStatus.setText("待收货");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                }else if(orderInfo.Status == 7){
                    mTvOrderStatus.setText("已完成");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                }else if(orderInfo.Status == 8){
                    mTvOrderStatus.setText("已作废");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                }else if(orderInfo.Status == 10){
                    mTvOrderStatus.setText("部分发货");
                    mLayoutOrderStatus.setVisibility(View.VISIBLE);
                }else{
                    mLayoutOrderStatus.setVisibility(View.GONE);
                }
            }
            //底部提交按钮
            if(orderInfo.Status == 0){
                //未提交订单可修改收货地址
                mBtnEditRecipient.setVisibility(View.VISIBLE);
                mBtnCommitOrder.setVisibility(View.VISIBLE);
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            }else {
                mBtnEditRecipient.setVisibility(View.GONE);
                mBtnCommitOrder.setVisibility(View.GONE);
                mLayoutBottomBtn.setVisibility(View.GONE);
            }
            //商品内容列表
            itemAdapter.setNewData(orderDetail.OrderItem);
            // With no consignee, only an order with IsDelivery 0 switches to the no-delivery note.
            // Otherwise the recipient views keep what initOrderView put there.
            if(orderDetail.Consignee == null || orderDetail.Consignee.isEmpty()){
                if(orderInfo.IsDelivery == 0) {
                    //不需要配送
                    mTvSelfExtraction.setVisibility(View.VISIBLE);
                    mLayoutAddressee.setVisibility(View.GONE);
                }
            }else{
                Consignee consignee = orderDetail.Consignee.get(0);
                // A consignee counts as a delivery address only when both name and mobile are
                // non-empty. The address line joins Province, City, Area and Address with no
                // separator.
                if(consignee != null && !StringUtils.isEmpty(consignee.Name) && !StringUtils.isEmpty(consignee.Mobile)){
                    //收货人姓名或电话为空时，也表示不需要配送
                    //显示收货人信息
                    mTvSelfExtraction.setVisibility(View.GONE);
                    mLayoutAddressee.setVisibility(View.VISIBLE);
                    mTvRecipient.setText(consignee.Name);
                    mTvPhone.setText(consignee.Mobile);
                    mTvAddressee.setText(consignee.Province+consignee.City+consignee.Area+consignee.Address);
                }else{
                    //不需要配送
                    mTvSelfExtraction.setVisibility(View.VISIBLE);
                    mLayoutAddressee.setVisibility(View.GONE);
                }
            }

            // Hands the whole detail to any EventBus subscriber of OrderDetail, after this screen
            // has drawn its own parts.
            EventBus.getDefault().post(orderDetail);
        }else{
            showMessage("您没有权限查看此订单信息！");
            // The new Handler uses the current thread's Looper. The screen closes 3000 ms after
            // the message is shown.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    finishActivityWithAnimaion();
                }
            }, 3000);//3秒后执行Runnable中的run方法
        }
    }
    /**
     * Holds the running payment countdown, so that a later deadline response and onDestroy can
     * cancel it.
     */
    private CountDownView countDownView;
    @Override
    public void requestPayEndTimeSuucess(String payEndTime) {
        // An empty deadline leaves any current countdown running and the view unchanged.
        if(!StringUtils.isEmpty(payEndTime)){
            if(countDownView != null){
                // A repeat response, such as after the detail is reloaded on an
                // OrderUpdateSuccessEvent, would otherwise leave two timers writing to the same
                // TextView.
                countDownView.cancel();
            }
            long distancemMillis = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(), payEndTime);
            // The gap from now to the deadline, as computed by DateUtils, becomes the countdown's
            // total with 1000 as its step, and mTvOrderPayEndTime is the view it writes into.
            countDownView = new CountDownView(distancemMillis,1000,mTvOrderPayEndTime);
            countDownView.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
                @Override
                public SpannableString getSpannableStringByMillisTime(long millisTime) {

                    String timeExpend = "付款倒计时："+DateUtils.getTimeExpend(millisTime);

                    SpannableString millisTimeSpan = new SpannableString(timeExpend);

                    // The whole line is coloured orange first. The loop then lays red spans over
                    // each number, and those later spans are what show on the digits.
                    millisTimeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa800")),0,timeExpend.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Matches runs that start with a non-zero digit, optionally with a decimal
                    // part, or zero-point fractions ending in a non-zero digit. For text such as
                    // 付款倒计时：12时05分 it finds 12 and 5, so the leading zero of 05, and a value like
                    // 00, stay orange.
                    Pattern p = Pattern.compile("([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])");
                    Matcher m = p.matcher(timeExpend);
                    int fromIndex = 0;
                    while(m.find()){
                        String group = m.group();
                        // Searching from the end of the previous match stops a repeated number,
                        // such as a second 5, from being found again at the first one's position.
                        int thisIndex = timeExpend.indexOf(group, fromIndex);
                        fromIndex = thisIndex + group.length();
                        millisTimeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")),thisIndex,fromIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    return millisTimeSpan;
                }

                @Override
                public void onTimerFinishe() {
                    //付款倒计时结束，隐藏倒计时显示
                    mTvOrderPayEndTime.setVisibility(View.GONE);
                }
            });
            // A deadline already past gives a gap that is not positive. In that case the timer is
            // built but never started, and the view's visibility is left as it was.
            if(distancemMillis > 0) {
                mTvOrderPayEndTime.setVisibility(View.VISIBLE);
                countDownView.start();
            }
        }
    }

    @Override
    public Context getOrderDetailContext() {
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        // A network failure shows the toast first and then the error page.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // Page state codes used here are 0 normal, 1 loading, 2 error and 3 empty.
        showPageState(3);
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
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("获取数据中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }
    //点击事件处理
    @OnClick({R.id.btn_edit_recipient, R.id.btn_commit_order})
    public void onClick(View view){
        switch (view.getId()){
            // Editing reuses an address list that is already loaded. Otherwise it asks the
            // presenter, whose answer arrives in getAddressListData and opens the dialog from
            // there.
            case R.id.btn_edit_recipient:
                //编辑收货地址
                if(mAddressList != null && !mAddressList.isEmpty()){
                    showShoppingAddressDialog();
                }else{
                    mPresenter.getAddressListData();
                }
                break;
            case R.id.btn_commit_order:
                //提交订单
                final CustomConfirmDialog confirmDialog = new CustomConfirmDialog(mContext,"您确定订单信息无误，继续提交订单？");
                confirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Sends 0 for the address or the pay type when none has been chosen on
                        // this screen. The order ID is read when the user confirms, not when the
                        // dialog opens.
                        mPresenter.commitOrderData(mOrder.Id,(mAddress != null ? mAddress.Id : 0),(mPayType != null? mPayType.Id : 0));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                confirmDialog.show();
                break;
        }
    }
    /**
     * 接收唯一的事件
     * @param event
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@android.support.annotation.NonNull PayType event){
        // Keeps the latest pay type posted on EventBus. A null event leaves the previous one in
        // place.
        if(event != null){
            mPayType = event;
        }
    }
    @Override
    public void getAddressListData(List<Address> datas) {
        // The list is stored even when empty, so the next edit click asks the presenter again
        // instead of reusing it.
        mAddressList = datas;
        if(mAddressList != null && !mAddressList.isEmpty()){
            showShoppingAddressDialog();
        }else{
            showToast("无收货地址");
        }
    }
    private void showShoppingAddressDialog() {
        // Callers ensure mAddressList is non-empty. The current address is found by Id: with
        // mAddress.Id 42 at index 2, the dialog opens with row 2 checked, while an Id of 0 or no
        // address leaves nothing checked.
        int mCurrentPosition = -1;
        if(mAddress != null && mAddress.Id != 0) {
            for (int i = 0; i < mAddressList.size(); i++) {
                if (mAddress.Id == mAddressList.get(i).Id) {
                    mCurrentPosition = i;
                    break;
                }
            }
        }
        //显示收货地址列表
        final ShoppingAddressDialog shoppingAddressDialog = new ShoppingAddressDialog(mContext,mAddressList,null);
        shoppingAddressDialog.show();
        // The check is set after show(), and the selection listener is attached after that.
        if(mCurrentPosition>-1)
            shoppingAddressDialog.setItemChecked(mCurrentPosition);

        shoppingAddressDialog.setOnSelectedListener(new ShoppingAddressDialog.OnSelectedListener() {
            @Override
            public void onSelectedListener(int position, Address address) {
                mAddress = address;

                mTvRecipient.setText(mAddress.Name);
                mTvPhone.setText(mAddress.Mobile);
                // Empty parts are skipped and the rest are joined with single spaces, so Province
                // A, an empty City, Area C and Address D give A C D. Only the on-screen text and
                // mAddress change here; the chosen address reaches the server through the commit
                // request.
                mTvAddressee.setText((TextUtils.isEmpty(mAddress.Province) ? "" : mAddress.Province) + (TextUtils.isEmpty(mAddress.City) ? "" : " "+mAddress.City) + (TextUtils.isEmpty(mAddress.Area) ? "" :" "+mAddress.Area) + (TextUtils.isEmpty(mAddress.Address) ?"":" "+mAddress.Address));

                shoppingAddressDialog.dismiss();

            }
        });
    }

    /**
     * 接收唯一的事件
     * @param event
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@android.support.annotation.NonNull OrderUpdateSuccessEvent event){
        // Reloads the details for the same intent order. This also redraws the status and can
        // restart the countdown.
        mPresenter.requestOrderDetailData(mOrder);
    }
    @Override
    public void commitOrderSuccess(String result) {
        showMessage(result);
        // When this activity is registered on EventBus, the event also reaches its own handler
        // above, so a successful commit refreshes this screen as well as any other subscriber.
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
    }

    @Override
    public void immediatelyPaySuccess(String result) {
        //立即付款
        Intent intent = new Intent(mContext, MerchantWebActivity.class);
        // The presenter's result becomes the data query value of the cashier page URL, which
        // MerchantWebActivity opens.
        intent.putExtra("merchant_url",Constants.BASE_URL+"Pay/Cashier.aspx?data="+result);
        startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so that it does not keep updating the view after the screen is
        // destroyed.
        if(countDownView != null)
            countDownView.cancel();
        // Sets the bottom_exit animation for the screen that is leaving.
        overridePendingTransition(R.anim.bottom_exit,0);
    }
}
