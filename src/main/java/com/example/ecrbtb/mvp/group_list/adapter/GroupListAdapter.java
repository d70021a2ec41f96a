/*
 * Binds the group-buy product list, where each row shows prices, a status button, a quantity or
 * start-time label and a live countdown. Countdowns are kept in leftTimeMap keyed by the row's
 * time TextView. Rebinding a recycled view cancels the timer that view had before, and
 * cancelAllTimers stops them all. When a countdown ends, the item's GroupStatus is advanced and
 * the row is rebound, which starts the next countdown.
 */
package com.example.ecrbtb.mvp.group_list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CountDownView;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupListAdapter extends BaseQuickAdapter<GroupProduct, BaseViewHolder> {

    /**
     * Keyed by the view rather than by position, so a recycled view carries at most one live
     * timer.
     */
    private Map<TextView, CountDownView> leftTimeMap;
    private MyItemClickListener mListener;

    public GroupListAdapter(Context context, int layoutResId, List<GroupProduct> lists) {
        super(layoutResId, lists);
        mContext = context;
        leftTimeMap = new HashMap<>();
    }

    /**
     * Timers are cancelled before the data is replaced, so countdowns from the old list cannot
     * keep writing into views reused by the new list.
     */
    public void setNewGroupProductList(List<GroupProduct> lists) {
        cancelAllTimers();
        setNewData(lists);
    }


    @Override
    protected void convert(final BaseViewHolder helper, final GroupProduct item) {
        SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic, CommonUtils.dip2px(mContext, 70), CommonUtils.dip2px(mContext, 70));
        helper.setText(R.id.tv_name, item.ProductName);
        helper.setText(R.id.tv_price, "¥" + MoneyUtil.convertMoneyFormat(item.MinPrice));
        helper.setText(R.id.tv_old_price, "¥" + MoneyUtil.convertMoneyFormat(item.SalesPrice));
        TextView oldPriceTxt = (TextView) helper.getView(R.id.tv_old_price);
        oldPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        SpannableString quantitySpan;
        long distancemMillis;
        TextView startTimeTxt = (TextView) helper.getView(R.id.tv_start_time);
        // Status 2 counts down to EndTime and status 1 counts down to BeginTime. Any other status
        // shows an empty label and also measures the time to EndTime.
        if (item.GroupStatus == 2) {
            helper.setText(R.id.tv_group_buy, "去拼团");
            helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.red_pay_btn_bg);
            quantitySpan = new SpannableString("已拼" + item.ActualQuantity + (!StringUtils.isEmpty(item.Unit) ? item.Unit : "件"));
            quantitySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, quantitySpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The whole text gets one color, and then the range from index 2 to the last character
            // gets a second color. This skips the two-character prefix and one trailing character.
            // For example, 15 with a one-character unit gives length 5, and the range 2..4 covers
            // "15".
            quantitySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 2, quantitySpan.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            distancemMillis = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(), DateUtils.dateToString4(item.EndTime));
        } else if (item.GroupStatus == 1) {
            helper.setText(R.id.tv_group_buy, "即将开始");
            helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.green_btn_bg);
            quantitySpan = new SpannableString(DateUtils.dateToString5(item.BeginTime) + "开团");
            quantitySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#40b180")), 0, quantitySpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            distancemMillis = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(), DateUtils.dateToString4(item.BeginTime));
        } else {
            helper.setText(R.id.tv_group_buy, "已抢光");
            helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.gray_btn_bg3);
            quantitySpan = new SpannableString("");
            quantitySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, quantitySpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            distancemMillis = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(), DateUtils.dateToString4(item.EndTime));
        }
        helper.setText(R.id.tv_actual_quantity, quantitySpan);

        // The view may have been bound to another item before, so its old timer is cancelled
        // first; otherwise both timers would write into the same TextView.
        CountDownView cdv = leftTimeMap.get(startTimeTxt);
        if (cdv != null) {
            cdv.cancel();
        }
        // Ticks every 1000 ms and writes the remaining time into the start-time view.
        CountDownView cdv1 = new CountDownView(distancemMillis, 1000, startTimeTxt);
        cdv1.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
            @Override
            public SpannableString getSpannableStringByMillisTime(long millisTime) {
                return new SpannableString(DateUtils.getTimeExpend(millisTime));
            }

            @Override
            public void onTimerFinishe() {
                // Moves upcoming (1) to open (2), and anything else to 0. notifyItemChanged then
                // reruns convert, which picks the new branch and target time.
                if (item.GroupStatus == 1) {
                    item.GroupStatus = 2;
                } else {
                    item.GroupStatus = 0;
                }
                // If the row has since been removed or is not bound, getAdapterPosition returns -1
                // and the row is left alone.
                int position = helper.getAdapterPosition();
                if (position < 0) {
                    return;
                }
                mData.set(position, item);
                notifyItemChanged(position);
            }
        });
        // A timer whose target time has already passed is not started, but it is still stored so
        // that a later rebind or cancelAllTimers can cancel it.
        if (distancemMillis > 0) {
            cdv1.start();
        }
        leftTimeMap.put(startTimeTxt, cdv1);

        helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at click time, so it reflects inserts or removals made
                    // after binding.
                    mListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });

    }

    public void cancelAllTimers() {
        Set<Map.Entry<TextView, CountDownView>> set = leftTimeMap.entrySet();
        Iterator<Map.Entry<TextView, CountDownView>> it = set.iterator();
        while (it.hasNext()) {
            // Any exception from one entry is ignored so that the remaining timers are still
            // cancelled. The map is then emptied.
            try {
                Map.Entry<TextView, CountDownView> pairs = it.next();
                CountDownView cdv = pairs.getValue();
                cdv.cancel();
            } catch (Exception e) {
            }
        }
        leftTimeMap.clear();
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        mListener = listener;
    }

}
