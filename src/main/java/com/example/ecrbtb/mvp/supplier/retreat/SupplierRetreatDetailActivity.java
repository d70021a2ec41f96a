/*
 * Shows one supplier return record and runs its review, receipt, refund and shipment actions. The
 * record first comes from the launching Intent and is drawn at once by initOrderView; the
 * presenter then reloads it, and retreatDetailSuccess stores the reply in mRetreat and redraws.
 * Status (0, 20 or 30) sets the bottom button's label and decides what onClick does. Address and
 * logistics lists are fetched only when needed, cached in fields, and handed back through
 * getAddressListData and getLogisticListData, which open the matching dialog. Each successful
 * commit reloads the record and posts a RetreatUpdateSuccessEvent on EventBus.
 */
package com.example.ecrbtb.mvp.supplier.retreat;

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
import com.example.ecrbtb.event.RetreatUpdateSuccessEvent;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order_retreat.adapter.IRetreatItemListener;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatItemAdapter;
import com.example.ecrbtb.mvp.order_retreat.adapter.OrderRetreatLogAdapter;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatItem;
import com.example.ecrbtb.mvp.order_retreat.widget.SelectAddressDialog;
import com.example.ecrbtb.mvp.retreat_list.adapter.RetreatLogisticAdapter;
import com.example.ecrbtb.mvp.retreat_list.widget.SelectBatchDialog;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.example.ecrbtb.mvp.supplier.goods.GoodsDetailActivity;
import com.example.ecrbtb.mvp.supplier.retreat.presenter.SupplierRetreatDetailPresenter;
import com.example.ecrbtb.mvp.supplier.retreat.view.ISupplierRetreatDetailView;
import com.example.ecrbtb.mvp.supplier.retreat.widget.ConfirmDeliverDialog;
import com.example.ecrbtb.mvp.supplier.retreat.widget.ConfirmReceiveDialog;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.example.ecrbtb.widget.CustomInputDescDialog;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 供应商 退货单详情
 */

public class SupplierRetreatDetailActivity extends BaseActivity implements ISupplierRetreatDetailView {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    // 订单部分
    @InjectView(R.id.tv_status)
    TextView mTvRetreatStatus;   //订单状态
    @InjectView(R.id.layout_info)
    LinearLayout mLayoutOrderInfo;
    /**
     * Its text is rebuilt from mRetreat.Type in initOrderView, so the label follows the record's
     * Type.
     */
    @InjectView(R.id.tv_title_no)
    TextView mTvTitleNo;
    @InjectView(R.id.tv_retreat_no)
    TextView mTvRetreatNo;  //退货单号
    @InjectView(R.id.tv_applytime)
    TextView mTvApplyTime; //申请时间
    @InjectView(R.id.tv_title_quantity)
    TextView mTvTitleQuantity;
    @InjectView(R.id.tv_quantity)
    TextView mTvQuantity; //退货数量
    @InjectView(R.id.tv_title_reason)
    TextView mTvTitleReason;
    @InjectView(R.id.tv_reason)
    TextView mTvReason; //退货原因
    @InjectView(R.id.layout_reason)
    LinearLayout mLayoutReason;
    /**
     * Shown only when ReType is 1. It stays visible in both the folded and unfolded states of the
     * info block.
     */
    @InjectView(R.id.layout_refundamount)
    LinearLayout mLayoutRefundAmount;
    @InjectView(R.id.tv_refundamount)
    TextView mTvRefundAmount; //退款金额

    @InjectView(R.id.layout_refundtype)
    LinearLayout mLayoutRefundType;
    @InjectView(R.id.tv_refundtype)
    TextView mTvRefundType; //退款类型
    /**
     * Bank rows appear only in the unfolded refund view, and only when RefundType is 1 and Amount
     * is above 0.
     */
    @InjectView(R.id.layout_bank)
    LinearLayout mLayoutBank;
    @InjectView(R.id.tv_bankname)
    TextView mTvBankName; //银行名称
    @InjectView(R.id.tv_account_name)
    TextView mTvAccountName;
    @InjectView(R.id.tv_account_no)
    TextView mTvAccountNo; //银行账号

