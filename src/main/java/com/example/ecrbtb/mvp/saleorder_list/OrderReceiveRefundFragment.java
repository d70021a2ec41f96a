/*
 * Shows the payment received for one order and its refund, in two separate sections of a page
 * fragment. The order comes in through the arguments Bundle, and the presenter is asked for
 * receive and refund data the first time the page is visible. orderReceiveRefundSuccess fills each
 * section from the first entry of its list, or shows a placeholder text for that section. Toasts,
 * the loading dialog and page states are delegated to the base fragment, with the presenter
 * choosing which to show.
 */
package com.example.ecrbtb.mvp.saleorder_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderReceive;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderRefund;
import com.example.ecrbtb.mvp.saleorder_list.bean.ReceiveRefund;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderReceiveRefundPresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderReceiveRefundView;
import com.example.ecrbtb.utils.MoneyUtil;

public class OrderReceiveRefundFragment extends BasePageFragment implements IOrderReceiveRefundView {

    /**
     * Both are LinearLayout section containers, each shown or hidden opposite its placeholder
     * TextView below.
     */
    @InjectView(R.id.income_info)
    LinearLayout mTvIncomeInfo;
    @InjectView(R.id.refund_info)
    LinearLayout mTvRefundInfo;
    @InjectView(R.id.tv_no_collect)
    TextView mTvNoCollect;
    @InjectView(R.id.tv_no_refund)
    TextView mTvNoRefund;
    @InjectView(R.id.payment_serial)
    TextView mTvPaymentSerial;
    @InjectView(R.id.payment_time)
    TextView mTvPaymentTime;
    @InjectView(R.id.payment_account)
    TextView mTvPaymentAccount;
    @InjectView(R.id.payment_payer)
    TextView mTvPaymentPayer;
    @InjectView(R.id.payment_mode)
    TextView mTvPaymentMode;
    @InjectView(R.id.income_amount)
    TextView mTvIncomeAmount;
    @InjectView(R.id.income_bank)
    TextView mTvIncomeBank;
    @InjectView(R.id.income_remark)
    TextView mTvIncomeRemark;

    @InjectView(R.id.refund_no)
    TextView mTvRefundNo;
    @InjectView(R.id.refund_amount)
    TextView mTvRefundAmount;
    @InjectView(R.id.refund_time)
    TextView mTvRefundTime;
    @InjectView(R.id.refund_mode)
    TextView mTvRefundMode;
    @InjectView(R.id.layout_bank_info)
    LinearLayout mLayoutBankInfo;
    @InjectView(R.id.refund_account)
    TextView mTvRefundAccount;
    @InjectView(R.id.refund_bank)
    TextView mTvRefundBank;
    @InjectView(R.id.refund_bank_no)
    TextView mTvRefundBankNo;
    @InjectView(R.id.refund_status)
    TextView mTvRefundStatus;
    @InjectView(R.id.refund_remark)
    TextView mTvRefundRemark;

    /**
     * True until the first request is sent from onSupportVisible, so later visits do not reload;
     * retryLoading ignores it.
     */
    private boolean isInit = true;

    private Order mOrder;
    /**
     * Stored as the concrete type so the visibility and retry hooks can call
     * requestOrderReceiveRefundData.
     */
    private OrderReceiveRefundPresenter mPresenter;

