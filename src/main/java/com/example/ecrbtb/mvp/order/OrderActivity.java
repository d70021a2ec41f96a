/*
 * Shows the order confirmation screen and keeps its running money totals. An order string from the
 * launching intent is handed to OrderPresenter, which calls back through IOrderView to fill
 * suppliers, prices, integral, coupons, pay modes, invoice permission and addresses. Every change
 * to product price, discount, integral deduction, coupon, invoice rate or freight first recomputes
 * the invoice tax in updateInvoice and then the amount due in setPaymentText; that order matters
 * because the amount due reads mTotalInvoice. Submitting checks the address and the minimum amount
 * and builds an OrderData. On success the screen posts cart and product update events, deletes the
 * ordered goods and opens the web cashier.
 */
package com.example.ecrbtb.mvp.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.example.ecrbtb.mvp.order.presenter.OrderPresenter;
import com.example.ecrbtb.mvp.order.view.IOrderView;
import com.example.ecrbtb.mvp.order.widget.AddAddressDialog;
import com.example.ecrbtb.mvp.order.widget.CommonInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.IncrementInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.SelectCouponsDialog;
import com.example.ecrbtb.mvp.order.widget.ShoppingAddressDialog;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderActivity extends BaseActivity implements IOrderView,IOrderListener {

    /**
     * Empty unless the intent carried the extra. initData only asks the presenter to parse it when
     * it is non-empty.
     */
    private String mOrderData = "";     //接收数据
    private List<Address> mAddressList = new ArrayList<>();     //收货地址数据
    /**
     * Rates are percentages: updateInvoice divides by 100, so 2.0 means 2% of the payable product
     * price. coreConfig in initData can replace both defaults.
     */
    private float mCommInvoice = 2.0f;      //普通发票税收
    private float mIncreInvoice = 2.5f;     //增值发票税收
    /**
     * The rate actually charged. It is set to 0, mCommInvoice or mIncreInvoice only when an
     * invoice choice is confirmed.
     */
    private float mInvoice = 0.0f;      //当前选择的发票税收（初始为不开发票税收）
    private String mProductIds="";
    private String mProductInfo = "";
    /**
     * Mode 1 requests freight per supplier from the presenter after an address is known. Mode 2
     * takes one freight figure from getPriceAndIntegral, shows it, but leaves it out of the amount
     * due.
     */
    private int mFreightMode = 1;//运费计算方式
    private OrderAdapter mAdapter;
    /**
     * accountIntegral is the user's balance and mDeductionIntegral the most this order allows.
     * deductionTotal is the presenter's money value for that maximum and only feeds labels.
     * deductionIntegral is the amount actually used, 0 while the checkbox is off. deductionRate is
     * the money per integral point.
     */
    private int accountIntegral;
    private int mDeductionIntegral;
    private double deductionTotal;
    private int deductionIntegral;
    private float deductionRate;
    private CoreConfig coreConfig;
    /**
     * Minimum amount due for submitting. A value of 0 or less turns the check off.
     */
    private double mOrderLowestBuyMoney = 0.00;
    private double mTotalPrice;    //商品总价格
    private double mDiscountAmount; //折扣金额
    private Address mAddress = new Address();
    private double mTotalFreight;   //总运费
    private int mInvoiceType = 0;//发票类型；0、无需发票(默认)；1、普通发票；2、增值发票
    private double mTotalInvoice;//发票金额
    private int mPayType = 0;//支付类型
    /**
     * Always deductionIntegral times deductionRate. It is subtracted in getProductPrice and reset
     * to 0 when integral is turned off.
     */
    private double mDeductionTotal;
    private int mTotalIntegral;
    /**
     * Discount amount of mSelectCoupon, 0 when no coupon is selected.
     */
    private double mCouponTotal;
    private int mTotalQuantity;     //商品总数
    private CommonInvoice mCommonInvoice;
    private IncrementInvoice mIncrementInvoices;
    private Coupon mSelectCoupon;//选中的优惠卷
    /**
     * Adapter of the pay mode grid. It is created only in initPayMode, which is also the only
     * place that creates the buttons calling switchPayMode.
     */
    private BaseAdapter adapter;
    private OrderPresenter mPresenter;
    private AddAddressDialog addAddressDialog;
    private List<Coupon> allCouponList;
    /**
     * Index of the chosen address in mAddressList, -1 before any choice. It preselects the row in
     * the address picker.
     */
    private int mCurrentPosition = -1;
    /**
     * Id sent with each freight request. It stays 0 until initAddress runs.
     */
    private int mAddressId;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.btn_other_address)
    Button mBtnOtherAddress;
    @InjectView(R.id.tv)
    TextView mTv;
    @InjectView(R.id.grid_pay_mode)
    NonScrollGridView mGridPayMode;
    @InjectView(R.id.btn_no_need)
    Button mBtnNoNeed;
    @InjectView(R.id.btn_common)
    Button mBtnCommon;
    @InjectView(R.id.btn_increment)
    Button mBtnIncrement;
    @InjectView(R.id.linear_invoice)
    LinearLayout mLinearInvoice;
    @InjectView(R.id.linear_invoicetype)
    LinearLayout mLinearInvoiceType;
    @InjectView(R.id.recycler_order)
    RecyclerView mRecyclerOrder;
    @InjectView(R.id.radioGroup_logistics)
    RadioGroup mRadioGroupLogistics;
    @InjectView(R.id.radio_selfExtraction)
    RadioButton mRadioSelfExtraction;
    @InjectView(R.id.radio_address)
    RadioButton mRadioAddress;
    @InjectView(R.id.tv_invoice)
    TextView mTvInvoice;
    @InjectView(R.id.layout_coupons)
    RelativeLayout mCouponLayout;
    @InjectView(R.id.linear_coupons_amount)
    LinearLayout mCouponAmountLayout;
    @InjectView(R.id.tv_coupons)
    TextView mTvCoupons;
    @InjectView(R.id.tv_coupons_amount)
    TextView mTvCouponAmount;
    @InjectView(R.id.et_remarks)
    EditText mEtRemark;
    @InjectView(R.id.tv_total_price)
    TextView mTvTotalPrice;
    @InjectView(R.id.layout_total_freight)
    LinearLayout mLayoutTotalFreight;
    @InjectView(R.id.tv_total_freight)
    TextView mTvTotalFreight;
    @InjectView(R.id.tv_discount_price)
    TextView mTvDiscountPrice;
    @InjectView(R.id.tv_discount_tax)
    TextView mTvDiscountTax;
    @InjectView(R.id.layout_integral)
    RelativeLayout mLayoutIntegral;
    @InjectView(R.id.tv_integral)
    TextView mTvIntegral;
    @InjectView(R.id.tv_integralPrice)
    TextView mTvIntegralPrice;
    @InjectView(R.id.cb_integral)
    CheckBox mCbIntegral;
    @InjectView(R.id.layout_useIntegral)
    LinearLayout mLayoutUseIntegral;
    @InjectView(R.id.et_integral)
    EditText mEtUseIntegral;
    @InjectView(R.id.tv_accountIntegral)
    TextView mTvAccountIntegral;
    @InjectView(R.id.tv_payment)
    TextView mTvPayment;
    @InjectView(R.id.tv_commit)
    TextView mTvCommit;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The key must match the one the launching screen uses. Without it, mOrderData stays
        // empty.
        if (intent.hasExtra("oder_data")){
            mOrderData = intent.getStringExtra("oder_data");
        }
    }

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
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure and the disabled nested scrolling below let the list size itself to all
        // rows inside the screen's outer scroll container instead of scrolling on its own.
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerOrder.setLayoutManager(layoutManager);
        mRecyclerOrder.setHasFixedSize(true);
        mRecyclerOrder.setNestedScrollingEnabled(false);
        // The adapter starts empty. getSupplierOrderData later replaces its data with the mixed
        // supplier and goods items.
        mRecyclerOrder.setAdapter(mAdapter = new OrderAdapter(mContext,new ArrayList<>()));
        mRecyclerOrder.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.divide_gray_color)
        ));
        // The adapter calls back into this activity through IOrderListener for price text.
        mAdapter.setOrderListener(this);

        // The self-pickup option is hidden, so the delivery radio is the one shown for submitting.
        mRadioSelfExtraction.setVisibility(View.GONE);
        mCouponLayout.setVisibility(View.VISIBLE);
        mLayoutTotalFreight.setVisibility(View.VISIBLE);

        // Checking the box applies min(balance, maximum) points through useIntegral. Unchecking
        // drops the deduction to zero through unUseIntegral.
        mCbIntegral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    useIntegral(accountIntegral,mDeductionIntegral);
                }else{
                    unUseIntegral(mDeductionIntegral);
                }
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
                String  temp = s.toString();
                if (!TextUtils.isEmpty(temp)){
                    // The field content is parsed as an int. Input that cannot be parsed, such as
                    // a value too large for an int, is treated as the largest int and clamped below.
                    int integral;
                    try {
                        integral = Integer.parseInt(temp);
                    } catch (NumberFormatException e) {
                        integral = Integer.MAX_VALUE;
                    }
                    // The cap is the smaller of balance and order maximum. For example, a balance
                    // of 500 with a maximum of 300 gives 300.
                    int canUseIntegral = accountIntegral > mDeductionIntegral?mDeductionIntegral:accountIntegral;
                    // Typed values up to the cap are used as they are. With a rate of 0.01, typing
                    // 120 deducts 1.20.
                    if (integral <= canUseIntegral){
                        deductionIntegral = integral;
                        mDeductionTotal = deductionIntegral * deductionRate;
                        mTvIntegralPrice.setText("¥-" + MoneyUtil.convertMoneyFormat(mDeductionTotal));
                    }else{
                        deductionIntegral = canUseIntegral;
                        mDeductionTotal = deductionIntegral * deductionRate;
                        mTvIntegralPrice.setText("¥-" + MoneyUtil.convertMoneyFormat(mDeductionTotal));
                        // Writing the capped value back fires this watcher again. The second pass
                        // sees a value equal to the cap, takes the first branch and stops, so the
                        // loop ends after one extra call. Typing 450 with a cap of 300 ends with
                        // 300 in the field and a toast.
                        mEtUseIntegral.setText(""+deductionIntegral);
                        // Moves the cursor to the end, because setText would otherwise leave it at
                        // the start.
                        mEtUseIntegral.setSelection(mEtUseIntegral.getText().length());
                        showToast("您最多能输入"+canUseIntegral+"积分抵扣！");
                    }
                }else{
                    // An empty field means no deduction, so the price label and both deduction
                    // values return to zero.
                    mTvIntegralPrice.setText("¥0.00");
                    deductionIntegral = 0;
                    mDeductionTotal = 0.00;
                }
                // The tax must be recomputed before the amount due because setPaymentText adds the
                // stored mTotalInvoice.
                updateInvoice();//重新计算所有金额
                setPaymentText();
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        // Without a core config, the defaults declared on the fields stay in effect.
        coreConfig = MyApplication.getInstance().getCoreConfig();
        if (coreConfig != null){
            mFreightMode = coreConfig.FreightMode;
            mCommInvoice = coreConfig.PTInvoiceRate;
            mIncreInvoice = coreConfig.ZZInvoiceRate;
            mOrderLowestBuyMoney = coreConfig.OrderLowestBuyMoney;
        }
        IntegralRule integralRule = MyApplication.getInstance().getIntegralRule();
        // The integral rule is read without a null check, so it must already be loaded in the
        // application at this point.
        deductionRate = integralRule.DeductRate;

        if (!TextUtils.isEmpty(mOrderData)){
            // The presenter parses the order string; its results arrive through the IOrderView
            // callbacks in this class.
            mPresenter.handlerOrderData(mOrderData);
        }
        mPresenter.initDefaultAddress();
        // false means the list is only stored, with no automatic selection or picker.
        mPresenter.getAddressListData(false);
        mPresenter.initIsInvice();

        //初始化数值
        mTotalPrice = 0.00;      //商品总价格
        mDiscountAmount = 0.00;  //折扣金额
        mInvoice = 0.00f;
        updateTotalPrice();
        updateDiscount();
        updateInvoice();
    }

    /**
     * mPresenter is assigned only here. initData and every handler in this class call it.
     */
    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new OrderPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_confirm;
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimaryDark);
    }

    @Override
    protected int getRootView() {
        return R.id.rl_container;
    }

    /**
     * One handler for all bound clickable views. The view injector attaches the listeners and this
     * method branches on the view id.
     */
    @OnClick({R.id.btn_other_address, R.id.btn_no_need, R.id.btn_common, R.id.btn_increment, R.id.tv_commit,R.id.tv_add_address})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_commit://提交订单
                /*筛选自提/送货上门*/
                int logisticsType;
                // 0 means self pickup and 1 means delivery. With the pickup option hidden,
                // delivery is the usual result.
                if (mRadioSelfExtraction.getId() == mRadioGroupLogistics.getCheckedRadioButtonId()){
                    logisticsType = 0;
                }else{
                    logisticsType = 1;
                }
                // Delivery needs a saved address. mAddress starts as a fresh Address whose Id is 0
                // until initAddress stores a real one.
                if (logisticsType == 1 && mAddress.Id == 0){
                    showToast("客官,请选择收货地址");
                }else{
                    double productPrice = getProductPrice();
                    // Same formula as setPaymentText. For example, price 100, discount 10,
                    // integral 3 and coupon 5 give 82. A 2% invoice adds 1.64 and freight 8 in
                    // mode 1 brings the total to 91.64.
                    double mPayPrice = mTotalInvoice + productPrice + (mFreightMode != 2 ? mTotalFreight : 0.0);
                    // Blocks the submission only when a positive minimum is configured and the
                    // total is below it.
                    if (mOrderLowestBuyMoney > 0.00 && mPayPrice < mOrderLowestBuyMoney) {
                        showToast("订单信息提交失败\n订单金额未达到系统要求的最小下单金额" + MoneyUtil.convertMoneyFormat(mOrderLowestBuyMoney) + "元，不能提交该订单");
                    }else{
                        OrderData.Builder builder = new OrderData.Builder();
                        OrderData orderData = builder.ProductId(mProductIds)
                                .ProductInfo(mProductInfo)
                                .AddressData(mAddress)//地址
                                .IsDelivery(logisticsType)
                                .PayType(mPayType)
                                .PayPrice(mPayPrice)//实付款
                                .InvoiceType(mInvoiceType)//是否开发票0、无；1、普通；2、增值
                                .SupplierOrders(mAdapter.getSupplierOrderList())//商家信息
                                .CommonInvoice(mCommonInvoice)//普通发票
                                .IncrementInvoices(mIncrementInvoices)//增值发票
                                .DeductionIntegral(deductionIntegral)//积分抵扣
                                .CouponIds(mSelectCoupon != null ? String.valueOf(mSelectCoupon.CouponsId):"")//优惠卷id
                                .BuyRemark(mEtRemark.getText().toString().trim())
                                .build();
                        // The presenter drives the outcome callbacks: disableCommit and
                        // enableCommit, showCommitError and showCommitSuccess.
                        mPresenter.commitOrderData(orderData);
                    }
                }
                break;
            case R.id.btn_other_address:
                if (mAddressList != null && !mAddressList.isEmpty()){
                    /*如果已经选择了收货地址，修改默认选中位置*/
                    if (mAddress != null && mAddress.Id != 0){
                        for (int i = 0;i < mAddressList.size();i ++){
                            if (mAddress.Id == mAddressList.get(i).Id){
                                mCurrentPosition = i;
                                break;
                            }
                        }
                    }
                    final ShoppingAddressDialog shoppingAddressDialog = new ShoppingAddressDialog(mContext, mAddressList, null);
                    shoppingAddressDialog.show();
                    shoppingAddressDialog.setItemChecked(mCurrentPosition);
                    // Choosing an address stores its index and runs initAddress, which also asks
                    // for freight again.
                    shoppingAddressDialog.setOnSelectedListener(new ShoppingAddressDialog.OnSelectedListener() {
                        @Override
                        public void onSelectedListener(int position,Address address) {
                            mCurrentPosition = position;
                            initAddress(address);
                            shoppingAddressDialog.dismiss();
                        }
                    });
                }else{
                    showToast("无收货地址");
                }
                break;
            case R.id.btn_no_need://不要发票
                // Choosing no invoice takes effect at once with a rate of 0. The two invoice types
                // below only take effect when their dialog is confirmed.
                switchInvoice(mLinearInvoiceType, R.id.btn_no_need);
                mInvoiceType = 0;
                mInvoice = 0.00f;   //不开发票税收0%
                updateInvoice();
                setPaymentText();
                break;
            case R.id.btn_common://开普通发票
                final CommonInvoiceDialog commonInvoiceDialog = new CommonInvoiceDialog(mContext, null);
                /*1.先从本地提取缓存的数据；
                * 2.如果缓存的数据为null(从未点击过保存按钮）*/
                mCommonInvoice = mPresenter.findCommonInvoice();
                if (mCommonInvoice == null){
                    mCommonInvoice = new CommonInvoice();
                    mCommonInvoice.Type = 0;
                    mCommonInvoice.Rise = "";
                    mCommonInvoice.Code = "";
                    mCommonInvoice.Content = "明细";
                }
                commonInvoiceDialog.initView(mCommonInvoice);
                commonInvoiceDialog.show();
                commonInvoiceDialog.setOnConfirmListener(new CommonInvoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener(CommonInvoice invoice) {
                        switchInvoice(mLinearInvoiceType, R.id.btn_common);
                        KeyBoardUtil.closeKeyboard(commonInvoiceDialog);

                        mInvoiceType = 1;
                        mCommonInvoice = invoice;
                        mInvoice = mCommInvoice;    //普通发票税收
                        // The confirmed invoice is saved, so it pre-fills the dialog the next
                        // time.
                        mPresenter.saveOrUpdateCommonInvoice(mCommonInvoice);
                        updateInvoice();
                        setPaymentText();
                    }
                });
                break;
            case R.id.btn_increment://开增值发票
                final IncrementInvoiceDialog incrementInvoiceDialog = new IncrementInvoiceDialog(mContext, null);
                // Same flow as the common invoice: a cached value or an empty object pre-fills the
                // dialog, and confirming sets type 2 and the VAT rate.
                mIncrementInvoices = mPresenter.findIncrementInvoice();
                if (mIncrementInvoices == null){
                    mIncrementInvoices = new IncrementInvoice();
                }
                incrementInvoiceDialog.initView(mIncrementInvoices);
                incrementInvoiceDialog.show();
                incrementInvoiceDialog.setOnConfirmListener(new IncrementInvoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener(IncrementInvoice incrementInvoice) {
                        switchInvoice(mLinearInvoiceType, R.id.btn_increment);
                        KeyBoardUtil.closeKeyboard(incrementInvoiceDialog);

                        mInvoiceType = 2;
                        mIncrementInvoices = incrementInvoice;
                        mInvoice = mIncreInvoice;   //增值发票税收
                        mPresenter.saveOrUpdateIncrementInvoice(mIncrementInvoices);
                        updateInvoice();
                        setPaymentText();
                    }
                });
                break;
            case R.id.tv_add_address://添加收货地址
                // Stored in a field because onSuccessAddAddress dismisses it after the presenter
                // reports success.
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
        }
    }

    /*运费回调*/
    @Override
    public void getFreightData(int supplierId, double freight) {
        // Called once per supplier request. The adapter records that supplier's freight and
        // returns the new sum over all suppliers, which replaces the total.
        mTotalFreight = mAdapter.updateSupplierFreight(supplierId,freight);
        updateInvoice();
        updateFreight();
        setPaymentText();
    }

    /**
     * Every child of viewGroup is cast to Button, so the group must contain only buttons. The
     * chosen one is highlighted, the others are reset, and the summary text follows the id.
     */
    public void switchInvoice(ViewGroup viewGroup, int viewId) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewId == viewGroup.getChildAt(i).getId()) {
                viewGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_click_bg);
                ((Button) viewGroup.getChildAt(i)).setTextColor(Color.parseColor("#ff4242"));
            } else {
                viewGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_bg);
                ((Button) viewGroup.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
            }
        }

        if (viewId == R.id.btn_no_need) {
            mTvInvoice.setText("你已经选择不开具发票！");
        } else if (viewId == R.id.btn_common) {
            mTvInvoice.setText("你已经选择开普通发票！");
        } else if (viewId == R.id.btn_increment) {
            mTvInvoice.setText("你已经选择开增值税发票！");
        }
    }

    /**
     * payModeId is a position in the list, not a PayType Id. mPayType receives the Id of the entry
     * at that position, and the grid is redrawn to move the highlight.
     */
    public void switchPayMode(List<PayType> datas, int payModeId) {
        for (int i = 0; i < datas.size(); i++) {
            if (i == payModeId) {
                datas.get(i).IsChecked = true;
                mPayType = datas.get(i).Id;
            } else {
                datas.get(i).IsChecked = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public Context getOrderContext() {
        return mContext;
    }

    @Override
    public void getAddressListData(List<Address> datas, boolean isShow) {
        mAddressList = datas;
        if (isShow && mAddressList != null){
            if (mAddressList.size() == 1){
                mCurrentPosition = 0;
                initAddress(mAddressList.get(mCurrentPosition));
            }else{
                mBtnOtherAddress.performClick();
            }
        }
    }

    @Override
    public void initAddress(Address address) {
        mAddress = address;
        mAddressId = address.Id;
        mRadioAddress.setText(
                (TextUtils.isEmpty(address.Name)?"":address.Name)
                        + (TextUtils.isEmpty(address.Mobile) ? "" : ("（" + address.Mobile + "）")) + '\n'
                        + (TextUtils.isEmpty(address.Province)?"":address.Province)
                        + (TextUtils.isEmpty(address.City) ? "" : (" " + address.City))
                        + (TextUtils.isEmpty(address.Area) ? "" : (" " + address.Area))
                        + (TextUtils.isEmpty(address.Address)?"":(" " + address.Address))
        );
        getSupplierFreight();
    }

    private void getSupplierFreight(){
        // Only mode 1 needs per-supplier freight. Items of type 2 in the adapter are SupplierOrder
        // rows, and each gets its own request with the current mAddressId.
        if (mFreightMode == 1 && mAdapter.getItemCount() > 0){
            for (MultiItemEntity itemEntity : mAdapter.getData()){
                if (itemEntity.getItemType() == 2){
                    SupplierOrder supplierOrder = (SupplierOrder) itemEntity;
                    mPresenter.getFreightData(supplierOrder,mAddressId);
                }
            }
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void getDeductionIntegral(int accountIntegral, int deductionIntegral, double deductionTotal) {
        this.accountIntegral = accountIntegral;
        mDeductionIntegral = deductionIntegral;
        this.deductionTotal = deductionTotal;
        if (mDeductionIntegral > 0 && accountIntegral > 0) {
            mLayoutIntegral.setVisibility(View.VISIBLE);
            mTvIntegral.setText("使用" + deductionIntegral + "积分抵扣" + MoneyUtil.convertMoneyFormat(deductionTotal) + "元");
            mTvIntegralPrice.setText("¥0.00");
        } else {
            mLayoutIntegral.setVisibility(View.GONE);
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void useIntegral(int accountIntegral, int deductionIntegral) {
        // The parameter is replaced by min(balance, maximum). For example, a balance of 200 with a
        // maximum of 300 gives 200.
        deductionIntegral = accountIntegral > deductionIntegral?deductionIntegral:accountIntegral;
        this.deductionIntegral = deductionIntegral;
        mDeductionTotal = this.deductionIntegral * deductionRate;

        mLayoutUseIntegral.setVisibility(View.VISIBLE);
        mTvIntegral.setVisibility(View.GONE);
        /*设置不用按两次能输入，模拟键盘弹出*/
        mEtUseIntegral.setFocusable(true);
        mEtUseIntegral.setFocusableInTouchMode(true);
        mEtUseIntegral.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // This setText fires the TextWatcher, which recomputes the same deduction from the text.
        mEtUseIntegral.setText(String.valueOf(deductionIntegral));
        mEtUseIntegral.setSelection(mEtUseIntegral.getText().length());
        mTvIntegralPrice.setText("¥-" + MoneyUtil.convertMoneyFormat(mDeductionTotal));//积分抵扣
        // After the clamp above, deductionIntegral never exceeds accountIntegral, so the shown
        // usable amount is deductionIntegral.
        mTvAccountIntegral.setText("你有" + accountIntegral + "积分，可用" + (deductionIntegral<= accountIntegral?deductionIntegral:accountIntegral) + "积分");
        updateInvoice();
        setPaymentText();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void unUseIntegral(int deductionIntegral) {
        mTvIntegral.setVisibility(View.VISIBLE);
        mLayoutUseIntegral.setVisibility(View.GONE);
        if (deductionIntegral>0) {
            mTvIntegral.setText("使用" + deductionIntegral + "积分抵扣" + MoneyUtil.convertMoneyFormat(deductionTotal) + "元");
        }
        mTvIntegralPrice.setText("¥0.00");//积分抵扣
        mDeductionTotal = 0.00;
        this.deductionIntegral = 0;
        updateInvoice();
        setPaymentText();
    }

    @Override
    public void initPayMode(final List<PayType> payTypes) {
        if (payTypes != null && !payTypes.isEmpty()){
            payTypes.get(0).IsChecked = true;
            mPayType = payTypes.get(0).Id;
            mGridPayMode.setAdapter(adapter = new BaseAdapter() {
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
                    PayType payType = payTypes.get(position);
                    View view = LayoutInflater.from(mContext)
                            .inflate(R.layout.item_select_paymodel, parent, false);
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
                            switchPayMode(payTypes,position);
                        }
                    });
                    return view;
                }
            });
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
    public void onSuccessAddAddress(String message) {
        showToast(message);
        mPresenter.getAddressListData(true);
        dismissSweetAlertDialog();
        addAddressDialog.dismiss();
    }

    @Override
    public void getSupplierOrderData(List<SupplierOrder> supplierOrders) {
        // The freight mode is passed to the adapter before the new items arrive, and freight is
        // requested once the suppliers are in the adapter.
        List<SupplierOrder> ordersList = supplierOrders == null ? new ArrayList<>() : supplierOrders;
        mAdapter.setFreightMode(mFreightMode);
        mAdapter.setNewData(mPresenter.handlerMultiItemEntityData(ordersList));
        getSupplierFreight();//初始化运费
    }

    @Override
    @SuppressLint("WrongConstant")
    public void getCouponsData(List<Coupon> couponList) {
        // Only coupons with IsShow equal to 1 are kept. A null or empty list leaves any earlier
        // list in place.
        if (couponList != null && !couponList.isEmpty()){
            if (allCouponList == null){
                allCouponList = new ArrayList<>();
            }
            if (!allCouponList.isEmpty()){
                allCouponList.clear();
            }
            for (Coupon coupon:couponList){
                if (coupon.IsShow == 1){
                    allCouponList.add(coupon);
                }
            }
        }
        /*如果优惠卷不为空，显示优惠卷布局*/
        if (allCouponList != null && !allCouponList.isEmpty()){
            mCouponAmountLayout.setVisibility(View.VISIBLE);
        }else{
            mCouponAmountLayout.setVisibility(View.GONE);
        }
        mTvCoupons.setText(allCouponList != null && allCouponList.size() > 0 ? "有优惠券可用" : "暂无可用优惠劵");
        /*弹出优惠卷选择*/
        mCouponAmountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allCouponList != null && !allCouponList.isEmpty()){
                    openSelectCoupons("",allCouponList);
                }
            }
        });
    }

    @Override
    public void getPriceAndIntegral(int quantity, double price, double amount, int integral, double freight) {
        mTotalQuantity = quantity;      //商品总数
        mTotalPrice = price;            //商品总价格
        mTotalIntegral = integral;      //商品总积分
        mDiscountAmount = amount;       //总优惠
        if (mFreightMode == 2){
            mTotalFreight = freight;
        }
        updateTotalPrice();
        updateDiscount();
        updateInvoice();
        updateFreight();
        setPaymentText();
    }

    @Override
    public String getPriceRules(double price, int integral) {
        return mPresenter.getPriceRules(price, integral);
    }

    @Override
    public void getProductIdsAndInfo(String productIds, String productInfo) {
        mProductIds = productIds;
        mProductInfo = productInfo;
    }

    @Override
    public void disableCommit() {
        //设置提交不可点击
        mTvCommit.setText("提交中……");
        mTvCommit.setClickable(false);
    }

    @Override
    public void enableCommit() {
        //设置提交可以点击
        mTvCommit.setText(getString(R.string.commit_order));
        mTvCommit.setClickable(true);
    }

    @Override
    public void showCommitError(String message) {
        enableCommit();
        dismissSweetAlertDialog();
        showToast(message);
    }

    @Override
    public void showCommitSuccess(String message) {
        enableCommit();
        dismissSweetAlertDialog();
        //购物车数量更新
        EventBus.getDefault().post(new ShoppingCartEvent(-mTotalQuantity));
        //购物车详情更新
        EventBus.getDefault().post(new UpdateCartEvent());
        //商品详情中的购物车需要更新
        List<MultiItemEntity> multiItemEntityList = mAdapter.getData();
        if (multiItemEntityList != null && !multiItemEntityList.isEmpty()){
            List<Goods> goodsList = new ArrayList<>();
            for (MultiItemEntity itemEntity : multiItemEntityList){
                if (itemEntity.getItemType() == 1){
                    Goods goods = (Goods) itemEntity;
                    goodsList.add(goods);
                    //更新商品详情
                    EventBus.getDefault().post(new UpdateProductEvent(this.getClass().getName(),
                            goods.SupplierId,goods.ProductId,0));
                }
            }
            mPresenter.deleteOrderGoods(goodsList);
        }
        Intent intent = new Intent(mContext, MerchantWebActivity.class);
        // On success the returned pay data opens the cashier page, as on the other order screens.
        intent.putExtra("merchant_url", Constants.BASE_URL + "Pay/Cashier.aspx?data=" + message);
        startActivityWithAnimation(intent);
        finishActivityWithAnimaion();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void initIsInvice(boolean mIsInvice) {
        //是否可开发票
        mBtnCommon.setVisibility(mIsInvice ? View.VISIBLE : View.GONE);
        mBtnIncrement.setVisibility(mIsInvice ? View.VISIBLE : View.GONE);
    }

    /*弹出选择优惠卷对话框*/
    @Override
    public void openSelectCoupons(String couponIds,final List<Coupon> coupons) {
        if (coupons != null && !coupons.isEmpty()){
            final SelectCouponsDialog selectCouponsDialog = new SelectCouponsDialog(mContext,couponIds,coupons,null);
            selectCouponsDialog.show();
            selectCouponsDialog.setOnSelectedListener(new SelectCouponsDialog.OnSelectedListener() {
                @Override
                public void onSelectedListener(int position,String couponIds, List<Coupon> mContents) {
                    //checkbox的选择判断
                    for (int i = 0; i < coupons.size(); i++) {
                        if (i == position) {
                            //如果已经选中，点击以后为不选中状态
                            Coupon coupon = coupons.get(i);
                            if (coupon.IsChecked) {
                                coupons.get(i).IsChecked = false;
                                mSelectCoupon = null;
                                //平台优惠卷
                                mCouponTotal = 0.00;
                            } else {
                                //否则为选中状态
                                coupons.get(i).IsChecked = true;
                                mSelectCoupon = coupons.get(position);
                                //平台优惠卷
                                mCouponTotal = mSelectCoupon.DiscountAmount;
                            }
                        } else {
                            //否则除了自己，其他都需要不选中
                            coupons.get(i).IsChecked = false;
                        }
                    }
                    // The payable price is checked after applying the coupon. A coupon larger than
                    // the remaining price is dropped: price 50 with a coupon of 60 gives -10,
                    // which shows the toast and resets to none.
                    double payablePrice = getProductPrice();
                    if (mCouponTotal > 0.00 && payablePrice > 0.00){
                        mTvCouponAmount.setText("-¥" + MoneyUtil.convertMoneyFormat(mCouponTotal));
                        mTvCouponAmount.setTextColor(Color.parseColor("#ff4242"));
                        updateInvoice();
                        setPaymentText();
                    }else{
                        if (payablePrice < 0.00){
                            showToast("优惠金额大于了订单金额（不含运费）");
                        }
                        //未使用优惠券时不提交优惠券
                        if (mSelectCoupon != null){
                            mSelectCoupon.IsChecked = false;
                            mSelectCoupon = null;
                        }
                        mCouponTotal = 0.00;
                        mTvCouponAmount.setText("未使用");
                        mTvCouponAmount.setTextColor(Color.parseColor("#696969"));
                        updateInvoice();
                        setPaymentText();
                    }
                }
            });
        }else{
            showToast("无可用优惠券");
        }
    }

    @Override
    public String getProductPrice(double price, int integral) {
        return getPriceRules(price,integral);
    }

    /*更新商品总价格*/
    public void updateTotalPrice() {
        mTvTotalPrice.setText("¥" + MoneyUtil.convertMoneyFormat(mTotalPrice));
    }

    /*更新商品优惠金额*/
    public void updateDiscount() {
        mTvDiscountPrice.setText("¥" + MoneyUtil.convertMoneyFormat(mDiscountAmount));
    }

    /*获取商品应付金额（商品金额-优惠-积分抵扣-优惠券）*/
    private double getProductPrice(){
        // Product price minus discount, integral and coupon, without freight or tax. The result
        // can go below zero.
        return mTotalPrice - mDiscountAmount - mDeductionTotal - mCouponTotal;
    }

    /*更新发票*/
    public void updateInvoice() {
        double payablePrice = getProductPrice();
        // The rate is a percentage: 82 at 2.5 gives 2.05 of tax.
        mTotalInvoice = payablePrice * mInvoice / 100;
        mTvDiscountTax.setText("¥" + MoneyUtil.convertMoneyFormat(mTotalInvoice));
    }

    /*更新运费*/
    public void updateFreight(){
        mTvTotalFreight.setText("¥" + MoneyUtil.convertMoneyFormat(mTotalFreight));
    }

    /*设置支付金额*/
    public void setPaymentText() {
        double productPrice = getProductPrice();
        // In mode 2 the freight is shown but not added. The integral total is passed so the
        // presenter's rule text can include it.
        double mPayPrice = mTotalInvoice + productPrice + (mFreightMode != 2 ? mTotalFreight : 0.00);
        String payPrice = getPriceRules(MoneyUtil.formatDouble1(mPayPrice), mTotalIntegral);
        SpannableString spannableString = new SpannableString("实付款：" + payPrice);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff4242"));
        // The span starts at character 4, right after the four-character prefix, so only the
        // amount is coloured.
        spannableString.setSpan(foregroundColorSpan, 4, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvPayment.setText(spannableString);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs the injector's reset, which nulls all bound view fields.
        ButterKnife.reset(this);
    }
}
