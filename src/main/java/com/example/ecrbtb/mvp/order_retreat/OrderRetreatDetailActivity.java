/*
 * Shows the detail of one after-sales request passed in the intent under "retreat_data", and
 * offers the one action its status allows. The intent copy is drawn at once by initOrderView while
 * the presenter is asked for a fresh copy; retreatDetailSuccess then replaces mRetreat and draws
 * again, so initOrderView must be repeatable and set every visibility it relies on. Button clicks
 * open dialogs whose confirm callbacks call the presenter's commit methods. Address and logistic
 * lists are fetched on demand, and the presenter's callbacks store them and open the matching
 * dialog. After any confirmed action the detail is reloaded and a RetreatUpdateSuccessEvent is
 * posted on the default EventBus.
 */
package com.example.ecrbtb.mvp.order_retreat;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.RetreatUpdateSuccessEvent;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.adapter.IRetreatItemListener;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatItemAdapter;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatLogAdapter;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatLogisticAdapter;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.presenter.OrderRetreatDetailPresenter;
import com.example.ecrbtb.mvp.order_retreat.view.IOrderRetreatDetailView;
import com.example.ecrbtb.mvp.order_retreat.widget.SelectAddressDialog;
import com.example.ecrbtb.mvp.order_retreat.widget.SelectBatchDialog;
import com.example.ecrbtb.mvp.retreat_list.widget.ConfirmDeliverDialog;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.CustomInputDescDialog;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderRetreatDetailActivity extends BaseActivity implements IOrderRetreatDetailView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    // 审核状态
    @InjectView(R.id.tv_status)
    TextView mTvRetreatStatus;

    // 售后信息
    @InjectView(R.id.tv_title_no)
    TextView mTvTitleNo;
    @InjectView(R.id.tv_retreat_no)
    TextView mTvRetreatNo;
    @InjectView(R.id.tv_applytime)
    TextView mTvApplyTime;
    @InjectView(R.id.tv_title_quantity)
    TextView mTvTitleQuantity;
    @InjectView(R.id.tv_quantity)
    TextView mTvQuantity;
    @InjectView(R.id.tv_title_reason)
    TextView mTvTitleReason;

    // 退款至金额
    @InjectView(R.id.layout_refundamount)
    LinearLayout mLayoutRefundAmount;
    @InjectView(R.id.tv_refundamount)
    TextView mTvRefundAmount;

    // 退款至账户
    @InjectView(R.id.layout_refundtype)
    LinearLayout mLayoutRefundType;
    @InjectView(R.id.tv_refundtype)
    TextView mTvRefundType;

    // 退款银行卡信息
    @InjectView(R.id.layout_bank)
    LinearLayout mLayoutBank;
    @InjectView(R.id.tv_bankname)
    TextView mTvBankName;
    @InjectView(R.id.tv_account_name)
    TextView mTvAccountName;
    @InjectView(R.id.tv_account_no)
    TextView mTvAccountNo;

    // 原因描述
    @InjectView(R.id.layout_reason)
    LinearLayout mLayoutReason;
    @InjectView(R.id.tv_reason)
    TextView mTvReason;

    // 收起信息按钮
    @InjectView(R.id.layout_fold_info)
    LinearLayout mLayoutFoldInfo;
    @InjectView(R.id.tv_fold_info)
    TextView mTvFoldInfo;
    @InjectView(R.id.iv_arrow_info)
    ImageView mIvArrowInfo;

    // 处理流程
    @InjectView(R.id.layout_logistic)
    RelativeLayout mLayoutLogistic;
    @InjectView(R.id.recycler_logistic)
    RecyclerView mRvLogistic;

    /**
     * Filled only through getAddressListData; while null or empty, the approve button fetches it
     * instead of opening the address dialog.
     */
    private List<Address> mAddressList;
    /**
     * Logistics for the deliver dialog, filled only through getLogisticListData.
     */
    private List<Logistic> mLogisticList;

    // 所属商家
    @InjectView(R.id.layout_seller)
    LinearLayout mLayoutSeller;
    @InjectView(R.id.tv_seller_title)
    TextView mTvSellerTitle;
    @InjectView(R.id.tv_seller_name)
    TextView mTvSellerName;

    // 产品列表
    @InjectView(R.id.recycler_product)
    RecyclerView mRvProduct;

    // 日志信息
    @InjectView(R.id.layout_logs)
    LinearLayout mLayoutLogs;
    @InjectView(R.id.recycler_log)
    RecyclerView mRvRetreatLog;
    @InjectView(R.id.layout_fold_log)
    LinearLayout mLayoutFoldLog;
    @InjectView(R.id.tv_fold_log)
    TextView mTvFoldLog;
    @InjectView(R.id.iv_arrow_log)
    ImageView mIvArrowLog;

    // 底部按钮容器
    @InjectView(R.id.layout_bottom_btn)
    RelativeLayout mLayoutBottomBtn;

    @InjectView(R.id.btn_cancel)
    Button mBtnCancel;
    @InjectView(R.id.btn_confirm)
    Button mBtnConfirm;

    /**
     * The confirm and input dialogs are rebuilt on each click. The address dialog is built once
     * and reused. The deliver dialog is rebuilt each time it is shown, and while this field is
     * still null the first deliver tap fetches logistics.
     */
    private CustomConfirmDialog customConfirmDialog;
    private CustomInputDescDialog customInputDescDialog;
    private SelectAddressDialog selectAddressDialog;
    private ConfirmDeliverDialog confirmDeliverDialog;

    private OrderRetreatItemAdapter itemAdapter;
    private OrderRetreatLogisticAdapter logisticAdapter;
    private OrderRetreatLogAdapter logAdapter;

    /**
     * Current record: first the intent copy, then each successful reload. initView and onClick
     * read it without null checks, so they assume the intent carried it.
     */
    private Retreat mRetreat;
    /**
     * Typed reference kept alongside the BasePresenter returned from initPresenter, so calls
     * specific to this presenter can be made.
     */
    private OrderRetreatDetailPresenter mPresenter;

    @Override
    protected int getRootView() {
        // Returns a view id, not a layout; the layout comes from getContentViewLayoutID.
        return R.id.fl_root;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Parcelable extra; it is null if the key is absent, and initOrderView then skips all
        // drawing.
        mRetreat = intent.getParcelableExtra("retreat_data");
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // Tints the status bar with the primary colour after the base setup has run.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new OrderRetreatDetailPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retreat_detail;
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle(getString(R.string.order_retreat_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });


        // The list starts empty; rows arrive in initOrderView through setNewData. The adapter also
        // gets the record, which is refreshed there with setRetreat after each reload.
        itemAdapter = new OrderRetreatItemAdapter(this, R.layout.item_retreat_product, mRetreat, new ArrayList<RetreatItem>());
        itemAdapter.setRetreatItemListener(new IRetreatItemListener() {

            @Override
            public void onStartProductDetail(int supplierId, int productId) {
                // Product page URL built from the two ids. For productId 12 and supplierId 3, the
                // part Store/Product/Product.aspx?pid=12&sid=3 is appended to Constants.BASE_URL.
                startWebUrlOrActivity(Constants.BASE_URL + String.format("Store/Product/Product.aspx?pid=%s&sid=%s", productId, supplierId));
            }

            @Override
            public String getRetreatItemPrice(RetreatItem item) {
                // Row price text is delegated to the presenter.
                return mPresenter.getRetreatItemPrice(item);
            }

            @Override
            public void onSelectBatch(RetreatItem item) {
                // A new batch dialog is built for each tap, given the record and the tapped row.
                SelectBatchDialog batchDialog = new SelectBatchDialog(mContext, mRetreat, item);
                batchDialog.setOnConfirmListener(new SelectBatchDialog.OnConfirmListener() {

                    @Override
                    public void onConfirmSelectedBatch(RetreatItem item) {
                        // Redraws every product row once a batch is confirmed;
                        // itemAdapter.isSelectedBatch is what later lets the deliver action go
                        // ahead.
                        itemAdapter.notifyDataSetChanged();
                    }
                });
                batchDialog.show();
            }
        });
        // All three lists share this setup. Nested scrolling is off so a list does not scroll by
        // itself, and auto-measure lets its height follow its content. Each list needs its own
        // LinearLayoutManager because a layout manager can serve only one RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2,
                getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);

        logisticAdapter = new OrderRetreatLogisticAdapter(this, R.layout.item_retreat_logistic, new ArrayList<>());
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(mContext);
        layoutManager1.setSmoothScrollbarEnabled(true);
        layoutManager1.setAutoMeasureEnabled(true);
        mRvLogistic.setLayoutManager(layoutManager1);
        mRvLogistic.setHasFixedSize(true);
        mRvLogistic.setNestedScrollingEnabled(false);
        // Logistic steps are separated by a white gap of 5 rather than the grey line used by the
        // other two lists.
        mRvLogistic.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 5, getResources().getColor(R.color.white)));
        // Given the intent record's Status up front; initOrderView sets it again from the reloaded
        // record before it passes new logistic data.
        logisticAdapter.setRetreatStatus(mRetreat.Status);
        mRvLogistic.setAdapter(logisticAdapter);

        logAdapter = new OrderRetreatLogAdapter(this, R.layout.item_retreat_log, new ArrayList<>());
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext);
        layoutManager2.setSmoothScrollbarEnabled(true);
        layoutManager2.setAutoMeasureEnabled(true);
        mRvRetreatLog.setLayoutManager(layoutManager2);
        mRvRetreatLog.setHasFixedSize(true);
        mRvRetreatLog.setNestedScrollingEnabled(false);
        mRvRetreatLog.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2,
                getResources().getColor(R.color.divide_gray_color)));
        mRvRetreatLog.setAdapter(logAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // The reload is requested first, and then the intent copy is drawn straight away; when the
        // reload returns, retreatDetailSuccess draws again over it.
        mPresenter.requestRetreatDetailData(mRetreat);
        initOrderView();
    }

    // 售后信息
    private void initOrderView() {
        // A null record leaves every view in its layout default.
        if (mRetreat != null) {

            mTvRetreatStatus.setText(mRetreat.RetreatStatus);

            // Labels are prefixed with the record's Type text, so the same layout serves either
            // kind of request; the reject button below reuses Type the same way.
            mTvTitleNo.setText(mRetreat.Type + "单号：");
            mTvRetreatNo.setText(mRetreat.OddNumber);
            mTvApplyTime.setText(mRetreat.AddTime);
            mTvTitleQuantity.setText(mRetreat.Type + "数量：");
            mTvQuantity.setText(String.valueOf(mRetreat.Quantity));
            mTvTitleReason.setText(mRetreat.Type + "原因：");

            // 退款银行卡信息
            if (mRetreat.RefundType == 1 && mRetreat.Amount > 0) {
                mTvBankName.setText(mRetreat.BankName);
                mTvAccountName.setText(mRetreat.AccountName);
                mTvAccountNo.setText(mRetreat.Account);
                mLayoutBank.setVisibility(View.VISIBLE);
            } else {
                mLayoutBank.setVisibility(View.GONE);
            }


            if (mRetreat.ReType == 1) { // 退货
                // Return case: it starts collapsed, showing only the refund amount formatted by
                // the presenter, with the fold button visible. Refund type, bank and reason appear
                // only after the fold toggle.
                mTvRefundAmount.setText(mPresenter.getRefundAmount(mRetreat));

                mTvReason.setText(mRetreat.Reason);

                // 退款至账户
                switch (mRetreat.RefundType) {
                    case 0:
                        mTvRefundType.setText("退款至余额");
                        break;
                    case 1:
                        mTvRefundType.setText("退款至银行卡");
                        break;
                    case 3:
                        mTvRefundType.setText("退款至授信账户");
                        break;
                }

                mLayoutRefundAmount.setVisibility(View.VISIBLE);
                mLayoutRefundType.setVisibility(View.GONE);
                mLayoutBank.setVisibility(View.GONE);
                mLayoutReason.setVisibility(View.GONE);
                mLayoutFoldInfo.setVisibility(View.VISIBLE);
            } else {
                // Other types show the reason directly, cut to 15 characters when longer. A
                // 20-character reason shows its first 15 and the fold button appears; a reason of
                // 15 or fewer characters is shown whole and the fold button is hidden.
                if (!TextUtils.isEmpty(mRetreat.Reason)
                        && mRetreat.Reason.length() > 15) {
                    mTvReason.setText(mRetreat.Reason.substring(0, 15));
                    mLayoutFoldInfo.setVisibility(View.VISIBLE);
                } else {
                    mTvReason.setText(mRetreat.Reason);
                    mLayoutFoldInfo.setVisibility(View.GONE);
                }

                mLayoutRefundAmount.setVisibility(View.GONE);
                mLayoutRefundType.setVisibility(View.GONE);
                mLayoutBank.setVisibility(View.GONE);
                mLayoutReason.setVisibility(View.VISIBLE);
            }

            // The seller row appears only when to_name is non-empty.
            if (!TextUtils.isEmpty(mRetreat.to_name)) {
                mTvSellerTitle.setText("商家：");
                mTvSellerName.setText(mRetreat.to_name);
                mLayoutSeller.setVisibility(View.VISIBLE);
            } else {
                mLayoutSeller.setVisibility(View.GONE);
            }


            // 售后列表
            itemAdapter.setRetreat(mRetreat);
            // A null or empty item list keeps whatever rows the adapter already has.
            if (mRetreat.RetreatItems != null && !mRetreat.RetreatItems.isEmpty()) {
                itemAdapter.setNewData(mRetreat.RetreatItems);
            }

            // 物流流程
            if (mRetreat.Status >= 10 && mRetreat.RetreatLogistics != null
                    && !mRetreat.RetreatLogistics.isEmpty()) {
                logisticAdapter.setRetreatStatus(mRetreat.Status);
                logisticAdapter.setNewData(mRetreat.RetreatLogistics);
                mLayoutLogistic.setVisibility(View.VISIBLE);
            } else {
                mLayoutLogistic.setVisibility(View.GONE);
            }

            // 日志信息
            if (mRetreat.RetreatLogs != null && !mRetreat.RetreatLogs.isEmpty()) {
                mLayoutLogs.setVisibility(View.VISIBLE);
                // More than one log starts folded to the first entry. For example, three logs show
                // only the first and reveal the fold button, while a single log shows alone with
                // the fold button hidden.
                if (mRetreat.RetreatLogs.size() > 1) {
                    logAdapter.setNewData(mRetreat.RetreatLogs.subList(0, 1));
                    mLayoutFoldLog.setVisibility(View.VISIBLE);
                } else {
                    logAdapter.setNewData(mRetreat.RetreatLogs);
                    mLayoutFoldLog.setVisibility(View.GONE);
                }
            } else {
                mLayoutLogs.setVisibility(View.GONE);
            }

            // Cancel is hidden by default and only Status 0 brings it back, as only the approval
            // step has a reject choice.
            mBtnCancel.setVisibility(View.GONE);
            // Bottom bar by Status: 0 gives approve or reject, 20 gives confirm receipt, and 30
            // gives refund for returns or deliver for the other type. Any other Status hides the
            // bar.
            if (mRetreat.Status == 0) {
                mBtnConfirm.setText("审核通过");
                mBtnCancel.setText("拒绝" + mRetreat.Type);
                mBtnCancel.setVisibility(View.VISIBLE);
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            } else if (mRetreat.Status == 20) {
                mBtnConfirm.setText("确认收货");
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            } else if (mRetreat.Status == 30) {
                if (mRetreat.ReType == 1) {
                    // Refund is offered only when ReceiveFKId equals toFKId; otherwise both the
                    // button and the bar are hidden.
                    if (mRetreat.ReceiveFKId == mRetreat.toFKId) {
                        mBtnConfirm.setText("确认退款");
                        mLayoutBottomBtn.setVisibility(View.VISIBLE);
                    } else {
                        mBtnConfirm.setVisibility(View.GONE);
                        mLayoutBottomBtn.setVisibility(View.GONE);
                    }

                } else {
                    mBtnConfirm.setText("确认发货");
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }
            } else {
                mLayoutBottomBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public Context getRetreatDetailContext() {
        return mContext;
    }

    @Override
    public void retreatDetailSuccess(Retreat retreat) {
        // A reload with no record or no items is treated as no permission. A message is shown and
        // the screen closes after 3000 ms through a Handler bound to the calling thread's looper.
        if (retreat == null || retreat.RetreatItems == null
                || retreat.RetreatItems.isEmpty()) {
            showMessage("您没有权限查看此订单信息！");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishActivityWithAnimaion();
                }
            }, 3000);
        } else {
            // Replaces the intent copy, so every later click works on the reloaded record.
            mRetreat = retreat;
            initOrderView();
        }
    }

    @OnClick({R.id.btn_cancel, R.id.btn_confirm, R.id.layout_fold_info, R.id.layout_fold_log})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // Each reject tap builds a fresh input dialog; the typed text becomes the reason
                // passed to commitRejectRetreat.
                customInputDescDialog = new CustomInputDescDialog(mContext, null);
                customInputDescDialog.setCustomDescListener(new CustomInputDescDialog.ICustomDescListener() {

                    @Override
                    public void onConfirmDesc(String desc) {
                        mPresenter.commitRejectRetreat(mRetreat, desc);
                    }
                });
                customInputDescDialog.setDescTitle("拒绝申请");
                customInputDescDialog.setDescHint("拒绝理由");
                customInputDescDialog.show();
                break;
            case R.id.btn_confirm:
                if (mRetreat.Status == 0) { // 确认审核
                    // Approval needs a return address. With no list loaded, the tap only requests
                    // it, and getAddressListData opens the dialog when the list arrives, so no
                    // second tap is needed.
                    if (mAddressList == null || mAddressList.isEmpty()) {
                        mPresenter.getAddressListData();
                        return;
                    }
                    showSelectAddressDialog();
                } else if (mRetreat.Status == 20) { // 确认收货
                    // The cancel callback does nothing; only confirm submits the receipt.
                    customConfirmDialog = new CustomConfirmDialog(mContext, "是否确认收货？");
                    customConfirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            mPresenter.commitRetreatReceived(mRetreat);
                        }
                    });
                    customConfirmDialog.show();
                } else if (mRetreat.Status == 30) {
                    if (mRetreat.ReType == 1) { // 退货-确认退款
                        // The note typed in this dialog is sent with commitRetreatRefund.
                        customInputDescDialog = new CustomInputDescDialog(mContext, null);
                        customInputDescDialog.setCustomDescListener(new CustomInputDescDialog.ICustomDescListener() {

                            @Override
                            public void onConfirmDesc(String desc) {
                                mPresenter.commitRetreatRefund(mRetreat, desc);
                            }
                        });
                        customInputDescDialog.setDescTitle("确认退款");
                        customInputDescDialog.setDescHint("退款备注");
                        customInputDescDialog.show();
                    } else { // 确认发货
                        // Delivery needs a batch chosen on the product list first. Logistics are
                        // fetched while no deliver dialog has been shown yet or the list is empty,
                        // and getLogisticListData then opens the dialog. Once both exist, later
                        // taps open a fresh dialog with the cached list.
                        if (itemAdapter.isSelectedBatch()) {
                            if (confirmDeliverDialog == null || mLogisticList == null
                                    || mLogisticList.isEmpty()) {
                                mPresenter.getLogisticListData();
                                return;
                            }
                            showConfirmDeliverDialog();
                        } else {
                            showMessage("请先选择发货批次号");
                        }
                    }
                }
                break;

            case R.id.layout_fold_info:
                // For returns, the visibility of mLayoutReason holds the fold state. Visible means
                // expanded, so a tap collapses back to the amount only. Hidden means collapsed, so
                // a tap shows type and reason, plus the bank details under the same RefundType 1
                // and positive Amount rule as initOrderView.
                if (mRetreat.ReType == 1) {
                    // 切换到收起
                    if (mLayoutReason.getVisibility() == View.VISIBLE) {
                        mLayoutRefundAmount.setVisibility(View.VISIBLE);
                        mLayoutRefundType.setVisibility(View.GONE);
                        mLayoutBank.setVisibility(View.GONE);
                        mLayoutReason.setVisibility(View.GONE);
                        mTvFoldInfo.setText("查看全部");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_down);
                    } else { // 切换到展开
                        mLayoutRefundAmount.setVisibility(View.VISIBLE);
                        mLayoutRefundType.setVisibility(View.VISIBLE);
                        if (mRetreat.RefundType == 1 && mRetreat.Amount > 0) {
                            mLayoutBank.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutBank.setVisibility(View.GONE);
                        }
                        mLayoutReason.setVisibility(View.VISIBLE);
                        mTvFoldInfo.setText("收起");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_up);
                    }
                } else {
                    // 切换到收起
                    String reason = mTvReason.getText().toString();
                    if (!TextUtils.isEmpty(reason) && reason.length() > 15) {
                        mTvReason.setText(mRetreat.Reason.substring(0, 15));
                        mTvFoldInfo.setText("查看全部");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_down);
                    } else { // 切换到展开
                        mTvReason.setText(mRetreat.Reason);
                        mTvFoldInfo.setText("收起");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_up);
                    }
                }

                break;

            // 展开\收起日志
            case R.id.layout_fold_log:
                // The adapter's row count holds the log fold state. More than one row means
                // expanded, so the list is cut back to the first entry; one row means folded, so
                // all logs are shown. The button is only visible when there are at least two logs.
                if (logAdapter.getItemCount() > 1) {
                    logAdapter.setNewData(mRetreat.RetreatLogs.subList(0, 1));
                    mTvFoldLog.setText("查看全部");
                    mIvArrowLog.setImageResource(R.mipmap.arrow_down);
                } else {
                    logAdapter.setNewData(mRetreat.RetreatLogs);
                    mTvFoldLog.setText("收起");
                    mIvArrowLog.setImageResource(R.mipmap.arrow_up);
                }
                break;
        }
    }

    @Override
    public void showNetErrorPage() {
        // Shows the no-network toast and then switches to the error page.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // Page state codes used by these methods: 0 normal, 1 loading, 2 error, 3 empty.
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

    @Override
    public void addAddressSuccess(String result) {
        // After an address is added, the list is fetched again, and its callback reopens the
        // address dialog with the new list.
        mPresenter.getAddressListData();
    }

    @Override
    public void getAddressListData(List<Address> datas) {
        // Stores the list for later approval taps and opens the dialog at once.
        mAddressList = datas;
        showSelectAddressDialog();
    }

    @Override
    public void getLogisticListData(List<Logistic> logistics) {
        // Stores the list and opens the deliver dialog. This also sets confirmDeliverDialog, so
        // later taps skip the fetch.
        mLogisticList = logistics;
        showConfirmDeliverDialog();
    }

    @Override
    public void confirmRetreatSuccess(String result) {
        // The reload redraws the buttons for the new Status, and the event lets other subscribers
        // refresh.
        showMessage(result);
        mPresenter.requestRetreatDetailData(mRetreat);
        EventBus.getDefault().post(new RetreatUpdateSuccessEvent());
    }

    private void showSelectAddressDialog() {
        // Built once and reused. The listener reads the field mRetreat, so it always submits for
        // the current record. The list is set again on every show, so newly fetched addresses
        // appear.
        if (selectAddressDialog == null) {
            selectAddressDialog = new SelectAddressDialog(mContext, null);
            selectAddressDialog.setOnSelectedListener(new SelectAddressDialog.OnSelectedListener() {

                @Override
                public void onAddAddress(Address mAddress) {
                    if (mAddress != null) {
                        mPresenter.addAddress(mAddress);
                    }
                }

                @Override
                public void onSelectedBack(int position, Address mAddress) {
                    if (mAddress != null) {
                        // The address is joined into one string, skipping empty parts: province
                        // first, then city, area and street each after a space, then name and
                        // mobile each after a comma. For example, Province "A", City "B", empty
                        // Area, Address "C", Name "D" and empty Mobile give "A B C,D".
                        mPresenter.commitAcceptRetreat(mRetreat, (TextUtils.isEmpty(mAddress.Province) ? "" : mAddress.Province)
                                + (TextUtils.isEmpty(mAddress.City) ? "" : " " + mAddress.City)
                                + (TextUtils.isEmpty(mAddress.Area) ? "" : " " + mAddress.Area)
                                + (TextUtils.isEmpty(mAddress.Address) ? "" : " " + mAddress.Address)
                                + (TextUtils.isEmpty(mAddress.Name) ? "" : "," + mAddress.Name)
                                + (TextUtils.isEmpty(mAddress.Mobile) ? "" : "," + mAddress.Mobile));
                    }
                }
            });
        }
        selectAddressDialog.setAddressList(mAddressList);
        selectAddressDialog.show();
    }


    private void showConfirmDeliverDialog() {
        // A new dialog on every show, built with the argument 1 and prefilled with the cached
        // logistics and the record's OddNumber.
        confirmDeliverDialog = new ConfirmDeliverDialog(mContext, 1);
        confirmDeliverDialog.setLogistics(mLogisticList);
        confirmDeliverDialog.setOddNumber(mRetreat.OddNumber);
        confirmDeliverDialog.setOnConfirmListener(new ConfirmDeliverDialog.OnConfirmListener() {

            @Override
            public void onConfirmDeliver(Logistic logistic, String retreatNo, String orderNo) {

                // Submits the chosen logistic and the retreat number from the dialog, then closes
                // the soft keyboard through the dialog.
                mPresenter.commitRetreatSend(mRetreat, logistic, retreatNo);
                KeyBoardUtil.closeKeyboard(confirmDeliverDialog);
            }
        });
        confirmDeliverDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the base class.
        super.onDestroy();
    }

}
