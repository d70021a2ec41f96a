/*
 * Shows the confirmation screen for a group-buy or presale order and submits it. The order arrives
 * as a Parcelable in the intent. The screen lists the order's goods and lets the user pick a
 * delivery address, payment type and invoice kind. setPaymentText recomputes freight, tax, total,
 * earnest, retainage and amount due whenever one of these changes. GroupOrderPresenter does the
 * loading, saving and submitting and reports back through the IGroupOrderView methods here, which
 * update fields and views. The order object is changed in place, so its Freight, TotalOrderAmount,
 * TotalEarnest and TotalRetainage hold the last recalculation when the commit builds the submitted
 * data.
 */
package com.example.ecrbtb.mvp.group_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.GroupOrderSubmitSuccessEvent;
import com.example.ecrbtb.mvp.group_list.adapter.GroupOrderAdapter;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrderData;
import com.example.ecrbtb.mvp.group_list.presenter.GroupOrderPresenter;
import com.example.ecrbtb.mvp.group_list.view.IGroupOrderView;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.widget.AddAddressDialog;
import com.example.ecrbtb.mvp.order.widget.CommonInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.IncrementInvoiceDialog;
import com.example.ecrbtb.mvp.order.widget.ShoppingAddressDialog;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.nordenia.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupOrderActivity extends BaseActivity implements IGroupOrderView {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.btn_other_address)
    Button mBtnOtherAddress;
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
    @InjectView(R.id.tv_total_price)
    TextView mTvTotalPrice;
    @InjectView(R.id.tv_freight)
    TextView mTvFreight;
    @InjectView(R.id.tv_taxation)
    TextView mTvTaxation;
    @InjectView(R.id.tv_order_price)
    TextView mTvOrderPrice;
    @InjectView(R.id.tv_earnest)
    TextView mTvEarnest;
    @InjectView(R.id.tv_retainage)
    TextView mTvRetainage;
    @InjectView(R.id.layout_earnest_retainage)
    LinearLayout mLayoutEarnestRetainage;
    @InjectView(R.id.tv_custom_tips)
    TextView mTvCustomTips;
    @InjectView(R.id.tv_payment)
    TextView mTvPayment;
    @InjectView(R.id.tv_commit)
    TextView mTvCommit;

    /**
     * Created in initPresenter; initView and initData dereference it, so initPresenter must run
     * before either of them.
     */
    private GroupOrderPresenter mPresenter;

    /**
     * Order passed in through the intent, or an empty GroupOrder when the extra is missing;
     * setPaymentText and getFreightData write computed amounts back into it.
     */
    private GroupOrder mGroupOrder;
    private GroupOrderAdapter mOrderAdapter;
    private AddAddressDialog addAddressDialog;
    /**
     * Replaced wholesale by getAddressListData; it starts empty, so the address picker reports no
     * addresses until a list is delivered.
     */
    private List<Address> mAddressList = new ArrayList<>();
    private CoreConfig coreConfig;

    /**
     * These values are only defaults; initData replaces both rates with the values from the app's
     * CoreConfig.
     */
    private float mCommInvoice = 2;       //普通发票税率
    private float mIncreInvoice = 2.5f;     //增值税发票税率

    /**
     * Tax rate in percent currently applied: 0 with no invoice, mCommInvoice after a common
     * invoice is confirmed, mIncreInvoice after an increment invoice is confirmed. setPaymentText
     * divides it by 100.
     */
    private float mInvoice = 0;             //发票税费比率
    private CommonInvoice mCommonInvoice;   //普通发票
    private IncrementInvoice mIncrementInvoices;       //增值发票

    /**
     * Copied from the chosen address in initAddress and passed to the presenter's freight lookup.
     */
    private int mAddressId;  //选择地址ID
    private String mProductIds = "";
    private String mProductInfo = "";
    /**
     * 0 for no invoice, 1 for common and 2 for increment; onClick sets it together with mInvoice,
     * and it is sent with the order.
     */
    private int mInvoiceType;
    /**
     * Starts as a fresh Address. An Id of 0 counts as no address chosen, which blocks the commit
     * when delivery is selected.
     */
    private Address mAddress = new Address();
    /**
     * Id of the selected PayType. initPayMode sets it to the online-payment entry's Id or to 2;
     * switchPayMode sets it to the tapped entry's Id.
     */
    private int mPayType = 0;       //支付方式
    /**
     * Grid adapter built in initPayMode; switchPayMode calls notifyDataSetChanged on it, so
     * switchPayMode must not run before initPayMode.
     */
    private BaseAdapter adapter;
    /**
     * Index of the chosen address in mAddressList, -1 until one is picked; the address dialog uses
     * it to preselect a row.
     */
    private int mCurrentPosition = -1;

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The key is spelled "oder_data", and the caller must use exactly this spelling. The
        // fallback keeps later field reads from throwing a NullPointerException.
        mGroupOrder = intent.getParcelableExtra("oder_data");
        if (mGroupOrder == null) {
            mGroupOrder = new GroupOrder();
        }
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        // Flag 1 gives the group-buy title, any other positive Flag gives the presale title, and
        // zero or a negative value gives the plain order-confirmation title.
        mToolbar.setTitle(mGroupOrder.Flag > 0 ? (mGroupOrder.Flag == 1 ? "拼团确认" : "预售确认") : "订单确认");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityWithAnimaion();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerOrder.setLayoutManager(layoutManager);
        mRecyclerOrder.setHasFixedSize(true);
        mRecyclerOrder.setNestedScrollingEnabled(false);
        // The item list is built by the presenter from mGroupOrder, which needs mPresenter to be
        // set already.
        mOrderAdapter = new GroupOrderAdapter(mContext, mGroupOrder, mPresenter.handlerMultiItemEntityData(mGroupOrder));
        mRecyclerOrder.setAdapter(mOrderAdapter);
        mRecyclerOrder.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));

        // The self-pickup option is hidden here, but the commit check still compares the checked
        // button against its id.
        mRadioSelfExtraction.setVisibility(View.GONE);
        // The earnest and retainage rows are hidden only for Flag 2 with GroupType 1. This is the
        // same case in which setPaymentText zeros the earnest and charges the whole total.
        mLayoutEarnestRetainage.setVisibility(mGroupOrder.Flag == 2 && mGroupOrder.GroupType == 1 ? View.GONE : View.VISIBLE);
        mTvCustomTips.setVisibility(mGroupOrder.Flag == 1 ? View.VISIBLE : View.GONE);
        // The commit label is the group text for Flag 1 and the presale text for every other Flag,
        // including 0.
        mTvCommit.setText(mGroupOrder.Flag == 1 ? "提交拼团" : "提交预售");
    }


    @Override
    protected void initData() {
        super.initData();
        // CoreConfig must be loaded by now, since its fields are read without a null check.
        coreConfig = MyApplication.getInstance().getCoreConfig();
        mCommInvoice = coreConfig.PTInvoiceRate;
        mIncreInvoice = coreConfig.ZZInvoiceRate;

        mPresenter.initDefaultAddress();
        mPresenter.initPayTypeList();
        mPresenter.getAddressListData(false);
        mPresenter.initIsInvice();
        // Runs right away so the amounts show from the intent data before any freight or invoice
        // change arrives.
        setPaymentText();
    }

    @Override
    protected BasePresenter initPresenter() {
        // Keeps a typed reference to the presenter that it returns to the base class.
        return mPresenter = new GroupOrderPresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_group_order;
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

    @OnClick({R.id.tv_commit, R.id.tv_add_address, R.id.btn_other_address, R.id.btn_no_need, R.id.btn_common, R.id.btn_increment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:              //提交订单
                // self is true when the checked logistics button is not the self-pickup one. In
                // that case an address with a non-zero Id is required, and the order is sent with
                // IsDelivery 1.
                boolean self = mRadioSelfExtraction.getId() != mRadioGroupLogistics.getCheckedRadioButtonId();
                if (self && mAddress.Id == 0) {
                    showToast("请选择收货地址");
                    return;
                }

                GroupOrderData.Builder orderData = new GroupOrderData.Builder();
                // Amounts are read from mGroupOrder as setPaymentText last wrote them. Taxes
                // repeats the same formula, e.g. TotalAmount 200 with mInvoice 2 gives 4. Both
                // invoice objects are passed whatever mInvoiceType is.
                GroupOrderData eventData = orderData.Flag(mGroupOrder.Flag)
                        .GroupId(mGroupOrder.GroupId)
                        .GroupItemId(mGroupOrder.GroupItemId)
                        .SupplierId(mGroupOrder.SupplierId)
                        .ProductId(mGroupOrder.ProductId)
                        .Earnest(mGroupOrder.TotalEarnest)
                        .TotalWeight(mGroupOrder.TotalWeight)
                        .PayTypeId(mPayType)
                        .InvoiceType(mInvoiceType)
                        .AddressData(mAddress)
                        .IsDelivery(self ? 1 : 0)
                        .SettleType(mGroupOrder.SettleType)
                        .FreeFreight(mGroupOrder.IsFreeFreight)
                        .Freight(mGroupOrder.Freight)
                        .Payables(mGroupOrder.TotalOrderAmount)
                        .ProductAmount(mGroupOrder.TotalAmount)
                        .Taxes(mGroupOrder.TotalAmount * mInvoice / 100)
                        .OrderGoods(mGroupOrder.Goods)
                        .CommonInvoice(mCommonInvoice)
                        .IncrementInvoices(mIncrementInvoices)
                        .build();
                mPresenter.commitGroupOrder(eventData);
                break;
            case R.id.tv_add_address:       //添加地址
                // The dialog is kept in a field because onSuccessAddAddress dismisses it after the
                // address is saved.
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
            case R.id.btn_other_address:      //选择收货地址
                if (mAddressList == null || mAddressList.isEmpty()) {
                    showToast("无收货地址");
                    return;
                }

                // Finds the current address's index by Id; if none matches, mCurrentPosition keeps
                // its previous value, which is -1 at first.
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
                        // initAddress also refreshes the freight when the order is not
                        // free-freight.
                        mCurrentPosition = position;
                        initAddress(address);
                        shoppingAddressDialog.dismiss();
                    }
                });
                break;
            case R.id.btn_no_need:           //无需发票
                // No-invoice needs no dialog, so it applies at once and drops the tax to 0.
                switchInvoice(mLinearInvoiceType, R.id.btn_no_need);
                mInvoiceType = 0;
                mInvoice = 0;
                setPaymentText();
                break;
            case R.id.btn_common:             //普通发票
                final CommonInvoiceDialog commonInvoiceDialog = new CommonInvoiceDialog(mContext, null);
                // Pre-fills the dialog with the saved common invoice, or with a blank one of Type
                // 0 and "明细" content. Until the dialog confirms, mInvoiceType and mInvoice stay
                // unchanged, although mCommonInvoice already holds the loaded or blank invoice.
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
                        mInvoiceType = 1;
                        mCommonInvoice = commonInvoice;
                        mInvoice = mCommInvoice;
                        mPresenter.saveOrUpdateCommonInvoice(mCommonInvoice);
                        setPaymentText();
                    }
                });
                break;

            case R.id.btn_increment:             //增值税发票
                final IncrementInvoiceDialog incrementInvoiceDialog = new IncrementInvoiceDialog(mContext, null);
                // Follows the same pattern as the common invoice: the loaded or empty invoice
                // pre-fills the dialog, and the type, rate and saved record change only on
                // confirm.
                mIncrementInvoices = mPresenter.findIncrementInvoice();
                if (mIncrementInvoices == null) {
                    mIncrementInvoices = new IncrementInvoice();
                }
                incrementInvoiceDialog.initView(mIncrementInvoices);
                incrementInvoiceDialog.show();
                incrementInvoiceDialog.setOnConfirmListener(new IncrementInvoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmListener(IncrementInvoice invoice) {
                        switchInvoice(mLinearInvoiceType, R.id.btn_increment);
                        KeyBoardUtil.closeKeyboard(incrementInvoiceDialog);
                        mInvoiceType = 2;
                        mIncrementInvoices = invoice;
                        mInvoice = mIncreInvoice;
                        mPresenter.saveOrUpdateIncrementInvoice(mIncrementInvoices);
                        setPaymentText();
                    }
                });
                break;
        }
    }

    @Override
    public void getFreightData(int supplierId, double freight) {
        // Stores the freight looked up for the chosen address and recomputes the amounts;
        // setPaymentText still forces it to 0 for a free-freight order.
        mGroupOrder.Freight = freight;
        setPaymentText();
    }

    //改变发票
    public void switchInvoice(ViewGroup viewGroup, int id) {
        // Every child of viewGroup is cast to Button, so the container must hold only Buttons. The
        // child whose id matches gets the selected background and highlight colour, and the rest
        // get the plain style.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (id == viewGroup.getChildAt(i).getId()) {
                viewGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_click_bg);
                ((Button) viewGroup.getChildAt(i)).setTextColor(Color.parseColor("#ff4242"));
            } else {
                viewGroup.getChildAt(i).setBackgroundResource(R.mipmap.ic_button_bg);
                ((Button) viewGroup.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
            }
        }

        // The summary text is set only for the three invoice button ids; any other id leaves it
        // unchanged.
        if (id == R.id.btn_no_need) {
            mTvInvoice.setText("你已经选择不开具发票！");
        } else if (id == R.id.btn_common) {
            mTvInvoice.setText("你已经选择开普通发票！");
        } else if (id == R.id.btn_increment) {
            mTvInvoice.setText("你已经选择开增值税发票！");
        }
    }

    //支付方式切换
    public void switchPayMode(List<PayType> payTypes, int position) {
        // Leaves exactly one entry checked when position is in range. An out-of-range position
        // clears every flag and leaves mPayType as it was.
        for (int i = 0; i < payTypes.size(); i++) {
            if (i == position) {
                payTypes.get(i).IsChecked = true;
                mPayType = payTypes.get(i).Id;
            } else {
                payTypes.get(i).IsChecked = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public Context getGroupOrderContext() {
        return mContext;
    }

    @Override
    public void getAddressListData(List<Address> list, boolean isReload) {
        mAddressList = list;
        // isReload is true after a new address is saved; performClick then reopens the address
        // picker on the refreshed list.
        if (isReload)
            mBtnOtherAddress.performClick();
    }

    @Override
    public void initAddress(Address address) {
        mAddress = address;
        mAddressId = address.Id;
        StringBuilder sb = new StringBuilder();
        // Builds a two-line label and skips empty parts along with their separators. For example,
        // Name "N", Mobile "1", Province "P" and City "C", with Area and Address empty, gives
        // "N（1）" and then "P C".
        sb.append(TextUtils.isEmpty(address.Name) ? "" : address.Name)
                .append(TextUtils.isEmpty(address.Mobile) ? "" : "（" + address.Mobile + "）")
                .append('\n')
                .append(TextUtils.isEmpty(address.Province) ? "" : address.Province)
                .append(TextUtils.isEmpty(address.City) ? "" : " " + address.City)
                .append(TextUtils.isEmpty(address.Area) ? "" : " " + address.Area)
                .append(TextUtils.isEmpty(address.Address) ? "" : " " + address.Address);
        mRadioAddress.setText(sb.toString());

        // Freight is requested only for orders that are not free-freight; the value comes back
        // through getFreightData.
        if (!mGroupOrder.IsFreeFreight) {
            mPresenter.getFreightData(mGroupOrder, mAddressId);
        }
    }

    @Override
    public void initPayMode(final List<PayType> payTypeList) {
        // Keeps only the first entry named "在线支付", so the grid shows at most one pay type.
        final List<PayType> mPayTypes = new ArrayList<>();
        if (payTypeList != null && !payTypeList.isEmpty()) {
            for (PayType payType : payTypeList) {
                if (payType.TypeName.equals("在线支付")) {
                    payType.IsChecked = true;
                    mPayType = payType.Id;
                    mPayTypes.add(payType);
                    break;
                }
            }
        }

        // When no entry matches, a single checked entry of that name with Id 2 is shown instead.
        if (mPayTypes.isEmpty()) {
            mPayType = 2;
            PayType payType = new PayType();
            payType.Id = mPayType;
            payType.TypeName = "在线支付";
            payType.IsChecked = true;
            mPayTypes.add(payType);
        }

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mPayTypes.size();
            }

            @Override
            public Object getItem(int position) {
                return mPayTypes.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final PayType payType = mPayTypes.get(position);
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_paymodel, parent, false);
                final Button payModelBtn = (Button) view.findViewById(R.id.btn_paymodel);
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
                    public void onClick(View view) {
                        switchPayMode(mPayTypes, position);
                    }
                });
                return view;
            }
        };
        mGridPayMode.setAdapter(adapter);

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
    public void showResponseError(String msg) {
        showToast(msg);
        // Also dismisses the progress dialog so that an error does not leave it on screen.
        dismissSweetAlertDialog();
    }

    @Override
    public void onSuccessAddAddress(String msg) {
        showToast(msg);
        // Reloads the addresses with isReload true, which reopens the picker; addAddressDialog is
        // the one opened from tv_add_address.
        mPresenter.getAddressListData(true);
        dismissSweetAlertDialog();
        addAddressDialog.dismiss();
    }

    //获取可购买productIds和商品信息
    @Override
    public void getProductIdsAndInfo(String productIds, String productInfo) {
        mProductIds = productIds;
        mProductInfo = productInfo;
    }

    @Override
    public void disableCommit() {
        // Making the view unclickable stops a second submission while one is running. enableCommit
        // restores the label from the commit_order string, not the Flag-based text set in
        // initView.
        mTvCommit.setText("提交中……");
        mTvCommit.setClickable(false);
    }

    @Override
    public void enableCommit() {
        mTvCommit.setText(getString(R.string.commit_order));
        mTvCommit.setClickable(true);
    }

    @Override
    public void showCommitError(String msg) {
        enableCommit();
        dismissSweetAlertDialog();
        showToast(msg);
    }

    @Override
    public void showCommitSuccess(String url) {
        enableCommit();
        dismissSweetAlertDialog();
        //转换成支付界面
        Intent intent = new Intent(mContext, MerchantWebActivity.class);
        intent.putExtra("merchant_url", url);
        startActivityWithAnimation(intent);
        finishActivityWithAnimaion();
        EventBus.getDefault().post(new GroupOrderSubmitSuccessEvent());
    }

    @Override
    public void initIsInvice(boolean isInvice) {
        // The two paid invoice buttons are shown or hidden together, while the no-need button
        // always stays visible.
        mBtnCommon.setVisibility(isInvice ? View.VISIBLE : View.GONE);
        mBtnIncrement.setVisibility(isInvice ? View.VISIBLE : View.GONE);
    }

    public void setPaymentText() {
        // Worked example: TotalAmount 100, Freight 10 and mInvoice 2 give tax 2 and
        // TotalOrderAmount 112. With TotalEarnest 30, the retainage is 82 and the amount due is
        // 30. For Flag 2 with GroupType 1 the earnest becomes 0, the retainage 112, and the whole
        // 112 is due.
        mTvTotalPrice.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupOrder.TotalAmount));
        if (mGroupOrder.IsFreeFreight) {        //免运费
            // Free freight overrides any freight stored earlier, including a value received
            // through getFreightData.
            mGroupOrder.Freight = 0;
        }
        mTvFreight.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupOrder.Freight));

        double mTaxFees = mGroupOrder.TotalAmount * mInvoice / 100; //税费 = 商品总额 * 税率%
        mTvTaxation.setText("¥" + MoneyUtil.convertMoneyFormat(mTaxFees));
        mGroupOrder.TotalOrderAmount = mGroupOrder.TotalAmount + mGroupOrder.Freight + mTaxFees;
        mTvOrderPrice.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupOrder.TotalOrderAmount));
        if (mGroupOrder.Flag == 2 && mGroupOrder.GroupType == 1) {
            mGroupOrder.TotalEarnest = 0.00;
        }
        mTvEarnest.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupOrder.TotalEarnest));
        mGroupOrder.TotalRetainage = mGroupOrder.TotalOrderAmount - mGroupOrder.TotalEarnest;
        mTvRetainage.setText("¥" + MoneyUtil.convertMoneyFormat(mGroupOrder.TotalRetainage));
        double pay = mGroupOrder.Flag == 2 && mGroupOrder.GroupType == 1 ? mGroupOrder.TotalOrderAmount : mGroupOrder.TotalEarnest;
        SpannableString spannableString = new SpannableString("应付金额：¥" + MoneyUtil.convertMoneyFormat(pay));
        ForegroundColorSpan so = new ForegroundColorSpan(Color.parseColor("#ff4242"));
        // The prefix "应付金额：¥" is six characters, so the span starting at index 6 colours only the
        // formatted amount.
        spannableString.setSpan(so, 6, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvPayment.setText(spannableString);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls the bound view fields through the injector's reset, so any callback arriving later
        // must not touch them.
        ButterKnife.reset(this);
    }

}
