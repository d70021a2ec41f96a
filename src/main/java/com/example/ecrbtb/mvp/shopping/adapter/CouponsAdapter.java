/*
 * Binds each Coupon to a row. The row shows a face value whose symbol is drawn smaller than the
 * number, a minimum spend or minimum quantity condition, and a validity period. Its receive button
 * takes its label, colors and enabled state from how many copies exist, how many have been drawn
 * and how many this user has pulled. Tapping the button passes the coupon and its current position
 * to the ICouponListener set through setListener.
 */
package com.example.ecrbtb.mvp.shopping.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

/**
 * 优惠券适配器
 */

public class CouponsAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {
    /**
     * Used only to resolve color resources when styling the receive button.
     */
    private Context mContext;
    /**
     * Null until setListener is called, and clicks are ignored while it is null.
     */
    private ICouponListener listener;

    public CouponsAdapter(Context context, int layoutResId, List<Coupon> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Coupon item) {
        //设置优惠面值
        String text;
        // Modes 1 and 4 show an amount after ¥. Other modes multiply the value by ten before
        // formatting, so 0.85 becomes 8.5 after 折. A value of zero or less shows 0.
        if (item.DiscountMode == 1 || item.DiscountMode == 4) {
            text = "¥" + (item.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.convertMoneyFormat(item.DiscountValue)) : 0);
        } else {
            text = "折" + (item.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.convertMoneyFormat(item.DiscountValue * 10)) : 0);
        }
        SpannableString string = new SpannableString(text);
        // Each prefix is one character, so the 14dp span covers just the symbol and the 24dp span
        // covers the number after it.
        string.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan(24, true), 1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_price, string);

        //设置限制
        if (item.DiscountMode == 1 || item.DiscountMode == 2 || item.DiscountMode == 3) {
            // Modes 1, 2 and 3 need a minimum amount in yuan. Other modes need a minimum item
            // count, which the int cast truncates, so 2.9 shows as 2.
            text = "满" + (item.MinimumValue > 0 ? MoneyUtil.convertMoneyFormat(item.MinimumValue) : 0.0d) + "元";
        } else {
            text = "满" + (item.MinimumValue > 0 ? (int) item.MinimumValue : 0) + "个";
        }
        text = text + "可用";
        helper.setText(R.id.tv_discount, text);
        //设置有效期
        text = DateUtils.dateToString(item.StartTime) + "-" + DateUtils.dateToString(item.EndTime);
        helper.setText(R.id.tv_term, text);

        //设置领取按钮
        if (Integer.parseInt(item.DrawCount) >= Integer.parseInt(item.Quantity)) { //全部被领取完
            // Reached when the drawn count meets the total, for example 100 drawn of 100.
            // DrawCount, Quantity, PullCount and PullMaxCount are parsed with Integer.parseInt, so
            // each must hold a decimal integer or binding throws NumberFormatException. Every
            // branch sets the label, color, background and enabled state because rows are reused
            // and would otherwise keep the previous coupon's button.
            helper.setText(R.id.tv_receive, "已领完");
            helper.setTextColor(R.id.tv_receive, mContext.getResources().getColor(R.color.btn_red_text));
            helper.setBackgroundRes(R.id.tv_receive, R.drawable.btn_bg_disable);
            helper.getView(R.id.tv_receive).setEnabled(false);
        } else { //优惠券未被领取完，且未领取和可重复领取
            // Enabled when this user has pulled none or when IsLogin is "0". IsLogin must be
            // non-null, or equals throws.
            if (Integer.parseInt(item.PullCount) == 0 || item.IsLogin.equals("0")) {
                helper.setText(R.id.tv_receive, "领取");
                helper.setTextColor(R.id.tv_receive, mContext.getResources().getColor(R.color.white));
                helper.setBackgroundRes(R.id.tv_receive, R.drawable.btn_bg_normal);
                helper.getView(R.id.tv_receive).setEnabled(true);

            } else { //之前已领取，判断是否可重复领取
                // After earlier pulls the button stays enabled until PullCount reaches
                // PullMaxCount, so 1 of 3 allows another pull and 3 of 3 shows 已领取.
                if (Integer.parseInt(item.PullCount) < Integer.parseInt(item.PullMaxCount)) {
                    helper.setText(R.id.tv_receive, "领取");
                    helper.setTextColor(R.id.tv_receive, mContext.getResources().getColor(R.color.white));
                    helper.setBackgroundRes(R.id.tv_receive, R.drawable.btn_bg_normal);
                    helper.getView(R.id.tv_receive).setEnabled(true);
                } else {
                    helper.setText(R.id.tv_receive, "已领取");
                    helper.setTextColor(R.id.tv_receive, mContext.getResources().getColor(R.color.btn_red_text));
                    helper.setBackgroundRes(R.id.tv_receive, R.drawable.btn_bg_disable);
                    helper.getView(R.id.tv_receive).setEnabled(false);
                }
            }
        }

        helper.setOnClickListener(R.id.tv_receive, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click re-checks eligibility with its own condition, which tests LevelId
                // rather than IsLogin, and it ignores taps that fail.
                if (listener != null) {
                    if (Integer.parseInt(item.PullCount) == 0 || item.LevelId.equals("0")
                            || Integer.parseInt(item.PullCount) < Integer.parseInt(item.PullMaxCount)) {
                        // getAdapterPosition is read at click time, so it reflects moves since
                        // binding, and it can be RecyclerView.NO_POSITION while the row is being
                        // removed.
                        listener.receiveCoupon(item, helper.getAdapterPosition());
                    }
                }
            }
        });
    }

    public void setListener(ICouponListener listener) {
        this.listener = listener;
    }
}