    /**
     * Tapping it toggles the info block (see onClick). initOrderView shows it for ReType 1, or
     * when the reason is longer than 15 characters.
     */
    @InjectView(R.id.layout_fold_info)
    LinearLayout mLayoutFoldInfo;
    @InjectView(R.id.tv_fold_info)
    TextView mTvFoldInfo;
    @InjectView(R.id.iv_arrow_info)
    ImageView mIvArrowInfo;

    /**
     * initOrderView always hides this row, so the seller fields are never shown.
     */
    @InjectView(R.id.layout_seller)
    LinearLayout mLayoutSeller;
    @InjectView(R.id.tv_seller_name)
    TextView mTvSellerName; //销售人员
    @InjectView(R.id.tv_seller_title)
    TextView mTvSellerTitle;

    // 货物列表
    @InjectView(R.id.recycler_product)
    RecyclerView mRvProduct;
    // 退货物流
    @InjectView(R.id.layout_logistic)
    RelativeLayout mLayoutLogistic;
    /**
     * Filled only when Status is 10 or more and the record carries logistics entries.
     */
    @InjectView(R.id.recycler_logistic)
    RecyclerView mRvLogistic;
    // 退货记录
    @InjectView(R.id.layout_logs)
    LinearLayout mLayoutLogs;
    @InjectView(R.id.recycler_log)
    RecyclerView mRvRetreatLog;
    /**
     * Visible only when there is more than one log, so the log toggle in onClick never meets a
     * null or empty log list.
     */
    @InjectView(R.id.layout_fold_log)
    LinearLayout mLayoutFoldLog;
    @InjectView(R.id.tv_fold_log)
    TextView mTvFoldLog;
    @InjectView(R.id.iv_arrow_log)
    ImageView mIvArrowLog;
    
    // 底部按钮
    @InjectView(R.id.layout_bottom_btn)
    RelativeLayout mLayoutBottomBtn;
    /**
     * Hidden on every render and shown again only for Status 0, where it rejects the application.
     */
    @InjectView(R.id.btn_cancel)
    Button mBtnCancel;
    /**
     * Its label and its action in onClick both depend on Status, and for Status 30 also on ReType.
     */
    @InjectView(R.id.btn_confirm)
    Button mBtnConfirm;

    /**
     * Assigned in initPresenter. initData and every dialog callback call it, so it must be set
     * before data loading starts.
     */
    private SupplierRetreatDetailPresenter mPresenter;
    private CustomConfirmDialog customConfirmDialog;
    /**
     * Rebuilt each time it is shown. The field lets dismissReceiveDialog close the current
     * instance.
     */
    private ConfirmReceiveDialog confirmReceiveDialog;
    /**
     * Rebuilt by each showConfirmDeliverDialog call. While it is still null, onClick fetches
     * logistics first instead of opening it.
     */
    private ConfirmDeliverDialog confirmDeliverDialog;
    /**
     * Built once and then reused. Each show gives it the current mAddressList.
     */
    private SelectAddressDialog selectAddressDialog;
    /**
     * Both the reject flow and the refund flow replace this dialog, so it always holds the most
     * recent one.
     */
    private CustomInputDescDialog customInputDescDialog;

    private OrderRetreatItemAdapter itemAdapter;
    private OrderRetreatLogAdapter logAdapter;
    private RetreatLogisticAdapter logisticAdapter;

    /**
     * Cached after the first fetch, so later shipment taps skip the network call unless the list
     * came back empty.
     */
    private List<Logistic> mLogisticList;
    /**
     * Cached after the first fetch. Adding an address refetches it, which refreshes the dialog's
     * list.
     */
    private List<Address> mAddressList;

    /**
     * Starts as the Intent extra and is replaced by each detail response. Callbacks read this
     * field when they run, so they always see the latest record.
     */
    private Retreat mRetreat;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // initView reads mRetreat.Status directly, so the launching Intent has to carry this
        // Parcelable under "retreat_data".
        mRetreat = intent.getParcelableExtra("retreat_data");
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

