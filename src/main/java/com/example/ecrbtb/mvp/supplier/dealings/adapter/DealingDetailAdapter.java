/*
 * Binds each DealingPay record to one row of the trade-detail list: its odd number, a type label,
 * and its amount placed in exactly one of three money columns chosen by Type.
 */
package com.example.ecrbtb.mvp.supplier.dealings.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.supplier.dealingpay.bean.DealingPay;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

/**
 * Description：交易明细Adapter
 */

public class DealingDetailAdapter extends BaseQuickAdapter<DealingPay, BaseViewHolder> {
    public DealingDetailAdapter(Context context, int layoutResId, List<DealingPay> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DealingPay item) {
        helper.setText(R.id.tv_oddNumber, StringUtils.isEmpty(item.OddNumber) ? "" : item.OddNumber);
        if (item.Type == 1) {
            helper.setText(R.id.tv_type, "预存款");
        } else if (item.Type == 2) {
            helper.setText(R.id.tv_type, "退款单");
        } else {
            helper.setText(R.id.tv_type, "订单");
        }
        // Type 0 fills the receivable column, 1 the advance column and 2 the payable column, and
        // the other two show ¥ of 0, so a Type 1 row of 300 reads 0, 300, 0. Any other Type value
        // gets the order label but zero in all three columns.
        helper.setText(R.id.tv_receivable, "¥" + MoneyUtil.convertMoneyFormat((double) (item.Type == 0 ? item.Amount : 0)));
        helper.setText(R.id.tv_advance, "¥" + MoneyUtil.convertMoneyFormat((double) (item.Type == 1 ? item.Amount : 0)));
        helper.setText(R.id.tv_payable, "¥" + MoneyUtil.convertMoneyFormat((double) (item.Type == 2 ? item.Amount : 0)));
    }
}
