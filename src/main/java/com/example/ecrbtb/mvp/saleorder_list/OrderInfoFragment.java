/*
 * Shows the basic information of a sales order and lets the user change its pay method. Arguments
 * carry an Order and an int type, read in initInstanceState. The order detail itself arrives as an
 * OrderDetail EventBus event: its first OrderInfo and first Adjust entries are stored, and
 * initData writes them into the views, varying the visible sections by type, pay status and order
 * status. The edit button asks OrderInfoPresenter for pay types once, caches them, and opens a
 * selection dialog. The chosen PayType is displayed and posted on EventBus. Registration in
 * initView is paired with unregistration in onDestroy.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.widget.SelectPayTypeDialog;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.bean.Adjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDetail;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderInfoPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderInfoView;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***************************************************
 * <p>
 * 作用：销售订单详情中基本信息的界面
 ***************************************************/
public class OrderInfoFragment extends BasePageFragment implements IOrderInfoView {

    /**
     * Argument key for type. The order is stored under the literal "oder_data", which newInstance
     * and initInstanceState must spell identically.
     */
    private static final String TYPE = "type";

    @InjectView(R.id.order_no)
    TextView mTvOrderNo;
    @InjectView(R.id.tv_member)
    TextView mTvMember;
    @InjectView(R.id.order_member)
    TextView mTvOrderMember;
    @InjectView(R.id.order_type)
    TextView mTvOrderType;
    @InjectView(R.id.order_source)
    TextView mTvOrderSource;
    @InjectView(R.id.order_paystatus)
    TextView mTvOrderPaystatus;
    @InjectView(R.id.order_paymode)
    TextView mTvOrderPaymode;
    @InjectView(R.id.btn_edit_paymode)
    ImageButton mBtnEditPaymode;
    @InjectView(R.id.order_time)
    TextView mTvOrderTime;
    @InjectView(R.id.paytime_info)
    LinearLayout mLayoutPayTime;
    @InjectView(R.id.order_paytime)
    TextView mTvOrderPaytime;
    @InjectView(R.id.order_remark)
    TextView mTvOrderRemark;
    @InjectView(R.id.order_promotion)
    TextView mTvOrderPromotion;
    @InjectView(R.id.order_product_amount)
    TextView mTvOrderProductAmount;
    @InjectView(R.id.order_coupons)
    TextView mTvOrderCoupons;
    @InjectView(R.id.order_discount)
    TextView mTvOrderDiscount;
    @InjectView(R.id.order_freight)
    TextView mTvOrderFreight;
    @InjectView(R.id.tax_info)
    LinearLayout mLayoutTaxInfo;
    @InjectView(R.id.tax_amount)
    TextView mTvTaxAmount;
    @InjectView(R.id.adjust_info)
    LinearLayout mLayoutAdjustInfo;
    @InjectView(R.id.original_amount)
    TextView mTvOriginalAmount;
    @InjectView(R.id.adjust_amount)
    TextView mTvAdjustAmount;
    @InjectView(R.id.adjust_cause)
    TextView mTvAdjustCause;
    @InjectView(R.id.order_amount)
    TextView mTvOrderAmount;
    @InjectView(R.id.payables_info)
    LinearLayout mLayoutPayables;
    @InjectView(R.id.order_paidMoney)
    TextView mTvOrderPaidMoney;
    @InjectView(R.id.order_payables)
    TextView mTvOrderPayables;

    private Order mOrder;
    /**
     * Stays null until an OrderDetail event brings a non-empty OrderInfo list; while it is null,
     * initData skips every order field.
     */
    private OrderInfo mOrderInfo;
    /**
     * Kept from an earlier event when a later event carries no Adjust entries.
     */
    private Adjust mAdjust;

    // 支付方式列表
    private List<PayType> mPayTypeList;
    /**
     * Current selection; seeded from mOrderInfo.PayTypeId the first time the dialog opens, then
     * replaced by each pick.
     */
    private PayType mPayType;

    /**
     * @param order 订单对象
     * @param type  类型
     */
    public static OrderInfoFragment newInstance(Order order, int type) {
        Bundle args = new Bundle();
        OrderInfoFragment fragment = new OrderInfoFragment();
        args.putParcelable("oder_data", order);
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    private OrderInfoPresenter mPresenter;
    private int type;

    /**
     * 读取传递的参数
     *
     * @param savedInstanceState
     */
    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing type reads as 0. Values 0 and 1 change which sections initData shows: edit
        // button, payables row, member label, tax row and adjustment row.
        type = bundle.getInt(TYPE, 0);
        mOrder = bundle.getParcelable("oder_data");
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        // The assignment keeps a typed reference for the presenter-only calls in initData and
        // onClick while handing the base class the same instance.
        return mPresenter = new OrderInfoPresenter(this);
    }