        // 货物列表
        itemAdapter = new OrderRetreatItemAdapter(this, R.layout.item_retreat_product, mRetreat, new ArrayList<RetreatItem>());
        // Adapter callbacks: open a product page, format an item price, and choose a batch.
        itemAdapter.setRetreatItemListener(new IRetreatItemListener() {
            @Override
            public void onStartProductDetail(int FKId,int ProductId) {
                Product product=new Product();
                product.FKFlag=2;
                product.FKId=FKId;
                product.ProductId=ProductId;
                Intent intent=new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("product_data",product);
                startActivityWithAnimation(intent);

            }

            @Override
            public String getRetreatItemPrice(RetreatItem retreatItem) {
                // Price text comes from the presenter, so the format is decided there.
                return mPresenter.getRetreatItemPrice(retreatItem);
            }

            @Override
            public void onSelectBatch(RetreatItem item) {
                // On confirm it only redraws the list so the chosen batch shows. onClick later
                // checks itemAdapter.isSelectedBatch() before it allows shipment.
                SelectBatchDialog batchDialog = new SelectBatchDialog(mContext,mRetreat,item);
                batchDialog.setOnConfirmListener(new SelectBatchDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmSelectedBatch(RetreatItem transferItem) {
                        itemAdapter.notifyDataSetChanged();
                    }
                });
                batchDialog.show();
            }

        });
        // Nested scrolling is off and auto-measure is on, so the list does not scroll by itself
        // and takes the height of its items. The other two lists are set up the same way.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRvProduct.setLayoutManager(layoutManager);
        mRvProduct.setHasFixedSize(true);
        mRvProduct.setNestedScrollingEnabled(false);
        mRvProduct.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvProduct.setAdapter(itemAdapter);

        // 退货物流
        logisticAdapter = new RetreatLogisticAdapter(this, R.layout.item_retreat_logistic, new ArrayList<>());
        LinearLayoutManager logisticLayoutManager = new LinearLayoutManager(mContext);
        logisticLayoutManager.setSmoothScrollbarEnabled(true);
        logisticLayoutManager.setAutoMeasureEnabled(true);
        mRvLogistic.setLayoutManager(logisticLayoutManager);
        mRvLogistic.setHasFixedSize(true);
        mRvLogistic.setNestedScrollingEnabled(false);
        mRvLogistic.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 5, getResources().getColor(R.color.white)));
        // Seeded from the Intent copy. initOrderView sets it again whenever logistics are shown.
        logisticAdapter.setRetreatStatus(mRetreat.Status);
        mRvLogistic.setAdapter(logisticAdapter);

        // 退货记录
        logAdapter = new OrderRetreatLogAdapter(this, R.layout.item_retreat_log, new ArrayList<>());
        LinearLayoutManager logLayoutManager = new LinearLayoutManager(mContext);
        logLayoutManager.setSmoothScrollbarEnabled(true);
        logLayoutManager.setAutoMeasureEnabled(true);
        mRvRetreatLog.setLayoutManager(logLayoutManager);
        mRvRetreatLog.setHasFixedSize(true);
        mRvRetreatLog.setNestedScrollingEnabled(false);
        mRvRetreatLog.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mRvRetreatLog.setAdapter(logAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // Asks for fresh details, then draws the Intent copy right away so the screen has content
        // until retreatDetailSuccess redraws it.
        mPresenter.requestRetreatDetailData(mRetreat);
        initOrderView();
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        // set a custom status bar color
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Keeps a typed reference for this class's calls and also returns it to the base class.
        mPresenter = new SupplierRetreatDetailPresenter(this);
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
     * Called for the first draw and again after each reload. Each visibility is set explicitly in
     * the branches, so drawing a new record resets what the last one showed. A null mRetreat
     * leaves the views untouched.
     */
    private void initOrderView() {
        if (mRetreat != null) {
            mTvRetreatStatus.setText(mRetreat.RetreatStatus);
            // 订单信息
            mTvTitleNo.setText(mRetreat.Type+"单号：");
            mTvRetreatNo.setText(mRetreat.OddNumber);
            mTvApplyTime.setText(mRetreat.AddTime);
            mTvTitleQuantity.setText(mRetreat.Type+"数量：");
            mTvQuantity.setText(String.valueOf(mRetreat.Quantity));
            mTvTitleReason.setText(mRetreat.Type+"原因：");
            if (mRetreat.RefundType == 1 && mRetreat.Amount > 0) { //银行卡
                // Bank text is filled even when the rows stay hidden, so the unfolded refund view
                // in onClick only needs to change visibility.
                mTvBankName.setText(mRetreat.BankName);
                mTvAccountName.setText(mRetreat.AccountName);
                mTvAccountNo.setText(mRetreat.Account);
                mLayoutBank.setVisibility(View.VISIBLE);
            } else {
                mLayoutBank.setVisibility(View.GONE);
            }
            // ReType 1 is the refund layout. It starts folded, showing only the amount and the
            // fold toggle; type, bank and reason rows wait for the toggle.
            if(mRetreat.ReType == 1) {
                mTvRefundAmount.setText(mPresenter.getRefundAmount(mRetreat));
                mTvReason.setText(mRetreat.Reason);
                // A RefundType other than 0, 1 or 3 matches no case, so mTvRefundType keeps
                // whatever text it already had.
                switch (mRetreat.RefundType) {
                    case 0: //退款至余额
                        mTvRefundType.setText("退款至余额");
                        break;
                    case 1: //退款至银行卡
                        mTvRefundType.setText("退款至银行卡");
                        break;
                    case 3: //退款至授信账户
                        mTvRefundType.setText("退款至授信账户");
                        break;
                }
                mLayoutRefundAmount.setVisibility(View.VISIBLE);
                mLayoutRefundType.setVisibility(View.GONE);
                mLayoutBank.setVisibility(View.GONE);
                mLayoutReason.setVisibility(View.GONE);
                mLayoutFoldInfo.setVisibility(View.VISIBLE);
            } else {
                // Reasons longer than 15 characters are cut. For example, a 20-character reason
                // shows its first 15 characters plus the toggle, while a 15-character reason shows
                // whole with no toggle.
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
            mLayoutSeller.setVisibility(View.GONE);
            // 货物条目
            itemAdapter.setRetreat(mRetreat);
            // An empty or null item list leaves the adapter's previous rows in place rather than
            // clearing them.
            if(mRetreat.RetreatItems != null && !mRetreat.RetreatItems.isEmpty()) {
                itemAdapter.setNewData(mRetreat.RetreatItems);
            }
            // 退货物流
            if(mRetreat.Status >= 10 && mRetreat.RetreatLogistics != null && !mRetreat.RetreatLogistics.isEmpty()) {
                logisticAdapter.setRetreatStatus(mRetreat.Status);
                logisticAdapter.setNewData(mRetreat.RetreatLogistics);
                mLayoutLogistic.setVisibility(View.VISIBLE);
            } else {
                mLayoutLogistic.setVisibility(View.GONE);
            }
            // 退货记录
            if(mRetreat.RetreatLogs != null && !mRetreat.RetreatLogs.isEmpty()) {
                mLayoutLogs.setVisibility(View.VISIBLE);
                // Starts folded to the newest-first entry: with 3 logs, only subList(0,1) is shown
                // and the toggle appears.
                if(mRetreat.RetreatLogs.size() > 1) {
                    logAdapter.setNewData(mRetreat.RetreatLogs.subList(0,1));
                    mLayoutFoldLog.setVisibility(View.VISIBLE);
                } else {
                    logAdapter.setNewData(mRetreat.RetreatLogs);
                    mLayoutFoldLog.setVisibility(View.GONE);
                }
            } else {
                mLayoutLogs.setVisibility(View.GONE);
            }
            // 底部按钮
            mBtnCancel.setVisibility(View.GONE);
            if (mRetreat.Status == 0) { //等待审核
                mBtnConfirm.setText("审核通过");
                mBtnCancel.setText("拒绝"+mRetreat.Type);
                mBtnCancel.setVisibility(View.VISIBLE);
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            } else if (mRetreat.Status == 20) { //待收货
                mBtnConfirm.setText("确认收货");
                mLayoutBottomBtn.setVisibility(View.VISIBLE);
            } else if(mRetreat.Status == 30) { //待退款
                if(mRetreat.ReType == 1) { //退款模式
                    // The refund button is offered only when ReceiveFKId equals toFKId. Otherwise
                    // the whole bottom bar is hidden.
                    if(mRetreat.ReceiveFKId == mRetreat.toFKId) { //退货仓为本公司
                        mBtnConfirm.setText("确认退款");
                        mLayoutBottomBtn.setVisibility(View.VISIBLE);
                    } else {
                        mBtnConfirm.setVisibility(View.GONE);
                        mLayoutBottomBtn.setVisibility(View.GONE);
                    }
                } else {
                    // Status 30 with any ReType other than 1 means shipping goods back, so the
                    // button starts the shipment flow.
                    mBtnConfirm.setText("确认发货");
                    mLayoutBottomBtn.setVisibility(View.VISIBLE);
                }
            } else {
                mLayoutBottomBtn.setVisibility(View.GONE);
            }
        }
    }

    @OnClick({R.id.btn_cancel, R.id.btn_confirm, R.id.layout_fold_log, R.id.layout_fold_info})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel: //拒绝申请
                // The reason typed into the dialog is sent with commitRejectRetreat. Its title and
                // hint are set on this new instance before it is shown.
                customInputDescDialog = new CustomInputDescDialog(mContext,null);
                customInputDescDialog.setCustomDescListener(new CustomInputDescDialog.ICustomDescListener() {
                    @Override
                    public void onConfirmDesc(String desc) {
                        mPresenter.commitRejectRetreat(mRetreat,desc);
                    }
                });
                customInputDescDialog.setDescTitle("拒绝申请");
                customInputDescDialog.setDescHint("拒绝理由");
                customInputDescDialog.show();
                break;
            case R.id.btn_confirm: //确认/审核通过操作
                if (mRetreat.Status == 0) { //待审核
                    // The first tap fetches addresses, and the getAddressListData callback opens
                    // the picker. Later taps reuse the cached list.
                    if (mAddressList == null || mAddressList.isEmpty()) {
                        mPresenter.getAddressListData();
                    } else {
                        showSelectAddressDialog();
                    }
                } else if (mRetreat.Status == 20) { //待收货
                    // Records with no ToStorage options get a plain yes/no confirmation. Otherwise
                    // a storage picker sets depotId before receipt is committed.
                    if(mRetreat.ToStorage == null || mRetreat.ToStorage.isEmpty()) {
                        //收货
                        showCustomConfirmDialog();
                    } else {
                        //收货
                        showConfirmReceiveDialog();
                    }
                } else if(mRetreat.Status == 30) { //待发货/退款
                    if(mRetreat.ReType == 1) {
                        //退款
                        customInputDescDialog = new CustomInputDescDialog(mContext,null);
                        customInputDescDialog.setCustomDescListener(new CustomInputDescDialog.ICustomDescListener() {
                            @Override
                            public void onConfirmDesc(String desc) {
                                // The remark typed in the dialog goes to commitRetreatRefund
                                // together with the current record.
                                mPresenter.commitRetreatRefund(mRetreat,desc);
                            }
                        });
                        customInputDescDialog.setDescTitle("确认退款");
                        customInputDescDialog.setDescHint("退款备注");
                        customInputDescDialog.show();
                    } else {
                        // Shipment is blocked until a batch has been chosen through onSelectBatch.
                        if(!itemAdapter.isSelectedBatch()) {
                            showMessage("请先选择发货批次号");
                            return;
                        }
                        // Logistics are fetched if the deliver dialog was never built or the cache
                        // is empty. The getLogisticListData callback then builds and opens the
                        // dialog.
                        if(confirmDeliverDialog == null || mLogisticList == null || mLogisticList.isEmpty()) {
                            mPresenter.getLogisticListData();
                        } else {
                            //发货
                            showConfirmDeliverDialog();
                        }
                    }
                }
                break;
            case R.id.layout_fold_log: //展开、折叠日志
                // The adapter's item count serves as the fold state: more than one row means
                // unfolded, so tapping cuts back to the first log.
                if (logAdapter.getItemCount() > 1) { //折叠
                    logAdapter.setNewData(mRetreat.RetreatLogs.subList(0, 1));
                    mTvFoldLog.setText("查看全部");
                    mIvArrowLog.setImageResource(R.mipmap.arrow_down);
                } else {
                    logAdapter.setNewData(mRetreat.RetreatLogs);
                    mTvFoldLog.setText("收起");
                    mIvArrowLog.setImageResource(R.mipmap.arrow_up);
                }
                break;
            case R.id.layout_fold_info: //展开、折叠订单信息
                if(mRetreat.ReType == 1) {
                    // For the refund layout, the reason row's visibility serves as the fold state.
                    // Unfolding repeats the bank test from initOrderView.
                    if(mLayoutReason.getVisibility() == View.VISIBLE) {
                            mLayoutRefundAmount.setVisibility(View.VISIBLE);
                            mLayoutRefundType.setVisibility(View.GONE);
                            mLayoutBank.setVisibility(View.GONE);
                            mLayoutReason.setVisibility(View.GONE);
                            mTvFoldInfo.setText("查看全部");
                            mIvArrowInfo.setImageResource(R.mipmap.arrow_down);
                    } else {
                            mLayoutRefundAmount.setVisibility(View.VISIBLE);
                            mLayoutRefundType.setVisibility(View.VISIBLE);
                            if (mRetreat.RefundType == 1 && mRetreat.Amount > 0) { //银行卡
                                mLayoutBank.setVisibility(View.VISIBLE);
                            } else {
                                mLayoutBank.setVisibility(View.GONE);
                            }
                            mLayoutReason.setVisibility(View.VISIBLE);
                            mTvFoldInfo.setText("收起");
                            mIvArrowInfo.setImageResource(R.mipmap.arrow_up);
                    }

                } else {
                    // The shown text's length serves as the state. For a 20-character reason, the
                    // folded text is 15 characters (not over 15), so a tap shows all 20; the next
                    // tap sees 20 and folds again.
                    String reason = mTvReason.getText().toString();
                    if (!TextUtils.isEmpty(reason) && reason.length() > 15) { //折叠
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
        }
    }

    @Override
    public void retreatDetailSuccess(Retreat retreat) {
        // A missing reply or one with no items is treated as no permission: a toast shows, and the
        // screen closes 3000 ms later.
        if (retreat == null || retreat.RetreatItems == null || retreat.RetreatItems.isEmpty()) { //没有权限查看
            showMessage("您没有权限查看此订单信息！");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishActivityWithAnimaion();
                }
            }, 3000);
        } else {
            // Replaces the record so later clicks and callbacks act on the server copy, then
            // redraws.
            mRetreat = retreat;
            initOrderView();
        }
    }

    @Override
    public Context getRetreatDetailContext() {
        return mContext;
    }

    @Override
    public void showNetErrorPage() {
        // Shows the no-network toast, then switches the page to its error state.
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
        // Page state codes used here: 0 normal, 1 loading, 2 error, 3 empty.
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
    public void dismissReceiveDialog() {
        // The null check covers the case where the presenter calls this before any receive dialog
        // was built.
        if (confirmReceiveDialog != null) {
            confirmReceiveDialog.dismiss();
        }
    }

    @Override
    public void dismissDeliverDialog() {
        if (confirmDeliverDialog != null) {
            confirmDeliverDialog.dismiss();
        }
    }

    @Override
    public void addAddressSuccess(String msg) {
        // Refetching the list ends in getAddressListData, which reopens the picker with the new
        // address included.
        mPresenter.getAddressListData();
    }

    @Override
    public void getAddressListData(List<Address> datas) {
        // Both the first tap for Status 0 and the refetch after adding an address end here.
        mAddressList = datas;
        showSelectAddressDialog();
    }

    @Override
    public void getLogisticListData(List<Logistic> logistics) {
        // Caching here lets later shipment taps open the dialog without another fetch.
        mLogisticList = logistics;
        showConfirmDeliverDialog();
    }

    @Override
    public void confirmRetreatSuccess(String msg) {
        showMessage(msg);
        mPresenter.requestRetreatDetailData(mRetreat);
        EventBus.getDefault().post(new RetreatUpdateSuccessEvent());
    }

    /**
     * The listener is attached only when the dialog is first built. It reads mRetreat when it
     * fires, so a reload before selection still commits against the current record.
     */
    private void showSelectAddressDialog() {
        if (selectAddressDialog == null) {
            selectAddressDialog = new SelectAddressDialog(mContext, null);
            selectAddressDialog.setOnSelectedListener(new SelectAddressDialog.OnSelectedListener() {
                @Override
                public void onAddAddress(Address item) {
                    if (item != null) {
                        mPresenter.addAddress(item);
                    }
                }

                @Override
                public void onSelectedBack(int index, Address item) {
                    if (item != null) {
                        // Empty parts are skipped. For example, Province "A", City "B", an empty
                        // Area, Address "C", Name "D" and Mobile "E" give "A B C,D,E". An empty
                        // Province makes the string start with a space.
                        StringBuilder sb = new StringBuilder();
                        sb.append(TextUtils.isEmpty(item.Province) ? "" : item.Province);
                        sb.append(TextUtils.isEmpty(item.City) ? "" : " " + item.City);
                        sb.append(TextUtils.isEmpty(item.Area) ? "" : " " + item.Area);
                        sb.append(TextUtils.isEmpty(item.Address) ? "" : " " + item.Address);
                        sb.append(TextUtils.isEmpty(item.Name) ? "" : "," + item.Name);
                        sb.append(TextUtils.isEmpty(item.Mobile) ? "" : "," + item.Mobile);

                        // The accept call receives the formatted address text, not the Address
                        // object.
                        mPresenter.commitAcceptRetreat(mRetreat,sb.toString());
                    }
                }
            });
        }
        selectAddressDialog.setAddressList(mAddressList);
        selectAddressDialog.show();
    }

    private void showCustomConfirmDialog() {
        // Cancel does nothing. Confirm commits receipt with mRetreat as it stands, with no depot
        // chosen.
        customConfirmDialog = new CustomConfirmDialog(mContext, "是确认收货吗？");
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

    private void showConfirmReceiveDialog() {
        confirmReceiveDialog = new ConfirmReceiveDialog(mContext);
        confirmReceiveDialog.setStorages(mRetreat.ToStorage);
        confirmReceiveDialog.setOnConfirmListener(new ConfirmReceiveDialog.OnConfirmListener() {
            @Override
            public void onConfirmReceive(OrderDepot item) {
                if(item != null) {
                    // A null choice leaves any depotId already on the record unchanged before the
                    // commit.
                    mRetreat.depotId = item.Id;
                }
                mPresenter.commitRetreatReceived(mRetreat);
            }
        });
        confirmReceiveDialog.show();

    }

    private void showConfirmDeliverDialog() {
        // A new dialog is built each time, with the current storages, cached logistics and
        // OddNumber.
        confirmDeliverDialog = new ConfirmDeliverDialog(mContext, 1);
        confirmDeliverDialog.setStorages(mRetreat.ToStorage);
        confirmDeliverDialog.setLogistics(mLogisticList);
        // The address list is passed only outside refund mode.
        if(mRetreat.ReType != 1) { //非退款模式
            confirmDeliverDialog.setAddressList(mAddressList);
        }
        confirmDeliverDialog.setOddNumber(mRetreat.OddNumber);
        confirmDeliverDialog.setOnConfirmListener(new ConfirmDeliverDialog.OnConfirmListener() {
            @Override
            public void onConfirmDeliver(OrderDepot orderDepot, Logistic item, String txtContent, String selectedValue) {
                // The chosen depot, logistics entry, text and selected value all go to
                // commitRetreatSend, and then the dialog's keyboard is closed.
                mPresenter.commitRetreatSend(orderDepot,mRetreat,item,txtContent,selectedValue);
                KeyBoardUtil.closeKeyboard(confirmDeliverDialog);
            }
        });
        confirmDeliverDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
