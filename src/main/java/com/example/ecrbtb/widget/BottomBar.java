/*
 * Lays out tabs side by side in equal widths and tracks which one is selected. Taps and
 * setCurrentItem both go through selectTab, which flips the selected state of the old and new tab
 * and then tells the listener; tapping the current tab only reports a reselect. Each tab stores
 * its index when added, so tabs can only be appended, and clearItem must be called before
 * rebuilding the bar.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：按加入顺序排列 BottomBarTab，第一个默认选中
 */
public class BottomBar extends LinearLayout {

    private List<BottomBarTab> mTabs = new ArrayList<>();
    private OnTabSelectedListener mListener;
    private int mCurrentPosition = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final BottomBarTab tab) {
        tab.setTabPosition(mTabs.size());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(tab.getTabPosition());
            }
        });
        // A new tab starts selected only if its index equals mCurrentPosition, which is 0 after
        // construction or clearItem.
        tab.setSelected(mTabs.size() == mCurrentPosition);
        mTabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return this;
    }

    public void clearItem() {
        mTabs.clear();
        removeAllViews();
        mCurrentPosition = 0;
    }

    private void selectTab(int position) {
        if (position < 0 || position >= mTabs.size()) return;
        int prePosition = mCurrentPosition;
        if (position == prePosition) {
            if (mListener != null) mListener.onTabReselected(position);
            return;
        }
        mCurrentPosition = position;
        mTabs.get(position).setSelected(true);
        if (prePosition < mTabs.size()) {
            mTabs.get(prePosition).setSelected(false);
        }
        if (mListener != null) {
            // onTabSelected fires before onTabUnselected, and both run after the tab views already
            // show the new selection.
            mListener.onTabSelected(position, prePosition);
            mListener.onTabUnselected(prePosition);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    /**
     * 选中某个按钮，等同于点击（在界面空闲时执行）
     */
    public void setCurrentItem(final int position) {
        // Posting defers the switch until the view's message queue runs, so the listener sees it
        // after the current setup code finishes; an out-of-range position is then ignored.
        post(new Runnable() {
            @Override
            public void run() {
                selectTab(position);
            }
        });
    }

    public int getCurrentItemPosition() {
        return mCurrentPosition;
    }

    public BottomBarTab getItem(int position) {
        if (position < 0 || position >= mTabs.size()) return null;
        return mTabs.get(position);
    }

    /**
     * 按 tag 查找按钮
     */
    public BottomBarTab getItem(String tag) {
        for (BottomBarTab tab : mTabs) {
            // Matches on the tab's view tag converted to text, so a tag that is not a string is
            // compared through its toString.
            if (tag != null && tab.getTag() != null && tag.equals(tab.getTag().toString())) {
                return tab;
            }
        }
        return null;
    }

    public int getItemSize() {
        return mTabs.size();
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
