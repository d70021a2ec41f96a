/*
 * Binds after-sale shipment entries to rows and labels each one, from its FKFlag, as sent back by
 * the customer or shipped by the seller. The delivery state of a customer shipment depends on the
 * status of the whole return, which the adapter holds apart from the rows. setRetreatStatus must
 * therefore run before data is bound, or rows show the old state.
 */
package com.example.ecrbtb.mvp.order_retreat.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order_retreat.bean.RetreatLogistic;

import java.util.List;

/**
 * 售后物流：客户寄回（FKFlag 1）和商家发出的运单；售后状态到 30（已收货）后客户寄回的运单显示已签收。
 */
public class OrderRetreatLogisticAdapter extends BaseQuickAdapter<RetreatLogistic, BaseViewHolder> {
    /**
     * Status of the return these shipments belong to. It is 0 until set, which shows customer
     * shipments as awaiting receipt.
     */
    private int mRetreatStatus;

    public OrderRetreatLogisticAdapter(Context context, int layoutResId, List<RetreatLogistic> data) {
        super(layoutResId, data);
        mContext = context;
    }

    /**
     * 设置新数据前调用，行的签收状态按它显示
     */
    public void setRetreatStatus(int status) {
        this.mRetreatStatus = status;
    }

    @Override
    protected void convert(BaseViewHolder helper, RetreatLogistic item) {
        // the seller sends as 2 (a supplier) or 4 (a store that sells direct); the rest comes back from the buyer
        boolean fromCustomer = item.FKFlag != 2 && item.FKFlag != 4;
        helper.setText(R.id.tv_logistic_title, fromCustomer ? "客户寄回" : "商家发货");
        // Example: status 30 or above gives 已签收 and 20 gives 待签收, while seller shipments read 已发货
        // at any status.
        helper.setText(R.id.tv_logistic_status, fromCustomer ? (mRetreatStatus >= 30 ? "已签收" : "待签收") : "已发货");
        helper.setText(R.id.tv_logistic_name, "物流公司：" + (TextUtils.isEmpty(item.LogisticsName) ? "" : item.LogisticsName));
        helper.setText(R.id.tv_logistic_no, "运单号：" + (TextUtils.isEmpty(item.OddNumber) ? "" : item.OddNumber));
        helper.setText(R.id.tv_logistic_address, "收货地址：" + (TextUtils.isEmpty(item.TakeAddress) ? "" : item.TakeAddress));
        helper.setVisible(R.id.tv_logistic_address, !TextUtils.isEmpty(item.TakeAddress));
        helper.setText(R.id.tv_logistic_time, item.AddTime);
    }
}
