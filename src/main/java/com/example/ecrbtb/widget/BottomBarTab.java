/*
 * Builds one bottom-bar tab entirely in code: a centered icon above a small title, plus a rounded
 * red badge for unread counts laid over the top. BottomBar calls setSelected to swap between the
 * two icon resources and the gray or primary title color, and calls setTabPosition to record the
 * tab's index. Because this five-argument constructor is the only one, the tab cannot be inflated
 * from a layout file.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;

/**
 * 底部导航的一个按钮：图标、标题和右上角的未读数，选中时换成选中图标和主题色
 */
public class BottomBarTab extends FrameLayout {

    private ImageView mIcon;
    private TextView mTvTitle;
    private TextView mTvUnreadCount;
    private int mIconRes;
    private int mSelectedIconRes;
    /**
     * -1 until BottomBar.addItem assigns the index.
     */
    private int mTabPosition = -1;

    public BottomBarTab(Context context, AttributeSet attrs, String title, int icon, int selectedIcon) {
        super(context, attrs);
        mIconRes = icon;
        mSelectedIconRes = selectedIcon;
        // Sizes below are in dp converted by density; at density 2 the icon is 48 px square, and
        // the badge is at least 32 px wide with a 16 px corner radius.
        float density = getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        mIcon.setImageResource(icon);
        int iconSize = (int) (24 * density);
        content.addView(mIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
        mTvTitle = new TextView(context);
        mTvTitle.setText(title);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mTvTitle.setTextColor(getResources().getColor(R.color.text_gray));
        content.addView(mTvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mTvUnreadCount = new TextView(context);
        mTvUnreadCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mTvUnreadCount.setTextColor(getResources().getColor(R.color.white));
        mTvUnreadCount.setGravity(Gravity.CENTER);
        mTvUnreadCount.setMinWidth((int) (16 * density));
        GradientDrawable badge = new GradientDrawable();
        badge.setCornerRadius(8 * density);
        badge.setColor(getResources().getColor(R.color.text_red));
        mTvUnreadCount.setBackgroundDrawable(badge);
        mTvUnreadCount.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // Centered at the top, then pushed 16 dp right of center so the badge sits near the icon's
        // right edge.
        badgeParams.leftMargin = (int) (16 * density);
        addView(mTvUnreadCount, badgeParams);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Any call to setSelected, including one passed down from a parent view, also swaps the
        // icon and title color.
        mIcon.setImageResource(selected ? mSelectedIconRes : mIconRes);
        mTvTitle.setTextColor(getResources().getColor(selected ? R.color.colorPrimary : R.color.text_gray));
    }

    public void setTabPosition(int position) {
        mTabPosition = position;
    }

    public int getTabPosition() {
        return mTabPosition;
    }

    /**
     * 未读数，0 及以下不显示，超过99显示99+
     */
    public void setUnreadCount(int count) {
        if (count <= 0) {
            mTvUnreadCount.setText("");
            mTvUnreadCount.setVisibility(GONE);
        } else {
            // Example: 5 shows 5 and 150 shows 99+; zero or below clears and hides the badge.
            mTvUnreadCount.setText(count > 99 ? "99+" : String.valueOf(count));
            mTvUnreadCount.setVisibility(VISIBLE);
        }
    }
}
