/*
 * Binds each PanicBuyProduct to a list row, showing its image, title, price, struck-through cost
 * price, sold count and a status button whose text and background come from IsStart and
 * PanicStatus. Rows that still have time left also show a countdown in tv_start_time. Each
 * countdown is stored in a map keyed by that row's TextView, so when a view is recycled its old
 * timer is cancelled before a new one is attached. When a countdown ends, the item's state moves
 * forward and the row is bound again. Clicks on the button are passed to the registered listener
 * together with the row's adapter position.
 */
package com.example.ecrbtb.mvp.panic_buy.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.widget.CountDownView;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PanicBuyListAdapter extends BaseQuickAdapter<PanicBuyProduct, BaseViewHolder> {
    private MyItemClickListener mListener;
    /**
     * Keyed by the row's start-time TextView, so there is one live timer per bound view and not
     * one per item.
     */
    private Map<TextView, CountDownView> leftTimeMap;

    public PanicBuyListAdapter(Context context, int layoutResId, List<PanicBuyProduct> lists) {
        super(layoutResId, lists);
        mContext = context;
        leftTimeMap = new HashMap<>();
    }

    /**
     * Timers are cancelled before the data is replaced, so no timer from an old row can fire
     * onTimerFinishe and write into the new list.
     */
    public void setNewPanicBuyList(List<PanicBuyProduct> lists) {
        cancelAllTimers();
        setNewData(lists);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PanicBuyProduct item) {
        SquareDraweeView draweeView = (SquareDraweeView) helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.ImgSrc, CommonUtils.dip2px(mContext, 70),
                CommonUtils.dip2px(mContext, 70));
        helper.setText(R.id.tv_name, item.Title);
        helper.setText(R.id.tv_price, "¥" + MoneyUtil.convertMoneyFormat(item.Price));
        helper.setText(R.id.tv_old_price, "¥" + MoneyUtil.convertMoneyFormat(item.CostPrice));
        TextView oldPriceTxt = (TextView) helper.getView(R.id.tv_old_price);
        oldPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        helper.setText(R.id.tv_buy_quantity, item.BuyQuantity + "件已售");
        // Stays 0 for ended and sold-out rows, which hides the countdown and leaves its timer
        // unstarted.
        long distancemMillis = 0;
        TextView startTimeTxt = (TextView) helper.getView(R.id.tv_start_time);
        // Any IsStart other than 1 counts as not started, and the countdown runs to StartTime; a
        // start time already in the past gives a distance of zero or less, so the countdown is
        // hidden.
        if (item.IsStart != 1) {
            helper.setText(R.id.tv_panic_buy, "即将开始");
            helper.setBackgroundRes(R.id.tv_panic_buy, R.drawable.green_btn_bg);
            distancemMillis = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(),
                    DateUtils.dateToString4(item.StartTime));
        } else {
            // PanicStatus 0 means ended and -1 means sold out; any other value is an active sale,
            // which counts down to EndTime.
            if (item.PanicStatus == 0) {
                helper.setText(R.id.tv_panic_buy, "已结束");
                helper.setBackgroundRes(R.id.tv_panic_buy, R.drawable.gray_btn_bg3);
            } else if (item.PanicStatus == -1) {
                helper.setText(R.id.tv_panic_buy, "已抢光");
                helper.setBackgroundRes(R.id.tv_panic_buy, R.drawable.gray_btn_bg3);
            } else {
                helper.setText(R.id.tv_panic_buy, "马上抢");
                helper.setBackgroundRes(R.id.tv_panic_buy, R.drawable.red_pay_btn_bg);
                distancemMillis = DateUtils.getDateTimeDistance(DateUtils.getCurrentDateAndTime(),
                        DateUtils.dateToString4(item.EndTime));
            }
        }

        helper.setVisible(R.id.tv_start_time, distancemMillis > 0);
        // A recycled view may still carry another item's timer, and cancelling it keeps two timers
        // from writing to the same TextView.
        CountDownView cdv = leftTimeMap.get(startTimeTxt);
        if (cdv != null) {
            cdv.cancel();
        }
        // Created even when no time is left, so that the map entry for this view is always
        // replaced; it ticks every 1000 ms.
        cdv = new CountDownView(distancemMillis, 1000, startTimeTxt);
        cdv.setCountDownTimeListener(new CountDownView.CountDownTimeListener() {
            @Override
            public SpannableString getSpannableStringByMillisTime(long millisUntilFinished) {
                return new SpannableString(DateUtils.getTimeExpend(millisUntilFinished));
            }

            @Override
            public void onTimerFinishe() {
                // A started item becomes ended (PanicStatus 0), and an unstarted one becomes
                // started; rebinding then picks the label and countdown through the branches
                // above.
                if (item.IsStart == 1) {
                    item.PanicStatus = 0;
                } else {
                    item.IsStart = 1;
                }
                int position = helper.getAdapterPosition();
                // getAdapterPosition returns -1 once the holder is no longer bound to a position,
                // and then there is no row to refresh.
                if (position < 0) {
                    return;
                }
                mData.set(position, item);
                notifyItemChanged(position);
            }
        });
        // Only positive time is counted down; for example, 90000 ms left gives 90 ticks before
        // onTimerFinishe runs.
        if (distancemMillis > 0) {
            cdv.start();
        }
        leftTimeMap.put(startTimeTxt, cdv);

        helper.setOnClickListener(R.id.tv_panic_buy, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The position is read at click time, so it reflects where the row sits now
                    // and not where it was bound.
                    mListener.onItemClick(view, helper.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Cancels every stored timer and then empties the map; an exception thrown by a single cancel
     * is caught, so the remaining timers are still cancelled.
     */
    public void cancelAllTimers() {
        Iterator iter = leftTimeMap.entrySet().iterator();
        while (iter.hasNext()) {
            try {
                Map.Entry<TextView, CountDownView> pairs = (Map.Entry<TextView, CountDownView>) iter.next();
                CountDownView cdv = pairs.getValue();
                cdv.cancel();
            } catch (Exception e) {
            }
        }
        leftTimeMap.clear();
    }

    /**
     * While this is null, button clicks do nothing.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }
}
