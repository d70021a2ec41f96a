/*
 * Shows one return, exchange or refund request passed in through the intent, and lets the user act
 * on it. initView builds three lists with empty adapters: products, shipments and logs. initData
 * then asks the presenter for a fresh copy and at once draws the intent copy through
 * initOrderView. retreatDetailSuccess swaps in the fresh copy and redraws. The single bottom
 * button and its click branch both key off Status and ReType, opening confirm dialogs whose
 * confirm calls a presenter commit. After a commit succeeds, the request is reloaded and an update
 * event is posted. Shipping is two-step: the carrier list is fetched first, and its callback opens
 * the deliver dialog, which gets addresses when ReType is not 1.
 */
package com.example.ecrbtb.mvp.retreat_list;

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
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.RetreatUpdateSuccessEvent;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.retreat_list.adapter.IRetreatItemListener;
import com.example.ecrbtb.mvp.retreat_list.adapter.RetreatItemAdapter;
import com.example.ecrbtb.mvp.retreat_list.adapter.RetreatLogAdapter;
import com.example.ecrbtb.mvp.retreat_list.adapter.RetreatLogisticAdapter;
import com.example.ecrbtb.mvp.retreat_list.presenter.RetreatDetailPresenter;
import com.example.ecrbtb.mvp.retreat_list.view.IRetreatDetailView;
import com.example.ecrbtb.mvp.retreat_list.widget.ConfirmDeliverDialog;
import com.example.ecrbtb.mvp.retreat_list.widget.SelectBatchDialog;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 退货详情
 */
public class RetreatDetailActivity extends BaseActivity implements IRetreatDetailView {
    /**
     * The request on screen, first from the intent and later replaced by the presenter's copy.
     * initView reads its Status, so it must be set before initView runs.
     */
    private Retreat mRetreat;
    private RetreatDetailPresenter mPresenter;
    /**
     * Only IsAutoSplit is read, to decide whether the supplier row shows. It may be null, and
     * initOrderView checks for that.
     */
    private CoreConfig mCoreConfig;
    private RetreatItemAdapter itemAdapter;
    private RetreatLogisticAdapter logisticAdapter;
    private RetreatLogAdapter logAdapter;
    private CustomConfirmDialog customConfirmDialog;
    /**
     * Rebuilt each time the deliver dialog is shown. Async address callbacks push data into
     * whichever instance is current.
     */
    private ConfirmDeliverDialog confirmDeliverDialog;
    /**
     * Carrier list cached from the presenter callback. When it is non-empty and a dialog already
     * exists, later confirm-shipment taps skip the network fetch.
     */
    private List<Logistic> mLogisticList;
    /**
     * Address list and default address cached for the deliver dialog. They are only requested when
     * ReType is not 1, and they stay null until the presenter answers.
     */
    private List<Address> mAddressList;
    private Address mAddress;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(
            R.id.tv_status)
    TextView mTvRetreatStatus;
    @InjectView(
            R.id.recycler_product)
    RecyclerView mRvProduct;
    @InjectView(
            R.id.recycler_logistic)
    RecyclerView mRvLogistic;
    @InjectView(
            R.id.layout_logistic)
    RelativeLayout mLayoutLogistic;
    @InjectView(
            R.id.tv_title_no)
    TextView mTvTitleNo;
    @InjectView(
            R.id.tv_retreat_no)
    TextView mTvRetreatNo;
    @InjectView(
            R.id.tv_applytime)
    TextView mTvApplyTime;
    @InjectView(
            R.id.layout_seller)
    LinearLayout mLayoutSeller;
    @InjectView(
            R.id.tv_seller_title)
    TextView mTvSellerTitle;
    @InjectView(
            R.id.tv_seller_name)
    TextView mTvSellerName;
    @InjectView(
            R.id.tv_title_quantity)
    TextView mTvTitleQuantity;
    @InjectView(
            R.id.tv_quantity)
    TextView mTvQuantity;
    @InjectView(
            R.id.tv_title_reason)
    TextView mTvTitleReason;
    @InjectView(
            R.id.tv_reason)
    TextView mTvReason;
    @InjectView(
            R.id.layout_refundamount)
    LinearLayout mLayoutRefundAmount;
    @InjectView(
            R.id.tv_refundamount)
    TextView mTvRefundAmount;
    @InjectView(
            R.id.layout_refundtype)
    LinearLayout mLayoutRefundType;
    @InjectView(
            R.id.tv_refundtype)
    TextView mTvRefundType;
    @InjectView(
            R.id.layout_bank)
    LinearLayout mLayoutBank;
    @InjectView(
            R.id.tv_bankname)
    TextView mTvBankName;
    @InjectView(
            R.id.tv_account_name)
    TextView mTvAccountName;
    @InjectView(
            R.id.tv_account_no)
    TextView mTvAccountNo;
    @InjectView(
            R.id.layout_reason)
    LinearLayout mLayoutReason;
    @InjectView(
            R.id.layout_fold_info)
    LinearLayout mLayoutFoldInfo;
    @InjectView(
            R.id.tv_fold_info)
    TextView mTvFoldInfo;
    @InjectView(
            R.id.iv_arrow_info)
    ImageView mIvArrowInfo;
    @InjectView(
            R.id.recycler_log)
    RecyclerView mRvRetreatLog;
    @InjectView(
            R.id.layout_logs)
    LinearLayout mLayoutLogs;
    @InjectView(
            R.id.layout_fold_log)
    LinearLayout mLayoutFoldLog;
    @InjectView(
            R.id.tv_fold_log)
    TextView mTvFoldLog;
    @InjectView(
            R.id.iv_arrow_log)
    ImageView mIvArrowLog;
    @InjectView(
            R.id.btn_confirm)
    Button mBtnConfirm;
    @InjectView(
            R.id.layout_bottom_btn)
    RelativeLayout mLayoutBottomBtn;
    @InjectView(R.id.layout_info)
    LinearLayout mLayoutOrderInfo;

