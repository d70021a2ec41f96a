/*
 * Binds each Coupon to one list row. The price shows a small leading symbol before a large value.
 * The row also shows the coupon type, the spending threshold, the validity dates, the allowed
 * devices and a scope label. A vertical claim button takes its text, background and enabled state
 * from the coupon's draw and pull counters. A tap on that button goes to the listener set through
 * setItemClickListener, with the row's current adapter position.
 */
package com.example.ecrbtb.mvp.coupon_list.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

public class CouponListAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder> {
    private Context mContext;
    private MyItemClickListener mListener;

    public CouponListAdapter(Context context, int layoutResId, List<Coupon> data) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setItemClickListener(MyItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Coupon item) {
        String price;
        // Modes 1 and 4 are shown as an amount off. Every other mode is shown as a discount rate,
        // with the value multiplied by 10 before it is formatted.
        if (item.DiscountMode == 1 || item.DiscountMode == 4) {
            price = "¥" + (item.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.convertMoneyFormat(item.DiscountValue)) : 0);
        } else {
            // The discount branch tests and prints DiscountValue.
            price = "折" + (item.DiscountValue > 0 ? MoneyUtil.subZeroAndDot(MoneyUtil.convertMoneyFormat(item.DiscountValue * 10)) : 0);
        }
        SpannableString mPriceSpanString = new SpannableString(price);
        // The prefix character is sized 14dp and the rest 40dp; the true argument makes the sizes
        // dip. The price always has a one-character prefix, so the range 0 to 1 is always valid.
        mPriceSpanString.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPriceSpanString.setSpan(new AbsoluteSizeSpan(40, true), 1, mPriceSpanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_price, mPriceSpanString);

        helper.setText(R.id.tv_type, (item.DiscountMode == 1 || item.DiscountMode == 4) ? "满减" : "满折");
        // Modes 1 to 3 show the threshold as a sum in yuan. Other modes show it as an item count,
        // with the value cast to int. A threshold of 0 or less prints 0.
        helper.setText(R.id.tv_name, "满" + ((item.DiscountMode == 1 || item.DiscountMode == 2 || item.DiscountMode == 3) ? ((item.MinimumValue > 0 ? MoneyUtil.doubleTrans(item.MinimumValue) : 0d) + "元") : (item.MinimumValue > 0 ? (int) item.MinimumValue : 0) + "个") + "可用");
        helper.setText(R.id.tv_term, DateUtils.dateToString2(item.StartTime) + "-" + DateUtils.dateToString2(item.EndTime));
        helper.setText(R.id.tv_device, "使用设备（" + (item.Terminal == 2 ? "移动终端" : (item.Terminal == 1 ? "PC" : "不限")) + "）");
        // A coupon whose FKFlag equals Proprietor is labelled as a platform coupon. Otherwise, an
        // IsApply of 0 names the issuing shop, and any other value hides the label.
        if (item.FKFlag == item.Proprietor) {
            helper.setText(R.id.tv_limit, "平台优惠券");
            helper.setVisible(R.id.tv_limit, true);
        } else if (item.IsApply == 0) {
            helper.setText(R.id.tv_limit, "限购[" + item.IssueName + "]店铺商品");
            helper.setVisible(R.id.tv_limit, true);
        } else {
            helper.setText(R.id.tv_limit, "");
            helper.setVisible(R.id.tv_limit, false);
        }
        // The counters are strings parsed on every bind. A non-numeric value throws
        // NumberFormatException. The checks run in order: sold out first (for example DrawCount
        // "100" against Quantity "100" disables the button whatever this user has pulled), then
        // never pulled or IsLogin "0", then under PullMaxCount, and otherwise already claimed.
        if (Integer.parseInt(item.DrawCount) >= Integer.parseInt(item.Quantity)) {
            helper.setText(R.id.tv_receive, "已\n领\n完");
            helper.setBackgroundRes(R.id.tv_receive, R.mipmap.received_bg);
            helper.getView(R.id.tv_receive).setEnabled(false);

        } else if (Integer.parseInt(item.PullCount) == 0 || item.IsLogin.equals("0")) {
            helper.setText(R.id.tv_receive, "立\n即\n领\n取");
            helper.setBackgroundRes(R.id.tv_receive, R.mipmap.receive_bg);
            helper.getView(R.id.tv_receive).setEnabled(true);
        } else if (Integer.parseInt(item.PullCount) < Integer.parseInt(item.PullMaxCount)) {
            helper.setText(R.id.tv_receive, "继\n续\n领\n取");
            helper.setBackgroundRes(R.id.tv_receive, R.mipmap.receive_bg);
            helper.getView(R.id.tv_receive).setEnabled(true);
        } else {
            helper.setText(R.id.tv_receive, "已\n领\n取");
            helper.setBackgroundRes(R.id.tv_receive, R.mipmap.received_bg);
            helper.getView(R.id.tv_receive).setEnabled(false);
        }
        helper.setOnClickListener(R.id.tv_receive, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again on every bind so it captures the current item. A tap
                // is forwarded only when PullCount is 0, LevelId is "0", or PullCount is below
                // PullMaxCount.
                if (mListener != null&&(Integer.parseInt(item.PullCount) == 0 || item.LevelId.equals("0") || Integer.parseInt(item.PullCount) < Integer.parseInt(item.PullMaxCount))) {
                    mListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });
    }
}
