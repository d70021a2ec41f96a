/*
 * Wraps a content view in a new FrameLayout that takes its place and layout params in the parent.
 * A loading spinner, an error text and an empty text are stacked above the content. showState
 * switches by index which of these is visible and keeps the content in place underneath. The
 * overload with text also rewrites the label and icon of the error or empty view.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;

/**
 * 页面状态：把替换View包进一个FrameLayout，按状态显示内容、加载中、加载失败或空页面。
 * 状态 0 内容，1 加载中，2 错误（点击重试），3 空数据。
 */
public class StatusLayoutManager {

    private FrameLayout mLayout;
    private View mContent;
    /**
     * Indexed by state. Slot 0 stays null because the content view itself stands for that state,
     * which is why the loops start at 1.
     */
    private View[] mStateViews = new View[4];
    /**
     * Matches the constructor's result: the content is visible and all state views are gone until
     * showState is called.
     */
    private int mState = 0;

    public StatusLayoutManager(View content, View.OnClickListener retryListener) {
        Context context = content.getContext();
        mContent = content;
        mLayout = new FrameLayout(context);
        // The content is taken out of its parent first, because a view can have only one parent
        // and it is added to the FrameLayout below.
        ViewGroup parent = (ViewGroup) content.getParent();
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (parent != null) {
            int index = parent.indexOfChild(content);
            parent.removeViewAt(index);
            // RelativeLayout 里其他View按id排列，所以外层沿用同一id
            if (parent instanceof RelativeLayout) {
                mLayout.setId(content.getId());
            }
            // Reusing the old index and params puts the wrapper exactly where the content was.
            parent.addView(mLayout, index, params);
        } else if (params != null) {
            mLayout.setLayoutParams(params);
        }
        // Inside the wrapper the content fills the whole area, whatever params it had before.
        mLayout.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ProgressBar loading = new ProgressBar(context);
        mStateViews[1] = loading;

        TextView error = createText(context, R.string.page_error, R.drawable.ic_empty_page);
        error.setOnClickListener(retryListener);
        mStateViews[2] = error;

        mStateViews[3] = createText(context, R.string.page_empty, R.drawable.ic_empty_page);

        // These views are added after the content, so each one draws centred on top of it.
        for (int i = 1; i < mStateViews.length; i++) {
            mStateViews[i].setVisibility(View.GONE);
            mLayout.addView(mStateViews[i], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    private TextView createText(Context context, int textId, int iconId) {
        TextView textView = new TextView(context);
        textView.setText(textId);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.text_gray));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        // Padding is in raw pixels, not scaled for screen density.
        textView.setPadding(20, 20, 20, 20);
        return textView;
    }

    /**
     * 外层布局（替换View没有父布局时由调用者放入界面）
     */
    public View getLayout() {
        return mLayout;
    }

    public void showState(int state) {
        // Any index outside 0 to 3 falls back to showing the content.
        if (state < 0 || state >= mStateViews.length) {
            state = 0;
        }
        mState = state;
        // the content stays laid out under the state views, so its pages exist when the data arrives
        mContent.setVisibility(state == 0 ? View.VISIBLE : View.INVISIBLE);
        for (int i = 1; i < mStateViews.length; i++) {
            mStateViews[i].setVisibility(i == state ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 错误或空页面显示指定的文字和图标
     */
    public void showState(int state, CharSequence text, int iconId) {
        showState(state);
        // Only slots 2 and 3 hold TextViews. For states 0 and 1, and for any index clamped to 0,
        // the text and icon arguments are ignored.
        if (mState > 1) {
            TextView textView = (TextView) mStateViews[mState];
            textView.setText(text);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        }
    }

    public int getState() {
        return mState;
    }
}