    /**
     * 设置资源Id
     */
    @Override
    public int getResourceId() {
        return R.layout.fragment_order_info;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void initData() {
        super.initData();
        if (mOrderInfo != null) {
            mTvOrderNo.setText(mOrderInfo.OddNumber);
            mTvOrderMember.setText(mOrderInfo.UserName);
            mTvOrderType.setText(mOrderInfo.OrderType);
            mTvOrderSource.setText(mOrderInfo.SourceName);
            // PayStatus codes: "0" unpaid, "1" paid, "2" awaiting posting, "3" partly paid. Any
            // other value leaves the status text unchanged.
            if (mOrderInfo.PayStatus.equals("0")) {
                // 未付款
                mTvOrderPaystatus.setText("未付款");
                // The payables text is set again further down to "¥" plus the remaining amount, so
                // of this branch only the visibility change is kept.
                mTvOrderPayables.setText("还需支付" + "¥" + MoneyUtil.convertMoneyFormat(mOrderInfo.Payables));
                mTvOrderPayables.setVisibility(View.VISIBLE);
            } else if (mOrderInfo.PayStatus.equals("1")) {
                // 已付款
                mTvOrderPaystatus.setText("已付款");
            } else if (mOrderInfo.PayStatus.equals("2")) {
                // 待入账
                mTvOrderPaystatus.setText("待入账");
            } else if (mOrderInfo.PayStatus.equals("3")){
                // 部分付
                mTvOrderPaystatus.setText("部分付");
            }
            // A non-empty PayName wins. Otherwise PayTypeId values 1 to 4 map to fixed labels, and
            // any other id leaves the text as it was.
            if (!TextUtils.isEmpty(mOrderInfo.PayName)) {
                // 已选择支付方式
                mTvOrderPaymode.setText(mOrderInfo.PayName);
            } else {
                // 未选择支付方式
                switch (mOrderInfo.PayTypeId) {
                    case 1:
                        mTvOrderPaymode.setText("货到付款");
                        break;
                    case 2:
                        mTvOrderPaymode.setText("在线支付");
                        break;
                    case 3:
                        mTvOrderPaymode.setText("授信支付");
                        break;
                    case 4:
                        mTvOrderPaymode.setText("转账汇款");
                        break;
                    default:
                        break;
                }
            }
            // 只有非0类型且订单状态为0时才能修改支付方式
            if (type != 0 && mOrderInfo.Status == 0) {
                mBtnEditPaymode.setVisibility(View.VISIBLE);
            } else {
                mBtnEditPaymode.setVisibility(View.GONE);
            }
            mTvOrderTime.setText(mOrderInfo.AddTime);
            // The pay time row appears only for fully paid orders, so "3" (partly paid) hides it.
            if (mOrderInfo.PayStatus.equals("1")){
                // 已付款
                mTvOrderPaytime.setText(mOrderInfo.PayTime);
                mLayoutPayTime.setVisibility(View.VISIBLE);
            } else {
                mLayoutPayTime.setVisibility(View.GONE);
            }

            mTvOrderRemark.setText(mOrderInfo.BuyRemark);
            if (!TextUtils.isEmpty(mOrderInfo.DiscountDesc)) {
                // The whole text is lowercased, then each "<br />" becomes a newline. For example,
                // "A<BR />B<br />" becomes "a\nb\n", and the step below trims it to "a\nb". An
                // empty description leaves the promotion text untouched.
                String tempDiscount = mOrderInfo.DiscountDesc.toLowerCase().replace("<br />", "\n");
                if (tempDiscount.endsWith("\n")) {
                    // Only one trailing newline is removed, because lastIndexOf finds the final
                    // one.
                    tempDiscount = tempDiscount.substring(0, tempDiscount.lastIndexOf("\n"));
                }
                mTvOrderPromotion.setText(tempDiscount);
            }
            // Product amount and order total come preformatted from the presenter; the other
            // amounts are formatted here with a "¥" prefix.
            mTvOrderProductAmount.setText(mPresenter.getOrderProductAmount(mOrderInfo));
            mTvOrderCoupons.setText("¥" + MoneyUtil.convertMoneyFormat(mOrderInfo.CouponDiscount));
            mTvOrderDiscount.setText("¥" + MoneyUtil.convertMoneyFormat(mOrderInfo.OrderDiscount));
            mTvOrderFreight.setText("¥" + MoneyUtil.convertMoneyFormat(mOrderInfo.Freight));
            mTvOrderAmount.setText(mPresenter.getOrderAmount(mOrderInfo));
            mTvOrderPaidMoney.setText("¥" + MoneyUtil.convertMoneyFormat(mOrderInfo.PaidMoney));
            // The remaining amount is computed only for status "0" or "3". For example, Payables
            // 100 and PaidMoney 30 give 70; every other status shows 0.
            double amount = mOrderInfo.PayStatus.equals("0") || mOrderInfo.PayStatus.equals("3") ? (mOrderInfo.Payables - mOrderInfo.PaidMoney) : 0.0;
            mTvOrderPayables.setText("¥" + MoneyUtil.convertMoneyFormat(amount));
            // The payables row is hidden only when type is 1 and Status is 0.
            mLayoutPayables.setVisibility(type == 1 && mOrderInfo.Status == 0 ? View.GONE : View.VISIBLE);
            if (type ==  1) {
                mTvMember.setText("下单账号");
            }
            // The tax row shows for type 1 or for a supplier login.
            if (type == 1 || Constants.IS_SUPPLIER_LOGIN) {
                mTvTaxAmount.setText("¥" + MoneyUtil.convertMoneyFormat(mOrderInfo.Taxes));
                mLayoutTaxInfo.setVisibility(View.VISIBLE);
            } else {
                mLayoutTaxInfo.setVisibility(View.GONE);
            }
        }

        // Adjustment details show only for type 0, and only after an event has supplied an Adjust.
        if (type == 0 && mAdjust != null) {
            mTvOriginalAmount.setText("¥" + MoneyUtil.convertMoneyFormat(mAdjust.OriginalAmount));
            mTvAdjustAmount.setText("¥" + MoneyUtil.convertMoneyFormat(mAdjust.AdjustAmount));
            mTvAdjustCause.setText(mAdjust.Cause);
            mLayoutAdjustInfo.setVisibility(View.VISIBLE);
        } else {
            mLayoutAdjustInfo.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化View
     *
     * @param view
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        // Registering once the view exists means an OrderDetail event can only write into views
        // that are already bound.
        registerEventBus();
    }

    @OnClick({R.id.btn_edit_paymode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_edit_paymode:
                // The first tap, or any tap with an empty cache, fetches through the presenter,
                // which answers via getPayTypeListData. Later taps reuse the cached list.
                if (mPayTypeList == null || mPayTypeList.isEmpty()) {
                    mPresenter.getPayTypeList();
                } else {
                    showSelectPayTypeDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread so the views can be updated directly. priority 1 puts this
     * subscriber ahead of lower-priority subscribers in the same thread mode.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull OrderDetail event) {
        if (event != null) {
            if (event.OrderInfo != null && !event.OrderInfo.isEmpty()) {
                mOrderInfo = event.OrderInfo.get(0);
            }
            // Each list replaces the stored value only when it is non-empty, so a partial event
            // keeps the other value.
            if (event.Adjust != null && !event.Adjust.isEmpty()) {
                mAdjust = event.Adjust.get(0);
            }
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    public Context getOrderInfoContext() {
        return _mActivity;
    }

    /**
     * 无网络时提示
     */
    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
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

    /**
     * 支付类型
     * @param payTypes
     */
    @Override
    public void getPayTypeListData(List<PayType> payTypes) {
        // The result is stored even when null or empty, so the next tap on the edit button fetches
        // again.
        mPayTypeList = payTypes;
        if (mPayTypeList == null || mPayTypeList.isEmpty()) {
            showToast("无支付方式");
        } else {
            showSelectPayTypeDialog();
        }
    }

    private void showSelectPayTypeDialog() {
        // mOrderInfo must already have arrived, because its PayTypeId seeds the preselection on
        // first use.
        if (mPayType == null) {
            mPayType = new PayType();
            mPayType.Id = mOrderInfo.PayTypeId;
        }
        // mPayType is never null here. An Id of 0 means nothing is preselected, and the existing
        // IsChecked flags are left as they are.
        if (mPayType != null && mPayType.Id != 0) {
            // Checks every entry whose Id matches and clears all others; for example, Id 2 checks
            // only the entries with Id 2.
            for (int i = 0; i < mPayTypeList.size(); i++) {
                if (mPayType.Id == mPayTypeList.get(i).Id) {
                    mPayTypeList.get(i).IsChecked = true;
                } else {
                    mPayTypeList.get(i).IsChecked = false;
                }
            }
        }
        final SelectPayTypeDialog selectPayTypeDialog = new SelectPayTypeDialog(_mActivity, mPayTypeList, null);
        selectPayTypeDialog.show();
        selectPayTypeDialog.setOnSelectedListener(new SelectPayTypeDialog.OnSelectedListener() {
            @Override
            public void onSelectedListener(int position, PayType payType) {
                // The pick is kept so reopening the dialog preselects it. It is also posted as a
                // PayType on the default bus, so any PayType subscriber learns of the change.
                mPayType = payType;
                mTvOrderPaymode.setText(mPayType.TypeName);
                // 通知支付方式已修改
                EventBus.getDefault().post(mPayType);
                selectPayTypeDialog.dismiss();
            }
        });
    }
}
