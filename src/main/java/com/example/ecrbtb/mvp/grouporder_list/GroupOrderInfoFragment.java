/*
 * Shows the header and price summary of a single group-buy or presale order. The data does not
 * come from a presenter; it arrives as a GroupOrderDetail event on the EventBus. The fragment
 * subscribes once its view is built and unsubscribes in onDestroy. Each event is stored in
 * mOrderDetail and then initData rewrites every bound view from it. Until the first event arrives,
 * initData leaves the layout as inflated.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.example.ecrbtb.BasePageFragment;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderDetail;
import com.example.ecrbtb.utils.MoneyUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupOrderInfoFragment extends BasePageFragment {

    @InjectView(R.id.order_name)
    TextView mTvOrderName;

    @InjectView(R.id.order_no)
    TextView mTvOrderNo;

    @InjectView(R.id.order_type)
    TextView mTvOrderType;

    @InjectView(R.id.order_paystatus)
    TextView mTvOrderPaystatus;

    @InjectView(R.id.order_paymode)
    TextView mTvOrderPaymode;

    @InjectView(R.id.order_time)
    TextView mTvOrderTime;

    @InjectView(R.id.paytime_info)
    LinearLayout mLayoutOrderPaytime;

    @InjectView(R.id.earnest_retainage_info)
    LinearLayout mLayoutEarnestRetainage;

    @InjectView(R.id.order_paytime)
    TextView mTvOrderPaytime;

    @InjectView(R.id.freight_amount)
    TextView mTvFreightAmount;

    @InjectView(R.id.tax_amount)
    TextView mTvTaxAmount;

    @InjectView(R.id.earnest_amount)
    TextView mTvEarnestAmount;

    @InjectView(R.id.retainage_amount)
    TextView mTvRetainageAmount;

    @InjectView(R.id.product_amount)
    TextView mTvProductAmount;

    @InjectView(R.id.order_amount)
    TextView mTvOrderAmount;

    private GroupOrderDetail mOrderDetail ;
    private int groupFlag = 1;

    /**
     * The flag goes into the arguments under "flag". This lets it survive fragment recreation, and
     * initInstanceState reads it back with a default of 1.
     */
    public static GroupOrderInfoFragment newInstance(int flag) {
        Bundle args = new Bundle();
        GroupOrderInfoFragment fragment = new GroupOrderInfoFragment();
        args.putInt("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        super.initInstanceState(savedInstanceState);
        // getArguments() is dereferenced directly. The fragment therefore needs arguments, as
        // supplied by newInstance, or this throws.
        this.groupFlag = getArguments().getInt("flag",1);
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected BasePresenter initPresenter() {
        // There is no presenter, so the only source of order data on this screen is
        // onReceiveMessage.
        return null;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_grouporder_info;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Registration happens after the base class has set up the view, so the injected views
        // exist by the time an event triggers initData.
        registerEventBus();
    }

    @Override
    protected void initData() {
        super.initData();

        // This guard covers the base-class call to initData, which runs before any event has been
        // received.
        if(mOrderDetail!=null){
            // Flag 1 shows GroupNumber labelled as a group-buy number. Any other Flag shows
            // OddNumber and the presale type.
            mTvOrderName.setText(mOrderDetail.Flag ==1?"拼团编号：" :"订单编号：");
            mTvOrderNo.setText(mOrderDetail.Flag == 1?mOrderDetail.GroupNumber:mOrderDetail.OddNumber);
            mTvOrderType.setText(mOrderDetail.Flag == 1?"拼团": "预售");

            // The pay-time row is shown only when PayStatus is 1. Flag 1 always uses deposit
            // wording. Flag 2 uses deposit wording for GroupType 2 and full-payment wording for
            // GroupType 1. For example, Flag 2, GroupType 1, PayStatus 0 sets "未付款" and hides the
            // row. Any other combination leaves the status text and row visibility as they were.
            if(mOrderDetail.Flag ==1 && mOrderDetail.PayStatus ==1){
                mTvOrderPaystatus.setText("已付定金");
                mLayoutOrderPaytime.setVisibility(View.VISIBLE);
            }else if(mOrderDetail.Flag == 1 ){
                mTvOrderPaystatus.setText("未付定金");
                mLayoutOrderPaytime.setVisibility(View.GONE);
            }else if(mOrderDetail.Flag ==2 && mOrderDetail.PayStatus ==1 && mOrderDetail.GroupType == 2){
                mTvOrderPaystatus.setText("已付定金");
                mLayoutOrderPaytime.setVisibility(View.VISIBLE);
            }else if(mOrderDetail.Flag == 2 && mOrderDetail.GroupType == 2){
                mTvOrderPaystatus.setText("未付定金");
                mLayoutOrderPaytime.setVisibility(View.GONE);
            }else if(mOrderDetail.Flag ==2 && mOrderDetail.PayStatus ==1 && mOrderDetail.GroupType == 1){
                mTvOrderPaystatus.setText("已付款");
                mLayoutOrderPaytime.setVisibility(View.VISIBLE);
            }else if(mOrderDetail.Flag ==2 && mOrderDetail.GroupType == 1){
                mTvOrderPaystatus.setText("未付款");
                mLayoutOrderPaytime.setVisibility(View.GONE);
            }

            // A PayTypeId outside 1–4 matches no case, so the pay-mode text keeps its previous
            // value.
            switch (mOrderDetail.PayTypeId){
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
            }

            mTvOrderTime.setText(mOrderDetail.AddTime);
            mTvOrderPaytime.setText(mOrderDetail.PayTime);
            // Each amount is formatted by MoneyUtil and prefixed with the U+00A5 currency sign.
            mTvFreightAmount.setText("\u00A5" + MoneyUtil.convertMoneyFormat(mOrderDetail.Freight));
            mTvTaxAmount.setText("\u00A5" + MoneyUtil.convertMoneyFormat(mOrderDetail.InvoiceAmount));
            mTvEarnestAmount.setText("\u00A5" + MoneyUtil.convertMoneyFormat(mOrderDetail.Earnest));
            mTvRetainageAmount.setText("\u00A5" + MoneyUtil.convertMoneyFormat(mOrderDetail.Retainage));
            mTvProductAmount.setText("\u00A5" + MoneyUtil.convertMoneyFormat(mOrderDetail.TotalAmount));
            mTvOrderAmount.setText("\u00A5" + MoneyUtil.convertMoneyFormat(mOrderDetail.TotalOrderAmount));

            // The earnest/retainage section is hidden only for Flag 2 with GroupType 1, which is
            // the full-payment branch above. Every other combination shows it, including all Flag
            // 1 orders.
            mLayoutEarnestRetainage.setVisibility(mOrderDetail.Flag == 2 &&
                    mOrderDetail.GroupType == 1 ? View.GONE:View.VISIBLE);
        }
    }

    /**
     * The MAIN thread mode lets initData update views directly. Priority 1 delivers the event here
     * before subscribers with lower priority. A later event replaces the stored detail and redraws
     * everything.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull GroupOrderDetail event){
        mOrderDetail = event;
        initData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with registerEventBus in initView so no events are delivered to a destroyed
        // fragment.
        unregisterEventBus();
    }
}
