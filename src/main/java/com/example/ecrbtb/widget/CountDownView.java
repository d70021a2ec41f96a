/*
 * Runs a CountDownTimer that asks its listener to turn the remaining milliseconds into styled text
 * for a TextView on every tick, and tells the listener when time is up.
 */
package com.example.ecrbtb.widget;

import android.os.CountDownTimer;
import android.text.SpannableString;
import android.widget.TextView;

/**
 * 倒计时：每次计时把剩余时间的文字显示到 TextView 上，结束时回调
 */
public class CountDownView extends CountDownTimer {

    private TextView mTextView;
    private CountDownTimeListener mListener;

    public CountDownView(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    public void setCountDownTimeListener(CountDownTimeListener listener) {
        mListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // With no listener set yet, ticks are skipped, so set it before calling start; the last
        // tick's text stays on screen after finishing.
        if (mListener != null && mTextView != null) {
            mTextView.setText(mListener.getSpannableStringByMillisTime(millisUntilFinished));
        }
    }

    @Override
    public void onFinish() {
        if (mListener != null) {
            mListener.onTimerFinishe();
        }
    }

    public interface CountDownTimeListener {
        SpannableString getSpannableStringByMillisTime(long millisTime);

        void onTimerFinishe();
    }
}