    @Override
    protected void initView(ViewDataBinding bind) {
        // Back navigation closes the screen through the base class's animated finish rather than a
        // plain finish().
        mToolbar.setTitle(getString(R.string.my_retreat_detail));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // The adapter is built with the current request and an empty list. Rows arrive later from
        // initOrderView via setNewData.
        itemAdapter = new RetreatItemAdapter(this, R.layout.item_retreat_product, mRetreat, new ArrayList<RetreatItem>());
        itemAdapter.setRetreatItemListener(new IRetreatItemListener() {
            @Override
            public void onStartProductDetail(int brandId, int entId) {
                startProductDetail(brandId, entId);
            }

            @Override
            public String getRetreatItemPrice(RetreatItem item) {
                // Item price text is worked out by the presenter, so the adapter holds no pricing
                // logic.
                return mPresenter.getRetreatItemPrice(item);
            }

            @Override
            public void onSelectBatch(RetreatItem item) {
                // The batch dialog gets both the request and the tapped item.
                SelectBatchDialog batchDialog = new SelectBatchDialog(mContext, mRetreat, item);
                batchDialog.setOnConfirmListener(new SelectBatchDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmSelectedBatch(RetreatItem selectedItem) {
                        // On confirm, the whole product list is redrawn instead of one row. The
                        // returned selectedItem is not used here.
                        itemAdapter.notifyDataSetChanged();
                    }
                });
                batchDialog.show();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure with nested scrolling turned off makes each list measure all its rows
        // instead of scrolling by itself. The same setup is repeated for the other two lists.
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(linearLayoutManager);
        mRvProduct.setHasFixedSize(true);
        mRvProduct.setNestedScrollingEnabled(false);
        // Product rows are split by 2-unit gray dividers. Shipment rows below use 5-unit white
        // gaps instead.
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);
        logisticAdapter = new RetreatLogisticAdapter(this, R.layout.item_retreat_logistic, new ArrayList<Logistic>());
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(mContext);
        linearLayoutManager1.setSmoothScrollbarEnabled(true);
        linearLayoutManager1.setAutoMeasureEnabled(true);
        mRvLogistic.setLayoutManager(linearLayoutManager1);
        mRvLogistic.setHasFixedSize(true);
        mRvLogistic.setNestedScrollingEnabled(false);
        mRvLogistic.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 5, getResources().getColor(R.color.white)));
        // Status is given to the shipment adapter now because the adapter exists before any data
        // loads. initOrderView sets it again when shipments are shown.
        logisticAdapter.setRetreatStatus(mRetreat.Status);
        mRvLogistic.setAdapter(logisticAdapter);
        // Log rows start empty. initOrderView fills them with either the first entry or the full
        // list.
        logAdapter = new RetreatLogAdapter(this, R.layout.item_retreat_log, new ArrayList<>());
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(mContext);
        linearLayoutManager2.setSmoothScrollbarEnabled(true);
        linearLayoutManager2.setAutoMeasureEnabled(true);
        mRvRetreatLog.setLayoutManager(linearLayoutManager2);
        mRvRetreatLog.setHasFixedSize(true);
        mRvRetreatLog.setNestedScrollingEnabled(false);
        mRvRetreatLog.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvRetreatLog.setAdapter(logAdapter);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Read under the key "retreat_data". If the extra is absent, mRetreat is null, and
        // initOrderView then draws nothing.
        mRetreat = intent.getParcelableExtra("retreat_data");
    }

    @Override
    protected void initData() {
        super.initData();
        // Config is fetched from the application object on each initData call, before the first
        // render needs it.
        mCoreConfig = MyApplication.getInstance().getCoreConfig();
        // The fresh copy is requested before the local render. The intent data shows at once, and
        // retreatDetailSuccess overwrites it when the response arrives.
        mPresenter.requestRetreatDetailData(mRetreat);// 获取退换货信息详情
        initOrderView();// 初始化数据
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        // Tints the status bar with the primary color to match the toolbar.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Kept in a field because the view callbacks and click handlers call it directly. initData
        // uses it too, so it must exist before initData.
        mPresenter = new RetreatDetailPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_retreat_detail;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    /**
     * 初始化退换货信息
     */
    private void initOrderView() {
        // Draws every section from mRetreat and runs again after each reload. Each section sets
        // its visibility in every branch, so a redraw leaves no stale rows. The one exception is
        // the button when Status is 40 with an unhandled ReType.
        if (mRetreat != null) {
            // 状态
            mTvRetreatStatus.setText(mRetreat.RetreatStatus);
            // Labels are prefixed with the request's Type text. For example, a Type of "退货" gives
            // "退货单号：".
            mTvTitleNo.setText(mRetreat.Type + "单号：");
            mTvRetreatNo.setText(mRetreat.OddNumber);
            mTvApplyTime.setText(mRetreat.AddTime);
            mTvTitleQuantity.setText(mRetreat.Type + "数量：");
            mTvQuantity.setText(String.valueOf(mRetreat.Quantity));
            mTvTitleReason.setText(mRetreat.Type + "原因：");
            // Bank texts are filled only for bank refunds with a positive amount. This lets the
            // expand toggle reveal the bank row later without reading the fields again.
            if (mRetreat.RefundType == 1 && mRetreat.Amount > 0) {
                mTvBankName.setText(mRetreat.BankName);
                mTvAccountName.setText(mRetreat.AccountName);
                mTvAccountNo.setText(mRetreat.Account);
                mLayoutBank.setVisibility(View.VISIBLE);
            } else {
                mLayoutBank.setVisibility(View.GONE);
            }
            // For ReType 1 (refund), the section starts collapsed: amount shown, type, bank and
            // reason hidden, toggle visible. A RefundType other than 0, 1 or 3 leaves the type
            // text unchanged.
            if (mRetreat.ReType == 1) {
                mTvRefundAmount.setText(mPresenter.getRefundAmount(mRetreat));
                mTvReason.setText(mRetreat.Reason);
                switch (mRetreat.RefundType) {
                    case 0:// 退款至余额
                        mTvRefundType.setText("退款至余额");
                        break;
                    case 1:// 退款至银行卡
                        mTvRefundType.setText("退款至银行卡");
                        break;
                    case 3:// 退款至授信账户
                        mTvRefundType.setText("退款至授信账户");
                        break;
                }
                mLayoutRefundAmount.setVisibility(View.VISIBLE);
                mLayoutRefundType.setVisibility(View.GONE);
                mLayoutBank.setVisibility(View.GONE);
                mLayoutReason.setVisibility(View.GONE);
                mLayoutFoldInfo.setVisibility(View.VISIBLE);
            } else {// 换货、换货重发
                // For other ReTypes, reasons longer than 15 characters are cut to their first 15
                // and the toggle appears. For example, a 20-character reason shows 15 characters
                // until expanded.
                if (!TextUtils.isEmpty(mRetreat.Reason) && mRetreat.Reason.length() > 15) {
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

            // 供应商
            if (mCoreConfig != null && mCoreConfig.IsAutoSplit && !TextUtils.isEmpty(mRetreat.to_name)) {
                mTvSellerTitle.setText("供应商：");
                mTvSellerName.setText(mRetreat.to_name);
                mLayoutSeller.setVisibility(View.VISIBLE);
            } else {
                mLayoutSeller.setVisibility(View.GONE);
            }

            // 产品列表
            itemAdapter.setRetreat(mRetreat);
            if (mRetreat.RetreatItems != null && !mRetreat.RetreatItems.isEmpty()) {
                itemAdapter.setNewData(mRetreat.RetreatItems);
            }

            // 物流列表
            if (mRetreat.Status >= 10 && mRetreat.RetreatLogistics != null && !mRetreat.RetreatLogistics.isEmpty()) {
                logisticAdapter.setRetreatStatus(mRetreat.Status);
                logisticAdapter.setNewData(mRetreat.RetreatLogistics);
                mLayoutLogistic.setVisibility(View.VISIBLE);
            } else {
                mLayoutLogistic.setVisibility(View.GONE);
            }

            // 日志
            if (mRetreat.RetreatLogs != null && !mRetreat.RetreatLogs.isEmpty()) {
                mLayoutLogs.setVisibility(View.VISIBLE);
                // More than one log starts collapsed to the first entry with the toggle shown. For
                // example, 3 logs show 1 row; a single log shows as is with no toggle.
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

            // Button mapping: Status 0 is cancel, 10 is confirm shipment, and 40 is confirm
            // payment for ReType 1 or confirm receipt for ReType 2 and 3. Any other Status hides
            // the bar. At 40 with another ReType, the bar keeps whatever state it had.
            if (mRetreat.Status == 0 || mRetreat.Status == 10 || mRetreat.Status == 40) {
                if (mRetreat.Status == 10) {
                    mBtnConfirm.setText("确认发货");
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                } else if (mRetreat.Status == 40) {
                    if (mRetreat.ReType == 1) {
                        mBtnConfirm.setText("确认收款");
                        mLayoutBottomBtn.setVisibility(View.VISIBLE);
                    } else if (mRetreat.ReType == 2 || mRetreat.ReType == 3) {
                        mBtnConfirm.setText("确认收货");
                        mLayoutBottomBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    mBtnConfirm.setText("取消申请");
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }
            } else {
                mLayoutBottomBtn.setVisibility(View.GONE);
            }
        }
    }

    @OnClick({
            R.id.btn_confirm,
            R.id.layout_fold_info,
            R.id.layout_fold_log
    })
    public void onClick(View v) {
        // Handles the action button and the two fold toggles. The button branch mirrors the Status
        // mapping used to label it.
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (mRetreat.Status == 10) {
                    // Shipping is blocked until the product adapter reports a batch chosen, with a
                    // message shown instead.
                    if (itemAdapter.isSelectedBatch()) {
                        // Cached carriers are reused only if a dialog was already built and the
                        // list is non-empty. Otherwise the presenter fetches them, and its
                        // getLogisticListData callback opens the dialog.
                        if (confirmDeliverDialog != null && (mLogisticList != null && !mLogisticList.isEmpty())) {
                            showConfirmDeliverDialog();
                        } else {
                            mPresenter.getLogisticListData();
                        }
                    } else {
                        showMessage("请先选择发货批次号");
                    }
                } else if (mRetreat.Status == 40) {
                    if (mRetreat.ReType == 1) {
                        // A new confirm dialog is built on each tap. Only the confirm side calls
                        // the presenter; cancel just closes it.
                        customConfirmDialog = new CustomConfirmDialog(mContext, "是否确认已收款？");
                        customConfirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                mPresenter.commitRetreatCollection(mRetreat);
                            }
                        });
                        customConfirmDialog.show();
                    } else {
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
                    }
                } else {
                    customConfirmDialog = new CustomConfirmDialog(mContext, "确定要取消此申请吗？");
                    customConfirmDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            mPresenter.commitCancelRetreat(mRetreat);
                        }
                    });
                    customConfirmDialog.show();
                }
                break;
            case R.id.layout_fold_info:// 退货详情
                // For refunds, the reason row's visibility is the fold state: visible means
                // expanded, so a tap collapses back to the initial layout. Expanding shows the
                // bank row only under the same bank-refund rule used at render.
                if (mRetreat.ReType == 1) {
                    if (mLayoutReason.getVisibility() == View.VISIBLE) {
                        mLayoutRefundAmount.setVisibility(View.VISIBLE);
                        mLayoutRefundType.setVisibility(View.GONE);
                        mLayoutBank.setVisibility(View.GONE);
                        mLayoutReason.setVisibility(View.GONE);
                        mTvFoldInfo.setText("查看全部");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_down);
                    } else {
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
                } else {// 换货、换货重发
                    // The displayed text's length is the fold state. Text over 15 characters means
                    // expanded, so a tap cuts it back. Otherwise the full reason is shown. For
                    // example, with a 20-character reason, taps alternate between 15 and 20
                    // characters.
                    String reason = mTvReason.getText().toString();
                    if (!TextUtils.isEmpty(reason) && reason.length() > 15) {
                        mTvReason.setText(mRetreat.Reason.substring(0, 15));
                        mTvFoldInfo.setText("查看全部");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_down);
                    } else {
                        mTvReason.setText(mRetreat.Reason);
                        mTvFoldInfo.setText("收起");
                        mIvArrowInfo.setImageResource(R.mipmap.arrow_up);
                    }
                }
                break;
            case R.id.layout_fold_log:// 操作日志
                // The adapter's row count is the fold state. More than one row means expanded, so
                // a tap collapses to the first log. Otherwise the full list is restored.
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
    public void retreatDetailSuccess(Retreat data) {
        // A response with no items is treated as no permission to view. The message is shown, and
        // the screen closes after 3000 ms so the user can read it.
        if (data != null && data.RetreatItems != null && !data.RetreatItems.isEmpty()) {
            // Replacing the field before redrawing also updates what later clicks and commits act
            // on.
            mRetreat = data;
            initOrderView();
        } else {
            showMessage("您没有权限查看此订单信息！");
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    finishActivityWithAnimaion();
                }
            }, 3000);
        }
    }

    @Override
    public Context getRetreatDetailContext() {
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        // A network failure both shows a toast and switches the page to the error state.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // Page state codes as used by these methods: 0 normal, 1 loading, 2 error, 3 empty.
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
    public void showMessage(String msg) {
        showToast(msg);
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
    public void getDefaultAddress(Address data) {
        // Cached for later dialogs. It is also pushed into the open dialog if one exists, since
        // the request is sent right after the dialog is shown.
        this.mAddress = data;
        if (mAddress != null && confirmDeliverDialog != null) {
            confirmDeliverDialog.setAddress(mAddress);
        }
    }

    @Override
    public void getAddressListData(List<Address> addressList) {
        // Same caching as the default address. A null list is stored but not passed on.
        this.mAddressList = addressList;
        if (mAddressList != null && confirmDeliverDialog != null) {
            confirmDeliverDialog.setAddressList(mAddressList);
        }
    }

    @Override
    public void confirmRetreatSuccess(String msg) {
        // After any commit succeeds, the request is reloaded so status and button redraw. EventBus
        // subscribers are told the request changed.
        showMessage(msg);
        mPresenter.requestRetreatDetailData(mRetreat);
        EventBus.getDefault().post(new RetreatUpdateSuccessEvent());
    }

    @Override
    public void getLogisticListData(List<Logistic> logisticList) {
        // The list is cached for reuse, and the dialog opens straight away. This is the second
        // step of the confirm-shipment tap.
        this.mLogisticList = logisticList;
        showConfirmDeliverDialog();
    }

    /**
     * 显示确认发货弹框
     */
    private void showConfirmDeliverDialog() {
        // A fresh dialog is built on each call with the request's ReType and number, replacing any
        // earlier instance in the field.
        confirmDeliverDialog = new ConfirmDeliverDialog(mContext, mRetreat.ReType);
        confirmDeliverDialog.setLogistics(mLogisticList);
        confirmDeliverDialog.setOddNumber(mRetreat.OddNumber);
        confirmDeliverDialog.setOnConfirmListener(new ConfirmDeliverDialog.OnConfirmListener() {

            @Override
            public void onConfirmDeliver(Logistic logistic, String OddNumber, String freight) {
                // Passes the chosen carrier, tracking number and freight to the presenter, then
                // closes the keyboard the dialog's inputs opened.
                mPresenter.commitRetreatSend(mRetreat, logistic, OddNumber, freight);
                KeyBoardUtil.closeKeyboard(confirmDeliverDialog);
            }
        });
        confirmDeliverDialog.show();
        // Return addresses are needed only when ReType is not 1. Cached values are applied
        // directly; missing ones are requested and arrive through getDefaultAddress and
        // getAddressListData after the dialog is already showing.
        if (mRetreat.ReType != 1) {
            if (mAddress != null) {
                confirmDeliverDialog.setAddress(mAddress);
            } else {
                mPresenter.getDefaultAddress();
            }
            if (mAddressList != null && !mAddressList.isEmpty()) {
                confirmDeliverDialog.setAddressList(mAddressList);
            } else {
                mPresenter.getAddressListData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Adds nothing beyond the base class teardown.
        super.onDestroy();
    }
}
