/*
 * Binds each Coupon to a list row as one label in two font sizes: a leading symbol followed by the
 * formatted discount. Row taps go to an optional MyItemClickListener together with the row's
 * adapter position.
 */
package com.example.ecrbtb.mvp.detail.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

public class DCouponsAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {
    private Context mContext;
    private MyItemClickListener mListener;

    public DCouponsAdapter(Context context, int layoutResId, List<Coupon> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    public void setItemClickListener(MyItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Coupon item) {
        String data;
        // Modes 1 and 4 show an amount; any other mode is treated as a rate and multiplied by ten
        // before formatting, so a DiscountValue of 0.85 is formatted as 8.5, and a value of 0 or
        // less prints a literal 0.
        if (item.DiscountMode == 1 || item.DiscountMode == 4) {
            data = "¥" + (item.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.convertMoneyFormat(item.DiscountValue)) : 0);
        } else {
            // The rate branch tests DiscountValue before choosing between the
            // rate and 0.
            data = "折" + (item.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.convertMoneyFormat(item.DiscountValue * 10d)) : 0);
        }
        SpannableString ss = new SpannableString(data);
        // The first character is drawn at 12dp and the rest at 20dp (the true flag means
        // density-independent units); this relies on both branches putting exactly one character
        // before the number.
        ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(20, true), 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_coupon, ss);

        helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read when the click happens rather than at bind time, so
                // the reported position follows later inserts or removals; with no listener set,
                // the tap is ignored.
                if (mListener != null) {
                    mListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });

    }

}
