/*
 * Shows the invoice details of one order in a page fragment. The order arrives through the
 * arguments Bundle, and the presenter is asked for its invoice data the first time the page
 * becomes visible. The result comes back through orderInvoiceSuccess, which fills one of two
 * detail layouts or a single placeholder text. The view methods only forward to the base
 * fragment's toast, dialog and showPageState helpers, so the presenter decides when the loading,
 * empty, error or normal state appears.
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
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInvoice;
import com.example.ecrbtb.mvp.saleorder_list.presenter.OrderInvoicePresenter;
import com.example.ecrbtb.mvp.saleorder_list.view.IOrderInvoiceView;

public class OrderInvoiceFragment extends BasePageFragment implements IOrderInvoiceView {

    /**
     * Stays true until the first invoice request is sent from onSupportVisible, so later
     * visibility changes do not reload; retries go through retryLoading instead.
     */
    private boolean isInit = true;
    private OrderInvoicePresenter mPresenter;
    private Order mOrder;

    @InjectView(R.id.tv_no_invoice)
    TextView mTvNoInvoice;
    @InjectView(R.id.invoice_info)
    LinearLayout mLayoutInvoiceInfo;
    @InjectView(R.id.invoice_type)
    TextView mTvInvoiceType;
    @InjectView(R.id.title_type)
    TextView mTvTitleType;
    @InjectView(R.id.invoice_title)
    TextView mTvInvoiceTitle;
    @InjectView(R.id.layout_invoice_code)
    LinearLayout mLayoutInvoiceCode;
    @InjectView(R.id.invoice_code)
    TextView mTvInvoiceCode;
    @InjectView(R.id.invoice_content)
    TextView mTvInvoiceContent;
    @InjectView(R.id.company_name)
    TextView mTvCompanyName;
    @InjectView(R.id.tax_code)
    TextView mTvTaxCode;
    @InjectView(R.id.register_address)
    TextView mTvRegisterAddress;
    @InjectView(R.id.register_phone)
    TextView mTvRegisterPhone;
    @InjectView(R.id.open_bank)
    TextView mTvOpenBank;
    @InjectView(R.id.bank_account)
    TextView mTvBankAccount;
    @InjectView(R.id.post_address)
    TextView mTvPostAddress;
    @InjectView(R.id.common_invoice)
    LinearLayout mLayoutCommonInvoice;
    @InjectView(R.id.increment_invoice)
    LinearLayout mLayoutIncrementInvoice;

    /**
     * 初始化订单数据
     */
    public static OrderInvoiceFragment newInstance(Order order) {
        // The argument key "oder_data" must match the one read in initInstanceState, or mOrder
        // stays null and no request is ever made.
        Bundle args = new Bundle();
        OrderInvoiceFragment fragment = new OrderInvoiceFragment();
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
        // Kept in a field so onSupportVisible and retryLoading can call requestOrderInvoiceData on
        // the concrete presenter type.
        mPresenter = new OrderInvoicePresenter(this);
        return mPresenter;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_order_invoice;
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
        // Needs both a first visit and an order; if the order is null, isInit stays true and
        // nothing is loaded.
        if (isInit && mOrder != null) {
            isInit = false;
            mPresenter.requestOrderInvoiceData(mOrder);
        }
    }

    /**
     * 重试加载
     */
    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Unlike the first load, a retry ignores isInit and requests again each time the order is
        // present.
        if (mOrder != null) {
            mPresenter.requestOrderInvoiceData(mOrder);
        }
    }

    @Override
    public Context getOrderInvoiceContext() {
        return _mActivity;
    }

    @Override
    public void showNetErrorPage() {
        // A network failure both shows the toast and switches the page to the error state.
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
    public void orderInvoiceSuccess(OrderInvoice data) {
        // InvType 0 and a null result both fall to the no-invoice branch below; any other InvType
        // fills the details layout.
        if (data != null && data.InvType != 0) {
            // Only type 2 uses the VAT layout with company, tax, bank and mailing fields; every
            // other non-zero type, such as 1, is shown as a common invoice.
            if (data.InvType == 2) {
                // 增值税发票
                mTvInvoiceType.setText("增值税发票");
                mTvCompanyName.setText(data.Name);
                mTvTaxCode.setText(data.Code);
                mTvRegisterAddress.setText(data.Address);
                mTvRegisterPhone.setText(data.Tel);
                mTvOpenBank.setText(data.Bank);
                mTvBankAccount.setText(data.Account);
                mTvPostAddress.setText(data.PostAddress);

                // Exactly one of the two detail layouts is left visible, so switching types
                // between calls never leaves both shown.
                mLayoutCommonInvoice.setVisibility(View.GONE);
                mLayoutIncrementInvoice.setVisibility(View.VISIBLE);
            } else {
                // 普通发票
                mTvInvoiceType.setText("普通发票");
                // TaxpayerType 0 is a person, whose invoice has no code row; any other value, e.g.
                // 1, is treated as an organisation and shows the code row.
                if (data.TaxpayerType == 0) {// 个人
                    mTvTitleType.setText("个人");
                    mLayoutInvoiceCode.setVisibility(View.GONE);
                } else {// 单位
                    mTvTitleType.setText("单位");
                    mLayoutInvoiceCode.setVisibility(View.VISIBLE);
                }
                mTvInvoiceTitle.setText(data.InvTitle);
                mTvInvoiceCode.setText(data.Code);
                mTvInvoiceContent.setText(data.Content);

                mLayoutCommonInvoice.setVisibility(View.VISIBLE);
                mLayoutIncrementInvoice.setVisibility(View.GONE);
            }
            // Hide the placeholder text and reveal the details container, which holds whichever
            // layout was chosen above.
            mTvNoInvoice.setVisibility(View.GONE);
            mLayoutInvoiceInfo.setVisibility(View.VISIBLE);
        } else {
            // 不开发票或无发票信息
            if (data != null && data.InvType == 0) {
                // A result with InvType 0 means no invoice was requested; a null result means
                // there was no invoice information to show.
                mTvNoInvoice.setText("不开发票");
            } else {
                mTvNoInvoice.setText("无发票信息");
            }
            mTvNoInvoice.setVisibility(View.VISIBLE);
            mLayoutInvoiceInfo.setVisibility(View.GONE);
        }
    }
}
