// Stand-in for FlycoDialog (com.flyco.dialog): an alert with a title, a message and one to three buttons.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * Buttons are laid left to right in the order of btnText and setOnBtnClickL. A button without a
 * listener closes the dialog. The title row is hidden while no title is set.
 */
public class MaterialDialog extends BaseDialog<MaterialDialog> {

    private int mBtnNum = 2;
    private String mTitle;
    private String mContent;
    private String[] mBtnTexts = new String[0];
    private OnBtnClickL[] mListeners = new OnBtnClickL[0];

    private TextView mTvTitle;
    private TextView mTvContent;
    private LinearLayout mBtnRow;

    public MaterialDialog(Context context) {
        super(context);
        widthScale(0.88f);
    }

    public MaterialDialog btnNum(int btnNum) {
        // The library throws an IllegalStateException for a count outside 1 to 3; this stub
        // silently clamps the count into that range.
        mBtnNum = Math.max(1, Math.min(3, btnNum));
        return this;
    }

    public MaterialDialog title(String title) {
        mTitle = title;
        return this;
    }

    public MaterialDialog content(String content) {
        mContent = content;
        return this;
    }

    public MaterialDialog btnText(String... btnTexts) {
        mBtnTexts = btnTexts;
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... listeners) {
        mListeners = listeners;
    }

    @Override
    public View onCreateView() {
        int pad = dp(20);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, dp(8));
        mTvTitle = new TextView(mContext);
        mTvTitle.setTextSize(18);
        mTvTitle.setTextColor(Color.BLACK);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTitle.setPadding(0, 0, 0, dp(12));
        root.addView(mTvTitle);
        mTvContent = new TextView(mContext);
        mTvContent.setTextSize(15);
        mTvContent.setTextColor(Color.DKGRAY);
        root.addView(mTvContent);
        mBtnRow = new LinearLayout(mContext);
        mBtnRow.setGravity(Gravity.END);
        mBtnRow.setPadding(0, dp(12), 0, 0);
        root.addView(mBtnRow);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        mTvTitle.setText(mTitle);
        mTvTitle.setVisibility(mTitle == null || mTitle.isEmpty() ? View.GONE : View.VISIBLE);
        mTvContent.setText(mContent);
        mBtnRow.removeAllViews();
        for (int i = 0; i < mBtnNum; i++) {
            final int index = i;
            TextView btn = new TextView(mContext);
            // Every button with no text reads 确定 here, while in the library an unset left button
            // defaults to 取消.
            btn.setText(i < mBtnTexts.length ? mBtnTexts[i] : "确定");
            btn.setTextSize(15);
            btn.setTextColor(Color.parseColor("#1E88E5"));
            btn.setPadding(dp(14), dp(10), dp(14), dp(10));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < mListeners.length && mListeners[index] != null) {
                        mListeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            mBtnRow.addView(btn);
        }
    }

    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density);
    }
}
