/*
 * Binds each Dealings account to a list row and computes a net amount from its receivable, prepaid
 * balance and payable figures, coloured by sign. Taps on the row go to an optional
 * MyItemClickListener set through setOnItemClickListener.
 */
package com.example.ecrbtb.mvp.supplier.dealings.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.supplier.dealings.bean.Dealings;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;

import java.util.List;

/**
 * Description：往来账Adapter
 */

public class DealingsAdapter extends BaseQuickAdapter<Dealings, BaseViewHolder> {
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private MyItemClickListener mListener;

    public DealingsAdapter(Context context, int layoutResId, List<Dealings> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, Dealings item) {
        helper.setText(R.id.tv_name, StringUtils.isEmpty(item.Name) ? item.UserName : item.Name);
        // Net amount is receivable minus prepaid balance minus payable. For example, 500 - 200 -
        // 100 = 200 is shown green, while 100 - 200 - 0 = -100 is shown red; exactly 0 counts as
        // green.
        double dealingsAmount = item.ReceivableAmount - item.Balance - item.PayableAmount;
        helper.setText(R.id.tv_dealings_amount, "¥" + MoneyUtil.convertMoneyFormat(dealingsAmount));
        helper.setTextColor(R.id.tv_dealings_amount, mContext.getResources().getColor(dealingsAmount >= 0 ? R.color.text_green : R.color.text_red));
        helper.setText(R.id.tv_receivable, "¥" + MoneyUtil.convertMoneyFormat(item.ReceivableAmount));
        helper.setText(R.id.tv_advance, "¥" + MoneyUtil.convertMoneyFormat(item.Balance));
        helper.setText(R.id.tv_payable, "¥" + MoneyUtil.convertMoneyFormat(item.PayableAmount));
        helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read when the click happens, not when the row is bound, so
                    // it reflects the row's current place in the adapter.
                    mListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });
    }
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }
}
