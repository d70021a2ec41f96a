/*
 * Binds pre-sale product rows with price, then sold count or start time, an action label chosen by
 * sale status, and a live countdown per row. Each bound row gets a new CountDownView stored in
 * leftTimeMap under its start-time TextView. When a recycled view is rebound, the timer stored
 * under it is cancelled first, so each view carries one live timer. When a countdown ends, the
 * item's status moves on and the row is rebound, which picks the next branch and timer.
 * cancelAllTimers stops them all; it runs before the data is replaced and when the activity stops.
 */
package com.example.ecrbtb.mvp.pre_sale.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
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

public class PreSaleListAdapter extends BaseQuickAdapter<GroupProduct, BaseViewHolder> {
    /**
     * Keys are row views, so the map holds one timer per view ever bound until cancelAllTimers
     * clears it.
     */
    private Map<TextView, CountDownView> leftTimeMap;
    private MyItemClickListener mListener;

    public PreSaleListAdapter(Context context, int layoutResId,  List<GroupProduct> lists) {
        super(layoutResId, lists);
        mContext = context;
        leftTimeMap = new HashMap<TextView, CountDownView>();
    }

    public void setNewPreSaleList(List<GroupProduct> lists){
        cancelAllTimers();
        setNewData(lists);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GroupProduct item) {
        SquareDraweeView draweeView = helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic, CommonUtils.dip2px(mContext, 70), CommonUtils.dip2px(mContext, 70));

        helper.setText(R.id.tv_name, item.ProductName);
        helper.setText(R.id.tv_price, "¥" + MoneyUtil.convertMoneyFormat(item.MinPrice));
        helper.setText(R.id.tv_old_price, "¥" + MoneyUtil.convertMoneyFormat(item.SalesPrice));
        TextView tView = helper.getView(R.id.tv_old_price);
        // setFlags replaces the paint's flags, leaving only strike-through plus anti-aliasing.
        tView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        final TextView mStartTime = helper.getView(R.id.tv_start_time);
        SpannableString mSpanNum = null;
        long timeDistance = 0;//倒计时时长
        // Status 2 is on sale and counts down to EndTime; status 1 is upcoming and counts down to
        // BeginTime; any other value shows as sold out and still counts down to EndTime.
        if (item.GroupStatus == 2) {
            helper.setText(R.id.tv_group_buy, "去抢购");
            helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.red_pay_btn_bg);

            mSpanNum = new SpannableString("已售" + item.ActualQuantity + (!StringUtils.isEmpty(item.Unit) ? item.Unit : "件"));
            mSpanNum.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, mSpanNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Example: in "已售12件" the whole text is grey and indices 2 to 4, the digits "12", are
            // red; the red span stops one character short of the end, so with a longer unit only
            // the unit's last character stays grey.
            mSpanNum.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 2, (mSpanNum.length() - 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //距离活动结束倒计时时间
            String mCurrentTime = DateUtils.getCurrentDateAndTime();
            timeDistance = DateUtils.getDateTimeDistance(mCurrentTime, DateUtils.dateToString4(item.EndTime));
        } else if (item.GroupStatus == 1) {
            helper.setText(R.id.tv_group_buy, "即将开始");
            helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.green_btn_bg);
            String mStrStart =  DateUtils.dateToString5(item.BeginTime);
            mSpanNum = new SpannableString(mStrStart + "开售");
            mSpanNum.setSpan(new ForegroundColorSpan(Color.parseColor("#40b180")), 0, mSpanNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //距离活动开始倒计时时间
            String mCurrentTime = DateUtils.getCurrentDateAndTime();
            timeDistance = DateUtils.getDateTimeDistance(mCurrentTime, DateUtils.dateToString4(item.BeginTime));
        } else {
            helper.setText(R.id.tv_group_buy, "已抢光");
            helper.setBackgroundRes(R.id.tv_group_buy, R.drawable.gray_btn_bg3);

            mSpanNum = new SpannableString("");
            mSpanNum.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, mSpanNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //距离活动结束倒计时时间
            String mCurrentTime = DateUtils.getCurrentDateAndTime();
            timeDistance = DateUtils.getDateTimeDistance(mCurrentTime, DateUtils.dateToString4(item.EndTime));
        }

        helper.setText(R.id.tv_actual_quantity, mSpanNum);
        //--------------------计时-----------------------------
        CountDownView oldCountDownView = leftTimeMap.get(mStartTime);
        if (oldCountDownView != null) {
            oldCountDownView.cancel();
        }

        CountDownView mCountDownView = new CountDownView(timeDistance, 1000, mStartTime);
        mCountDownView.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
            @Override
            public SpannableString getSpannableStringByMillisTime(long timeMillis) {
                String mStrTime = DateUtils.getTimeExpend(timeMillis);
                return new SpannableString(mStrTime);
            }

            @Override
            public void onTimerFinishe() {
                // On finish an upcoming item becomes on sale and anything else becomes 0, shown as
                // sold out; the item is changed in place.
                if (item.GroupStatus == 1) {
                    item.GroupStatus = 2;
                }else{
                    item.GroupStatus = 0;
                }
                int position = helper.getAdapterPosition();
                // A negative position means the row is no longer attached, so no rebind is done.
                if (position < 0) {
                    return;
                }
                mData.set(position, item);
                // Rebinding runs convert again, which cancels this timer's map entry and starts
                // the next countdown, for example to EndTime after the sale opens.
                notifyItemChanged(position);
            }
        });
        // A time already past (distance 0 or less) never starts the timer, but the timer is still
        // stored so it can be cancelled like the rest.
        if (timeDistance > 0) {
            mCountDownView.start();
        }

        leftTimeMap.put(mStartTime, mCountDownView);

        helper.setOnClickListener(R.id.fl_item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The position is read at tap time rather than at bind time.
                    mListener.onItemClick(view, helper.getAdapterPosition());
                }
            }
        });
    }


    /**
     * @Description:清除回收定时器
     */
    public void cancelAllTimers() {
        CountDownView temp;
        Set<Map.Entry<TextView, CountDownView>> set = leftTimeMap.entrySet();
        Iterator<Map.Entry<TextView, CountDownView>> it = set.iterator();
        while (it.hasNext()) {
            // Each cancel is guarded on its own, so one failure does not leave the remaining
            // timers running.
            try {
                Map.Entry<TextView, CountDownView> pairs = it.next();
                temp = pairs.getValue();
                temp.cancel();
            } catch (Exception e) {

            }
        }
        // Clearing drops the view references, so the next bind starts without old timers.
        leftTimeMap.clear();
    }


    /**
     * Takes a MyItemClickListener, which the fl_item click set up in convert calls with the row's
     * position.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }


}
