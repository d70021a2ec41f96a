/*
 * Drives the supplier order confirmation screen: it lists the goods grouped by supplier, lets the
 * user pick an address, payment type, invoice, manual discount, coupon and points deduction, then
 * submits the order. The activity is the view of GenOrderPresenter. initData asks the presenter to
 * parse the order payload and load addresses, while IOrderView overrides such as
 * getSupplierOrderData, getPriceAndIntegral, getFreightData and getDeductionIntegral bring in
 * lists and totals. All amounts live in shared fields. Each change recomputes the product price in
 * getProductPrice, then the tax in updateInvoice, then the payable in setPaymentText, in that
 * order, because the payable adds the tax just stored.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order.adapter.IOrderListener;
import com.example.ecrbtb.mvp.order.adapter.OrderAdapter;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.bean.OrderData;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierOrder;
import com.example.ecrbtb.mvp.order.view.IOrderView;
import com.example.ecrbtb.mvp.order.widget.AddAddressDialog;
import com.example.ecrbtb.mvp.order.widget.CommonInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.IncrementInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.SelectCouponsDialog;
import com.example.ecrbtb.mvp.order.widget.ShoppingAddressDialog;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.mvp.supplier.genorder.presenter.GenOrderPresenter;
import com.example.ecrbtb.utils.InputFilterMinMax;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomInExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GenOrderActivity extends BaseActivity implements IOrderView, IOrderListener {

    /*标题*/
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    /*更多收货地址*/
    @InjectView(R.id.btn_other_address)
    Button mBtnOtherAddress;
    /*选择支付方式*/
    @InjectView(R.id.grid_pay_mode)
    NonScrollGridView mGridPayMode;
    /*普通发票按钮*/
    @InjectView(R.id.btn_common)
    Button mBtnCommon;
    /*增值税发票按钮*/
    @InjectView(R.id.btn_increment)
    Button mBtnIncrement;
    /*打折类型*/
    @InjectView(R.id.linear_discounttype)
    LinearLayout mLinearDiscountType;
    /*折扣率的布局*/
    @InjectView(R.id.linear_discount_rate)
    LinearLayout mLinearDiscountRate;
    /*折扣标题*/
    @InjectView(R.id.tv_discount_rate)
    TextView mTvDiscountRate;
    /*折扣金额*/
    @InjectView(R.id.et_discount_rate)
    EditText mEtDiscountRate;
    /*发票按钮的布局*/
    @InjectView(R.id.linear_invoicetype)
    LinearLayout mLinearInvoiceType;
    /*商品列表*/
    @InjectView(R.id.recycler_order)
    RecyclerView mRecyclerOrder;
    /*配送方式*/
    @InjectView(R.id.radioGroup_logistics)
    RadioGroup mRadioGroupLogistics;
    /*自提*/
    @SuppressWarnings("unused")
    @InjectView(R.id.radio_selfExtraction)
    RadioButton mRadioSelfExtraction;
    /*地址*/
    @InjectView(R.id.radio_address)
    RadioButton mRadioAddress;
    /*发票内容*/
    @InjectView(R.id.tv_invoice)
    TextView mTvInvoice;
    /*优惠卷布局*/
    @InjectView(R.id.layout_coupons)
    RelativeLayout mCouponLayout;
    /*优惠卷金额布局*/
    @InjectView(R.id.linear_coupons_amount)
    LinearLayout mCouponAmountLayout;
    /*优惠卷*/
    @InjectView(R.id.tv_coupons)
    TextView mTvCoupons;
    /*优惠卷金额*/
    @InjectView(R.id.tv_coupons_amount)
    TextView mTvCouponAmount;
    /*订单备注*/
    @InjectView(R.id.et_remarks)
    EditText mEtRemark;
    /*总的商品价格*/
    @InjectView(R.id.tv_total_price)
    TextView mTvTotalPrice;
    /*总的运费*/
    @InjectView(R.id.layout_total_freight)
    LinearLayout mLayoutTotalFreight;
    @InjectView(R.id.tv_total_freight)
    TextView mTvTotalFreight;
    /*打折的金额*/
    @InjectView(R.id.tv_discount_price)
    TextView mTvDiscountPrice;
    /*发票的金额*/
    @InjectView(R.id.tv_discount_tax)
    TextView mTvDiscountTax;
    /*展示抵扣的积分*/
    @InjectView(R.id.layout_integral)
    RelativeLayout mLayoutIntegral;
    @InjectView(R.id.tv_integral)
    TextView mTvIntegral;
    @InjectView(R.id.tv_integralPrice)
    TextView mTvIntegralPrice;
    /*复选框-使用积分抵扣*/
    @InjectView(R.id.cb_integral)
    CheckBox mCbIntegral;
    /*积分抵扣的布局*/
    @InjectView(R.id.layout_useIntegral)
    LinearLayout mLayoutUseIntegral;
    /*输入积分*/
    @InjectView(R.id.et_integral)
    EditText mEtUseIntegral;
    /*显示个人总积分*/
    @InjectView(R.id.tv_accountIntegral)
    TextView mTvAccountIntegral;
    /*实付款*/
    @InjectView(R.id.tv_payment)
    TextView mTvPayment;
    /*提交订单*/
    @InjectView(R.id.tv_commit)
    TextView mTvCommit;

    private static final String ORDER_DATA = "order_data";
    /**
     * Raw order payload from the launching intent; it stays empty when the extra is absent, and
     * initData then skips asking the presenter to parse it.
     */
    private String mOrderData = "";
    private GenOrderPresenter mPresenter;
    private OrderAdapter mAdapter;
    /**
     * Payment-type grid adapter built by initPayMode; it is null until a non-empty list arrives,
     * so switchPayMode depends on initPayMode having run first.
     */
    private BaseAdapter adapter;
    private AddAddressDialog addAddressDialog;
    private List<Address> mAddressList = new ArrayList<>();
    private CoreConfig coreConfig;
    /**
     * Invoice tax rates in percent, since updateInvoice divides by 100: the default 2.5 on a
     * product price of 200 gives a tax of 5. Both are replaced from the core config when one
     * exists.
     */
    private float mCommInvoice = 2f;
    private float mIncreInvoice = 2.5f;
    /**
     * Rate in force for the chosen invoice: 0 for none, otherwise a copy of mCommInvoice or
     * mIncreInvoice taken when an invoice dialog is confirmed.
     */
    private float mInvoice = 0;
    private String mProductIds = "";
    private String mProductInfo = "";
    /**
     * Mode 1 requests freight per supplier once an address is known and adds it to the payable.
     * Mode 2 takes freight from getPriceAndIntegral and shows it but leaves it out of the payable.
     */
    private int mFreightMode = 1;
    /**
     * Minimum payable for submission; 0 or less turns the check off.
     */
    private double mOrderLowestBuyMoney = 0;
    private int mAddressId;
    private Address mAddress = new Address();
    private int mInvoiceType = 0;//发票类型，0不需要发票，1普通发票，2增值税发票
    private int mPayType = 0;//付款方式
    private int mDiscountType = 0;//打折类型
    /**
     * Meaning follows mDiscountType: with type 1 it is a multiplier kept in (0, 1], with type 2 an
     * amount subtracted from the product price, and with type 0 it is ignored.
     */
    private double mDiscountRate = 0;//1或2的数值再相应地方显示
    private CommonInvoice mCommonInvoice;
    private IncrementInvoice mIncrementInvoices;
    //积分抵扣的
    private int mDeductionIntegral;//抵扣积分
    private double mDeductionTotal;//抵扣积分总金额
    private double mTotalPrice;//商品总的金额
    private double mDiscountAmount;//打折总金额
    private double mTotalFreight;//总运费
    private double mCouponTotal;//优惠卷金额
    private int mTotalQuantity;//商品总数量
    private int mTotalIntegral;//商品总的积分
    /*积分:账户积分*/
    private int accountIntegral;
    /**
     * deductionIntegral is the number of points actually applied, and it is the value submitted;
     * mDeductionIntegral is the presenter's cap. Likewise mDeductionTotal is the money applied and
     * deductionTotal the cap in money.
     */
    private int deductionIntegral;
    private double deductionTotal;/*最多可抵扣的金额*/
    /**
     * Money per point, so points times rate gives the deduction: 300 points at 0.01 deduct 3.00.
     */
    private float deductionRate;/*积分抵扣比例*/
    private double mTotalInvoice;/*税额*/
    private List<Coupon> allCouponList;
    private Coupon mSelectCoupon;
    /**
     * Index in mAddressList of the highlighted address; -1 until one is picked or matched by Id.
     */
    private int mCurrentPosition = -1;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (intent.hasExtra("oder_data")) {
            mOrderData = intent.getStringExtra("oder_data");
        }
    }

    /**
     * Sets up the toolbar, goods list, points checkbox and the two text watchers. Self pickup is
     * hidden here, while the coupon and freight rows are shown.
     */
    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("订单确认");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRecyclerOrder.setLayoutManager(manager);
        // Nested scrolling is off and auto-measure is on, so the list measures to its full content
        // instead of scrolling on its own.
        mRecyclerOrder.setHasFixedSize(true);
        mRecyclerOrder.setNestedScrollingEnabled(false);
        mAdapter = new OrderAdapter(mContext, new ArrayList<MultiItemEntity>());
        mRecyclerOrder.setAdapter(mAdapter);
        mRecyclerOrder.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)));
        mAdapter.setOrderListener(this);
        mRadioSelfExtraction.setVisibility(View.GONE);
        mCouponLayout.setVisibility(View.VISIBLE);
        mLayoutTotalFreight.setVisibility(View.VISIBLE);
        // Ticking applies the smaller of the account points and the presenter's cap; unticking
        // clears the applied deduction.
        mCbIntegral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    useIntegral(accountIntegral, mDeductionIntegral);
                } else {
                    unUseIntegral(mDeductionIntegral);
                }
            }
        });
        //折扣率的输入框跟随监听
        mEtDiscountRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString().trim();
                // Empty or unparsable text reads as 0 before the type-specific clamp below.
                if (!TextUtils.isEmpty(temp)) {
                    try {
                        mDiscountRate = Double.parseDouble(temp);
                    } catch (NumberFormatException e) {
                        mDiscountRate = 0;
                    }
                } else {
                    mDiscountRate = 0;
                }
                // With type 1, any value outside (0, 1] becomes 1, including an empty field read
                // as 0, so no reduction applies. With type 2 the amount is capped at what remains
                // after the discount amount, points and coupon: 100 - 10 - 0 - 5 = 85, so an entry
                // of 90 counts as 85. Only mDiscountRate is clamped; the text in the field is not
                // rewritten.
                if (mDiscountType == 1) { //打折
                    mDiscountRate = (mDiscountRate > 0 && mDiscountRate <= 1) ? mDiscountRate : 1;
                } else if (mDiscountType == 2) {//立减
                    double prodPrice = mTotalPrice - mDiscountAmount - mDeductionTotal - mCouponTotal;
                    mDiscountRate = mDiscountRate > 0 ? (mDiscountRate <= prodPrice ? mDiscountRate : prodPrice) : 0;
                }
                // Tax is recomputed before the payable because setPaymentText adds mTotalInvoice.
                updateInvoice();
                setPaymentText();
            }
        });

        mEtUseIntegral.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                if (!TextUtils.isEmpty(temp)) {
                    // The field is assumed to hold digits only. Text that cannot be parsed, such as
                    // a value too large for an int, is treated as the largest int and clamped below.
                    int inputIntegral;
                    try {
                        inputIntegral = Integer.parseInt(temp);
                    } catch (NumberFormatException e) {
                        inputIntegral = Integer.MAX_VALUE;
                    }
                    // The cap is the smaller of the account balance and the presenter's maximum.
                    int integral = accountIntegral > mDeductionIntegral ? mDeductionIntegral : accountIntegral;
                    if (inputIntegral <= integral) {
                        deductionIntegral = inputIntegral;
                        mDeductionTotal = deductionIntegral * deductionRate;
                        mTvIntegralPrice.setText("¥-" + MoneyUtil.convertMoneyFormat(mDeductionTotal));
                    } else {
                        deductionIntegral = integral;
                        mDeductionTotal = deductionIntegral * deductionRate;
                        mTvIntegralPrice.setText("¥-" + MoneyUtil.convertMoneyFormat(mDeductionTotal));
                        // Rewriting the field runs this watcher again with the capped value, which
                        // then takes the first branch. With balance 500, cap 300 and an entry of
                        // 400, the field becomes 300.
                        mEtUseIntegral.setText(deductionIntegral + "");
                        mEtUseIntegral.setSelection(mEtUseIntegral.getText().length());
                        showToast("您最多能输入" + integral + "积分抵扣！");
                    }
                } else {
                    // An empty field applies no points.
                    mTvIntegralPrice.setText("¥0.00");
                    deductionIntegral = 0;
                    mDeductionTotal = 0;
                }
                updateInvoice();
                setPaymentText();
            }
        });
    }


    @Override
    protected void initData() {
        // Relies on mPresenter having been set by initPresenter. Config values override the field
        // defaults only when a core config exists.
        super.initData();
        //获取核心配置参数
        coreConfig = MyApplication.getInstance().getCoreConfig();
        //运费计费模式、发票税率、最低下单金额
        if (coreConfig != null) {
            mFreightMode = coreConfig.FreightMode;
            mCommInvoice = coreConfig.PTInvoiceRate;
            mIncreInvoice = coreConfig.ZZInvoiceRate;
            mOrderLowestBuyMoney = coreConfig.OrderLowestBuyMoney;
        }
        //获取积分抵扣比例
        IntegralRule integralRule = MyApplication.getInstance().getIntegralRule();
        deductionRate = integralRule.DeductRate;
        //获取订单数据
        if (!TextUtils.isEmpty(mOrderData)) {
            mPresenter.handlerOrderData(mOrderData);
        }
        //初始化地址，获取地址数据
        mPresenter.initDefaultAddress();
        // false makes getAddressListData only store the list, without selecting an address or
        // opening the picker.
        mPresenter.getAddressListData(false);
        //初始化是否可开发票
        mPresenter.initIsInvice();
        //初始化数据 商品总价,打折,以及增票率,发票金额,所有商品总金额
        mTotalPrice = 0;
        mDiscountAmount = 0;
        mInvoice = 0;
        updateTotalPrice();
        updateDiscount();
        updateInvoice();
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new GenOrderPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_supplier_order;
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager manager = new SystemBarTintManager(this);
        manager.setStatusBarTintEnabled(true);
        manager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected int getRootView() {
        return R.id.rl_container;
    }

    @OnClick({R.id.tv_commit, R.id.tv_add_address, R.id.btn_other_address, R.id.btn_no_need, R.id.btn_common, R.id.btn_increment, R.id.btn_no_discount, R.id.btn_discount, R.id.btn_sale})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_address: //新增收货地址
                // The dialog is kept in a field because onSuccessAddAddress dismisses it once the
                // presenter reports success.
                addAddressDialog = new AddAddressDialog(mContext, null);
                addAddressDialog.show();
                addAddressDialog.setOnAddAddress(new AddAddressDialog.IAddAddress() {
                    @Override
                    public void onIAddAddress(Address address) {
                        mPresenter.commitAddAddress(address);
                        KeyBoardUtil.closeKeyboard(addAddressDialog);
                    }
                });
                break;
            case R.id.tv_commit://提交订单
                // Delivery is 0 only when the checked radio is the self-pickup one. Any other
                // state, including nothing checked, counts as delivery and needs an address with a
                // non-zero Id.
                int isDelivery = mRadioSelfExtraction.getId() == mRadioGroupLogistics.getCheckedRadioButtonId() ? 0 : 1;//1:选择地址；0：选择自提;默认选择地址
                if (isDelivery == 1 && mAddress.Id == 0) {
                    showToast("客官,请选择收货地址");
                    return;
                }
                double productPrice = getProductPrice();
                // Uses the same formula as setPaymentText. Product 85, tax 2.125 at 2.5 percent
                // and freight 10 in mode 1 give 97.125, which fails a minimum of 100.
                double mPayPrice = productPrice + mTotalInvoice + (mFreightMode == 2 ? 0 : mTotalFreight);
                if (mOrderLowestBuyMoney > 0 && (mPayPrice < mOrderLowestBuyMoney)) {
                    showToast("订单信息提交失败\n" + "订单金额未达到系统要求的最小下单金额" + MoneyUtil.convertMoneyFormat(mOrderLowestBuyMoney) + "元，不能提交该订单");
                    return;
                }
                // The builder collects the current screen state; CouponIds is empty when no coupon
                // is selected, and the supplier orders come from the adapter.
                OrderData orderData = new OrderData.Builder().ProductId(mProductIds)
                        .ProductInfo(mProductInfo)
                        .AddressData(mAddress)
                        .IsDelivery(isDelivery).PayType(mPayType).PayPrice(mPayPrice)
                        .InvoiceType(mInvoiceType).DiscountType(mDiscountType).DiscountRate(mDiscountRate)
                        .SupplierOrders(mAdapter.getSupplierOrderList()).CommonInvoice(mCommonInvoice).IncrementInvoices(mIncrementInvoices)
                        .DeductionIntegral(deductionIntegral)
                        .CouponIds(mSelectCoupon != null ? String.valueOf(mSelectCoupon.CouponsId) : "")
                        .BuyRemark(mEtRemark.getText().toString().trim()).build();
                mPresenter.commitOrderData(orderData);
                break;
            case R.id.btn_other_address://更多收货地址
                if (mAddressList == null || mAddressList.isEmpty()) {
                    showToast("无收货地址");
                    return;
                }
                // Preselects the current address in the picker by matching Id; if nothing matches,
                // mCurrentPosition keeps its previous value.
                if (mAddress != null && mAddress.Id != 0) {
                    for (int i = 0; i < mAddressList.size(); i++) {
                        if (mAddress.Id == mAddressList.get(i).Id) {
                            mCurrentPosition = i;
                            break;
                        }
                    }
                }
                final ShoppingAddressDialog shoppingAddressDialog = new ShoppingAddressDialog(mContext, mAddressList, null);
                shoppingAddressDialog.show();
                shoppingAddressDialog.setItemChecked(mCurrentPosition);
                shoppingAddressDialog.setOnSelectedListener(new ShoppingAddressDialog.OnSelectedListener() {
                    @Override
                    public void onSelectedListener(int position, Address address) {
                        mCurrentPosition = position;
                        initAddress(address);
                        shoppingAddressDialog.dismiss();
                    }
                });
                break;
            case R.id.btn_no_need://不开发票
                // Clearing the rate makes updateInvoice yield zero tax.
                switchInvoice(mLinearInvoiceType, R.id.btn_no_need);
                //更新发票信息
                mInvoiceType = 0;
                mInvoice = 0;
                updateInvoice();
                setPaymentText();
                break;
            case R.id.btn_common://普通发票
                final CommonInvoiceDialog commonInvoiceDialog = new CommonInvoiceDialog(mContext, null);
                // The saved invoice, or a default with Type 0, an empty title and content 明细,
                // seeds the dialog. The invoice type and rate change only on confirm; dismissing
                // the dialog leaves the previous type and rate in force.
                mCommonInvoice = mPresenter.findCommonInvoice();
                if (mCommonInvoice == null) {
                    mCommonInvoice = new CommonInvoice();
                    mCommonInvoice.Type = 0;
                    mCommonInvoice.Rise = "";
                    mCommonInvoice.Content = "明细";
                }
                commonInvoiceDialog.initView(mCommonInvoice);
                commonInvoiceDialog.show();
                commonInvoiceDialog.setOnConfirmListener(new CommonInvoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener(CommonInvoice commonInvoice) {
                        switchInvoice(mLinearInvoiceType, R.id.btn_common);
                        KeyBoardUtil.closeKeyboard(commonInvoiceDialog);
                        //更新发票信息
                        mInvoiceType = 1;
                        mCommonInvoice = commonInvoice;
                        mInvoice = mCommInvoice;
                        // The confirmed invoice is saved through the presenter so it can seed the
                        // dialog next time.
                        mPresenter.saveOrUpdateCommonInvoice(mCommonInvoice);
                        updateInvoice();
                        setPaymentText();
                    }
                });
                break;
            case R.id.btn_increment://增值发票
                final IncrementInvoiceDialog incrementInvoiceDialog = new IncrementInvoiceDialog(mContext, null);
                // A blank IncrementInvoice seeds the dialog when none is saved; type 2 and the
                // increment rate apply only on confirm.
                mIncrementInvoices = mPresenter.findIncrementInvoice();
                if (mIncrementInvoices == null) {
                    mIncrementInvoices = new IncrementInvoice();
                }
                incrementInvoiceDialog.initView(mIncrementInvoices);
                incrementInvoiceDialog.show();
                incrementInvoiceDialog.setOnConfirmListener(new IncrementInvoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener(IncrementInvoice incrementInvoice) {
                        switchInvoice(mLinearInvoiceType, R.id.btn_increment);
                        KeyBoardUtil.closeKeyboard(incrementInvoiceDialog);
                        //更新发票信息
                        mInvoiceType = 2;
                        mIncrementInvoices = incrementInvoice;
                        mInvoice = mIncreInvoice;
                        mPresenter.saveOrUpdateIncrementInvoice(mIncrementInvoices);
                        updateInvoice();
                        setPaymentText();
                    }
                });
                break;
            case R.id.btn_no_discount://不打折
                // The type is set before the field is cleared because setText fires the discount
                // watcher, which must see the new type. With type 0 it leaves the rate 0 and
                // recomputes tax and payable.
                mDiscountType = 0;
                mDiscountRate = 0;
                mEtDiscountRate.setText("");
                switchInvoice(mLinearDiscountType, R.id.btn_no_discount);
                mLinearDiscountRate.setVisibility(View.GONE);
                break;
            case R.id.btn_discount://打折
                mDiscountType = 1;
                switchInvoice(mLinearDiscountType, R.id.btn_discount);
                mTvDiscountRate.setText("打折率");
                mEtDiscountRate.setHint("如八五折输入小数0.85");
                // Clearing the field fires the watcher with type 1, which turns the empty value
                // into a rate of 1, so nothing is taken off until a valid rate is typed. The
                // filter is installed after the clearing.
                mDiscountRate = 0;
                mEtDiscountRate.setText("");
                mEtDiscountRate.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, 1.0)});
                mLinearDiscountRate.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_sale://立减
                mDiscountType = 2;
                switchInvoice(mLinearDiscountType, R.id.btn_sale);
                mTvDiscountRate.setText("立减金额");
                mEtDiscountRate.setHint("请输入减价金额");
                mDiscountRate = 0;
                mEtDiscountRate.setText("");
                // The bound given to the amount filter is the price left after discount, points
                // and coupon at the moment this button is pressed.
                double subtractPrice = mTotalPrice - mDiscountAmount - mDeductionTotal - mCouponTotal;
                mEtDiscountRate.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, subtractPrice)});
                mLinearDiscountRate.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void getFreightData(int supplierId, double freight) {
        // The adapter stores this supplier's freight and returns the new total across suppliers,
        // which then drives the freight label and payable.
        mTotalFreight = mAdapter.updateSupplierFreight(supplierId, freight);
        updateInvoice();
        updateFreight();
        setPaymentText();
    }

    /**
     * 发票或打折按钮被点击以后的状态管理
     */
    public void switchInvoice(ViewGroup mGroup, int viewId) {
        // Shared by the invoice and discount button rows. The invoice text changes only for the
        // three invoice ids, so discount ids just restyle their row.
        switchViewGroupBtn(mGroup, viewId);
        if (viewId == R.id.btn_no_need) {
            mTvInvoice.setText("你已经选择不开具发票！");
        } else if (viewId == R.id.btn_common) {
            mTvInvoice.setText("你已经选择开普通发票！");
        } else if (viewId == R.id.btn_increment) {
            mTvInvoice.setText("你已经选择开增值税发票！");
        }
    }


    /**
     * Highlights the child whose id matches and resets all others; every child of mGroup must be a
     * Button, since each one is cast.
     */
    public void switchViewGroupBtn(ViewGroup mGroup, int viewId) {
        for (int i = 0; i < mGroup.getChildCount(); i++) {
            if (viewId == mGroup.getChildAt(i).getId()) {
                mGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_click_bg);
                ((Button) mGroup.getChildAt(i)).setTextColor(Color.parseColor("#ff4242"));
            } else {
                mGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_bg);
                ((Button) mGroup.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
            }
        }
    }

    /**
     * 支付的哪中模式
     */
    public void switchPayMode(List<PayType> payTypes, int index) {
        // Only the tapped entry ends up checked, and its Id becomes the payment type; redrawing
        // the grid shows the new highlight.
        for (int i = 0; i < payTypes.size(); i++) {
            if (i == index) {
                payTypes.get(i).IsChecked = true;
                mPayType = payTypes.get(i).Id;
            } else {
                payTypes.get(i).IsChecked = false;
            }
        }
        //刷新
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    @Override
    public Context getOrderContext() {
        return mContext;
    }

    @Override
    public void getAddressListData(List<Address> addresses, boolean isOther) {
        mAddressList = addresses;
        // isOther is true after a new address is saved. With exactly one address it is selected
        // directly; otherwise the picker opens through a simulated click on btn_other_address,
        // which shows a toast when the list is empty.
        if (isOther) {
            if (mAddressList != null) {
                if (mAddressList.size() == 1) {//一个地址，默认地址
                    mCurrentPosition = 0;
                    initAddress(mAddressList.get(mCurrentPosition));
                } else {//其他地址
                    mBtnOtherAddress.performClick();
                }
            }
        }
    }

    @Override
    public void initAddress(Address address) {
        // Stores the address and shows name, phone and region parts, skipping empty ones. Freight
        // is then recomputed because it depends on the address id.
        mAddress = address;
        mAddressId = address.Id;
        mRadioAddress.setText(new StringBuilder()
                .append(TextUtils.isEmpty(address.Name) ? "" : address.Name)
                .append(TextUtils.isEmpty(address.Mobile) ? "" : "（" + address.Mobile + "）").append('\n')
                .append(TextUtils.isEmpty(address.Province) ? "" : address.Province)
                .append(TextUtils.isEmpty(address.City) ? "" : " " + address.City)
                .append(TextUtils.isEmpty(address.Area) ? "" : " " + address.Area)
                .append(TextUtils.isEmpty(address.Address) ? "" : " " + address.Address)
                .toString());
        //获取供应商运费计算
        getSupplierFreight();
    }

    /*获取供应商运费计算*/
    @SuppressWarnings("unused")
    private void getSupplierFreight() {
        // Runs only in freight mode 1 with items loaded. Each item of type 2 is a SupplierOrder
        // and gets its own freight request for the current address id.
        if (mFreightMode == 1 && mAdapter.getItemCount() > 0) {
            List<MultiItemEntity> multiItemEntityList = mAdapter.getData();
            for (MultiItemEntity itemEntity : multiItemEntityList) {
                int itemType = itemEntity.getItemType();
                if (itemType == 2) {
                    SupplierOrder supplierOrder = (SupplierOrder) itemEntity;
                    mPresenter.getFreightData(supplierOrder, mAddressId);
                }
            }
        }
    }

    @SuppressWarnings({"unused", "WrongConstant"})
    @Override
    public void getDeductionIntegral(int deduction, int deductionIntegral, double deductionTotal) {
        // deduction is the account balance, while deductionIntegral and deductionTotal are the
        // presenter's cap in points and money. The row appears only when both the balance and the
        // cap are positive.
        accountIntegral = deduction;
        mDeductionIntegral = deductionIntegral;
        this.deductionTotal = deductionTotal;
        if (mDeductionIntegral > 0 && deduction > 0) {
            mLayoutIntegral.setVisibility(View.VISIBLE);
            mTvIntegral.setText("使用" + deductionIntegral + "积分抵扣" + MoneyUtil.convertMoneyFormat(deductionTotal) + "元");
            mTvIntegralPrice.setText("¥0.00");
        } else {
            mLayoutIntegral.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("WrongConstant")
    @Override
    public void useIntegral(int deduction, int maxDeductionIntegral) {
        // Applies the smaller of balance and cap: balance 500, cap 300 and rate 0.01 give 300
        // points and ¥-3.00.
        deductionIntegral = deduction > maxDeductionIntegral ? maxDeductionIntegral : deduction;
        mDeductionTotal = deductionIntegral * deductionRate;
        mLayoutUseIntegral.setVisibility(View.VISIBLE);
        mTvIntegral.setVisibility(View.GONE);
        mEtUseIntegral.setFocusable(true);
        mEtUseIntegral.setFocusableInTouchMode(true);
        mEtUseIntegral.requestFocus();
        //弹出积分输入框的软键盘
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(GenOrderActivity.INPUT_METHOD_SERVICE);
        // The soft keyboard is toggled so the points can be edited at once.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // Setting the text fires the points watcher, which applies the same cap and recomputes tax
        // and payable.
        mEtUseIntegral.setText(String.valueOf(deductionIntegral));
        mEtUseIntegral.setSelection(mEtUseIntegral.getText().length());
        mTvIntegralPrice.setText("¥-" + MoneyUtil.convertMoneyFormat(mDeductionTotal));
        mTvAccountIntegral.setText("你有" + deduction + "积分，可用" + (maxDeductionIntegral <= deduction ? maxDeductionIntegral : deduction) + "积分");
        updateInvoice();
        setPaymentText();
    }

    @SuppressWarnings("WrongConstant")
    @Override
    public void unUseIntegral(int maxDeductionIntegral) {
        // Restores the offer text from the cap values and zeroes the applied points and money,
        // then recomputes tax and payable.
        mTvIntegral.setVisibility(View.VISIBLE);
        mLayoutUseIntegral.setVisibility(View.GONE);
        if (maxDeductionIntegral > 0) {
            mTvIntegral.setText("使用" + maxDeductionIntegral + "积分抵扣" + MoneyUtil.convertMoneyFormat(deductionTotal) + "元");
        }
        mTvIntegralPrice.setText("¥0.00");
        mDeductionTotal = 0;
        deductionIntegral = 0;
        updateInvoice();
        setPaymentText();
    }

    @Override
    public void initPayMode(final List<PayType> payTypes) {
        //初始化数据默认选择一个支付方式
        if (payTypes != null && !payTypes.isEmpty()) {
            // The first type is preselected. With a null or empty list no adapter is built and
            // mPayType stays 0.
            payTypes.get(0).IsChecked = true;
            mPayType = payTypes.get(0).Id;
            adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return payTypes.size();
                }

                @Override
                public Object getItem(int position) {
                    return payTypes.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    final PayType payType = payTypes.get(position);
                    // Each row is inflated fresh, with convertView not reused. The button colours
                    // mirror IsChecked, and its click passes this row's position to switchPayMode.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_paymodel, parent, false);
                    Button payModelBtn = (Button) view.findViewById(R.id.btn_paymodel);
                    payModelBtn.setText(payType.TypeName);
                    if (payType.IsChecked) {
                        payModelBtn.setTextColor(Color.parseColor("#ff4242"));
                        payModelBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
                    } else {
                        payModelBtn.setTextColor(Color.parseColor("#393939"));
                        payModelBtn.setBackgroundResource(R.mipmap.ic_button_bg);
                    }
                    payModelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //传值，控制选中背景
                            switchPayMode(payTypes, position);
                        }
                    });
                    return view;
                }
            };
            mGridPayMode.setAdapter(adapter);
        }
    }

    @Override
    public void showNetError() {
        showToast("客官,你的网络不给力!");
    }


    @Override
    public void showSweetDialog() {
        showSweetAlertDialog("正在提交...");
    }

    @Override
    public void showResponseError(String error) {
        showToast(error);
        dismissSweetAlertDialog();
    }

    @Override
    public void onSuccessAddAddress(String success) {
        showToast(success);
        // Reloads addresses with isOther true so the new address is selected or the picker opens;
        // the dialog dismissed here is the one opened from tv_add_address.
        mPresenter.getAddressListData(true);
        dismissSweetAlertDialog();
        addAddressDialog.dismiss();
    }

    @Override
    public void getSupplierOrderData(List<SupplierOrder> lists) {
        // A null list becomes empty so the adapter is cleared. The presenter turns the supplier
        // orders into list items, then freight is requested for each supplier.
        if (lists == null) {
            lists = new ArrayList<>();
        }
        mAdapter.setNewData(mPresenter.handlerMultiItemEntityData(lists));
        //获取供应商运费计算
        getSupplierFreight();
    }

    @SuppressWarnings("WrongConstant")
    @Override
    public void getCouponsData(List<Coupon> lists) {
        // A non-empty list replaces the stored coupons with those whose IsShow is 1, while null or
        // empty input keeps the previous list. The amount row and its tap handler follow whether
        // any coupon remains.
        if (lists != null && !lists.isEmpty()) {
            if (allCouponList == null) {
                allCouponList = new ArrayList<>();
            }
            if (!allCouponList.isEmpty()) {
                allCouponList.clear();
            }
            for (Coupon coupon : lists) {
                if (coupon.IsShow == 1) {
                    allCouponList.add(coupon);
                }
            }
        }
        if (allCouponList == null || allCouponList.isEmpty()) {
            mCouponAmountLayout.setVisibility(View.GONE);
        } else {
            mCouponAmountLayout.setVisibility(View.VISIBLE);
        }
        mTvCoupons.setText(allCouponList != null && allCouponList.size() > 0 ? "有优惠券可用" : "暂无可用优惠劵");
        mCouponAmountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (allCouponList == null || allCouponList.isEmpty()) {
                    return;
                }
                openSelectCoupons("", allCouponList);
            }
        });

    }

    @SuppressWarnings("WrongConstant")
    @Override
    public void getPriceAndIntegral(int totalQuantity, double totalPrice, double totalDiscountAmount, int totalIntegral, double convertFreight) {
        // The presenter's totals replace the stored ones. Freight is taken from here only in mode
        // 2, since mode 1 collects it per supplier through getFreightData.
        mTotalQuantity = totalQuantity;
        mTotalPrice = totalPrice;
        mTotalIntegral = totalIntegral;
        mDiscountAmount = totalDiscountAmount;
        if (mFreightMode == 2) {
            mTotalFreight = convertFreight;
        }
        updateTotalPrice();
        updateDiscount();
        updateFreight();
        updateInvoice();
        setPaymentText();
    }

    @Override
    public String getPriceRules(double actualPrice, int totalIntegral) {
        // Delegates to the presenter for the text of a price with its point total; setPaymentText
        // shows the result.
        return mPresenter.getPriceRules(actualPrice, totalIntegral);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getProductIdsAndInfo(String prodIds, String prodInfo) {
        mProductIds = prodIds;
        mProductInfo = prodInfo;
    }

    @Override
    public void disableCommit() {
        // Blocks repeat submissions while the request is pending; enableCommit restores the label
        // and clickability.
        mTvCommit.setText("提交中……");
        mTvCommit.setClickable(false);
    }

    @Override
    public void enableCommit() {
        mTvCommit.setText(getString(R.string.commit_order));
        mTvCommit.setClickable(true);
    }

    @Override
    public void showCommitError(String error) {
        enableCommit();
        dismissSweetAlertDialog();
        showToast(error);
    }


    @SuppressWarnings("unchecked")
    @Override
    public void showCommitSuccess(final String payResult) {
        enableCommit();
        dismissSweetAlertDialog();
        // The cart count drops by mTotalQuantity, hence the negative value, and a second event
        // asks the cart to refresh.
        EventBus.getDefault().post(new ShoppingCartEvent(-mTotalQuantity));
        EventBus.getDefault().post(new UpdateCartEvent());
        List<MultiItemEntity> multiItemEntityList = mAdapter.getData();
        if (multiItemEntityList != null && !multiItemEntityList.isEmpty()) {
            List<Goods> mList = new ArrayList<>();
            for (MultiItemEntity itemEntity : multiItemEntityList) {
                int itemType = itemEntity.getItemType();
                // Items of type 1 are Goods. Each gets an UpdateProductEvent with 0, and the whole
                // set goes to the presenter for deletion.
                if (itemType == 1) {
                    Goods goods = (Goods) itemEntity;
                    mList.add(goods);
                    EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), goods.SupplierId, goods.ProductId, 0));
                }
            }
            mPresenter.deleteOrderGoods(mList);
        }
        final MaterialDialog dialog = new MaterialDialog(mContext);
        // Back presses and outside taps cannot close the dialog, so one of its two buttons must be
        // chosen. The first returns; the second opens the cashier page with payResult in the data
        // query. Both finish the activity 500 ms after dismissing.
        dialog.btnNum(2).title("操作提示").content("订单提交成功，请选择下一步操作").btnText("返回代下单", "去收款").showAnim(new ZoomInEnter()).dismissAnim(new ZoomInExit());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishActivityWithAnimaion();
                    }
                }, 500);
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Intent intent = new Intent(mContext, MerchantWebActivity.class);
                intent.putExtra("merchant_url", Constants.BASE_URL + "Pay/Cashier.aspx?data=" + payResult);
                startActivityWithAnimation(intent);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishActivityWithAnimaion();
                    }
                }, 500);
            }
        });
        dialog.show();
    }

    @SuppressWarnings("WrongConstant")
    @Override
    public void initIsInvice(boolean isInvice) {
        // Without invoice permission only the no-invoice option remains visible.
        mBtnCommon.setVisibility(isInvice ? View.VISIBLE : View.GONE);
        mBtnIncrement.setVisibility(isInvice ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openSelectCoupons(String types, final List<Coupon> coupons) {
        if (coupons != null && !coupons.isEmpty()) {
            final SelectCouponsDialog selectCouponsDialog = new SelectCouponsDialog(mContext, types, coupons, null);
            selectCouponsDialog.show();
            selectCouponsDialog.setOnSelectedListener(new SelectCouponsDialog.OnSelectedListener() {
                @Override
                public void onSelectedListener(int position, String unit, List<Coupon> mContents) {
                    // Tapping the checked coupon unchecks it, and tapping another checks it and
                    // unchecks the rest, so at most one coupon is selected.
                    for (int i = 0; i < coupons.size(); i++) {
                        if (i == position) {
                            if (coupons.get(i).IsChecked) {
                                coupons.get(i).IsChecked = false;
                                //取消选中
                                mSelectCoupon = null;
                                mCouponTotal = 0;
                            } else {
                                coupons.get(i).IsChecked = true;
                                //选中
                                mSelectCoupon = coupons.get(position);
                                mCouponTotal = mSelectCoupon.DiscountAmount;
                            }
                        } else {
                            coupons.get(i).IsChecked = false;
                        }
                    }
                    //校验优惠卷金额
                    double price = getProductPrice();
                    // The coupon is kept only while the remaining product price stays positive.
                    // Otherwise it is dropped, the amount shows as unused, and the tax and
                    // payment are recomputed.
                    if (mCouponTotal > 0 && price > 0) {
                        mTvCouponAmount.setText("-¥" + MoneyUtil.convertMoneyFormat(mCouponTotal));
                        mTvCouponAmount.setTextColor(Color.parseColor("#ff4242"));
                        updateInvoice();
                        setPaymentText();
                    } else {
                        if (price < 0) {
                            showToast("优惠金额大于了订单金额（不含运费）");
                        }
                        if (mSelectCoupon != null) {
                            mSelectCoupon.IsChecked = false;
                            mSelectCoupon = null;
                        }
                        mCouponTotal = 0;
                        mTvCouponAmount.setText("未使用");
                        mTvCouponAmount.setTextColor(Color.parseColor("#696969"));
                        updateInvoice();
                        setPaymentText();
                    }
                }
            });
        } else {
            showToast("无可用优惠券");
        }
    }


    @Override
    public String getProductPrice(double productPrice, int totalIntegral) {
        // Formats a given price and point total through the same presenter rule as the payable.
        return getPriceRules(productPrice, totalIntegral);
    }

    /**
     * 更新总的商品价格
     */
    public void updateTotalPrice() {
        mTvTotalPrice.setText("¥" + MoneyUtil.convertMoneyFormat(mTotalPrice));
    }

    /**
     * 更新打折的金额
     */
    public void updateDiscount() {
        mTvDiscountPrice.setText("¥" + MoneyUtil.convertMoneyFormat(mDiscountAmount));
    }

    /**
     * 实际的商品金额
     */
    @SuppressWarnings("UnusedReturnValue")
    private double getProductPrice() {
        // Price before tax and freight: total minus discount amount, points money and coupon, then
        // the manual discount. For example 200 - 20 - 3 - 10 = 167; type 1 at 0.9 gives 150.3, and
        // type 2 with 17 gives 150.
        double prodPrice = mTotalPrice - mDiscountAmount - mDeductionTotal - mCouponTotal;
        //计算打折（0：不打折，1：打折，2：立减）
        if (mDiscountType > 0) {
            if (mDiscountType == 1) {
                prodPrice = prodPrice * mDiscountRate;
            } else if (mDiscountType == 2) {
                prodPrice = prodPrice - mDiscountRate;
            }
        }
        return prodPrice;
    }

    /**
     * 更新总的运费
     */
    public void updateFreight() {
        mTvTotalFreight.setText("¥" + MoneyUtil.convertMoneyFormat(mTotalFreight));
    }

    /**
     * 更新发票
     */
    public void updateInvoice() {
        double productPrice = getProductPrice();
        // mInvoice is a percentage, so 150 at 2.5 gives a tax of 3.75.
        mTotalInvoice = productPrice * mInvoice / 100;
        mTvDiscountTax.setText("¥" + MoneyUtil.convertMoneyFormat(mTotalInvoice));
    }

    /**
     * 更新实付款
     */
    public void setPaymentText() {
        double productPrice = getProductPrice();
        //=商品价格+运费+税额
        double payPrice = productPrice + mTotalInvoice + (mFreightMode == 2 ? 0 : mTotalFreight);
        String temp = getPriceRules(MoneyUtil.formatDouble1(payPrice), mTotalIntegral);
        //文字颜色处理:创建一个SpannableString对象
        SpannableString span = new SpannableString("实付款：" + temp);
        //设置文字的前景色
        ForegroundColorSpan r_span = new ForegroundColorSpan(Color.parseColor("#ff4242"));
        // Start index 4 skips the four-character prefix 实付款：, so only the amount is coloured.
        span.setSpan(r_span, 4, span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvPayment.setText(span);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the injected view fields through the injector's reset.
        ButterKnife.reset(this);
    }
}