    /**
     * 初始化订单数据
     */
    public static OrderReceiveRefundFragment newInstance(Order order) {
        Bundle args = new Bundle();
        OrderReceiveRefundFragment fragment = new OrderReceiveRefundFragment();
        // The key "oder_data" has to match the one read in initInstanceState, otherwise mOrder
        // stays null and no data is requested.
        args.putParcelable("oder_data", order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        mOrder = getArguments().getParcelable("oder_data");
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new OrderReceiveRefundPresenter(this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_receive_refund;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Both conditions are needed; a null order leaves isInit true and sends nothing.
        if (isInit && mOrder != null) {
            isInit = false;
            mPresenter.requestOrderReceiveRefundData(mOrder);
        }
    }

    /**
     * 重试加载
     */
    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Each retry sends a fresh request as long as the order is present.
        if (mOrder != null) {
            mPresenter.requestOrderReceiveRefundData(mOrder);
        }
    }

    @Override
    public Context getOrderReceiveRefundContext() {
        return _mActivity;
    }

    @Override
    public void showNetErrorPage() {
        showNetError();
        showErrorPage();
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showEmptyPage() {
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
        showSweetAlertDialog("数据同步中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void orderReceiveRefundSuccess(ReceiveRefund data) {
        // A null result hides both sections and shows both placeholder texts in the else branch at
        // the end.
        if (data != null) {
            OrderReceive receive = null;
            // Only the first receive record is displayed; a null or empty list leaves receive null
            // and shows the no-collection text.
            if (data.Receive != null && !data.Receive.isEmpty()) {
                receive = data.Receive.get(0);
            }
            if (receive != null) {
                mTvPaymentSerial.setText(receive.TradeNumber);
                // The amount is formatted by MoneyUtil and prefixed with the yuan sign, so the
                // view is given text rather than a number.
                mTvIncomeAmount.setText("¥" + MoneyUtil.convertMoneyFormat(receive.Amount));
                mTvPaymentMode.setText(receive.PayMethod);
                mTvPaymentTime.setText(receive.AddTime);
                mTvPaymentPayer.setText(receive.PayerName);
                // The account and bank fields are set to empty text; no field of the record is
                // used for them.
                mTvPaymentAccount.setText("");
                mTvIncomeBank.setText("");
                mTvIncomeRemark.setText(receive.Remark);

                mTvNoCollect.setVisibility(View.GONE);
                mTvIncomeInfo.setVisibility(View.VISIBLE);
            } else {
                mTvNoCollect.setVisibility(View.VISIBLE);
                mTvIncomeInfo.setVisibility(View.GONE);
            }

            OrderRefund refund = null;
            // As with receipts, only the first refund record is shown; a null or empty list leads
            // to the no-refund text.
            if (data.Refund != null && !data.Refund.isEmpty()) {
                refund = data.Refund.get(0);
            }
            if (refund != null) {
                mTvRefundNo.setText(refund.OddNumber);
                mTvRefundAmount.setText("¥" + MoneyUtil.convertMoneyFormat(refund.Amount));
                mTvRefundTime.setText(refund.ApplyTime);
                //——1.银行卡，0.余额，3.授信
                if (refund.RefundType == 1) {
                    // The bank account block is shown only for RefundType 1 and hidden otherwise,
                    // so its earlier values stay set but invisible.
                    mTvRefundAccount.setText(refund.AccountName);
                    mTvRefundBank.setText(refund.BankName);
                    mTvRefundBankNo.setText(refund.Account);
                    mLayoutBankInfo.setVisibility(View.VISIBLE);
                } else {
                    mLayoutBankInfo.setVisibility(View.GONE);
                }
                // Types 1 and 3 get their own labels; every other value, 0 included, and also e.g.
                // 2, falls to the refund-to-balance label.
                switch (refund.RefundType) {
                    case 1:
                        mTvRefundMode.setText("退款至银行卡");
                        break;
                    case 3:
                        mTvRefundMode.setText("退款至授信账户");
                        break;
                    default:
                        mTvRefundMode.setText("退款至余额");
                        break;
                }
                // Status -1 and 3 both map to the awaiting-refund label, 1 to awaiting
                // confirmation, 2 to awaiting review and 4 to refunded; any other value, such as 0
                // or 5, shows the cannot-refund label.
                switch (refund.Status) {
                    case -1:
                        mTvRefundStatus.setText("待退款");
                        break;
                    case 1:
                        mTvRefundStatus.setText("待确认");
                        break;
                    case 2:
                        mTvRefundStatus.setText("待审核");
                        break;
                    case 3:
                        mTvRefundStatus.setText("待退款");
                        break;
                    case 4:
                        mTvRefundStatus.setText("已退款");
                        break;
                    default:
                        mTvRefundStatus.setText("不能退款");
                        break;
                }
                mTvRefundRemark.setText(refund.ApplyDesc);

                // The two sections are independent: a refund can be shown while the receive
                // section shows its placeholder, and the other way round.
                mTvNoRefund.setVisibility(View.GONE);
                mTvRefundInfo.setVisibility(View.VISIBLE);
            } else {
                mTvNoRefund.setVisibility(View.VISIBLE);
                mTvRefundInfo.setVisibility(View.GONE);
            }
        } else {
            // All four views are set explicitly, so no section stays visible from an earlier
            // result.
            mTvIncomeInfo.setVisibility(View.GONE);
            mTvRefundInfo.setVisibility(View.GONE);
            mTvNoCollect.setVisibility(View.VISIBLE);
            mTvNoRefund.setVisibility(View.VISIBLE);
        }
    }
}
