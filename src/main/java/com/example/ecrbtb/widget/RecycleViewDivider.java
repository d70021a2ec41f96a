/*
 * Draws solid dividers between RecyclerView items. getItemOffsets reserves a strip of
 * mDividerHeight pixels after each item, and onDraw paints a rectangle of the same size into that
 * strip with the shared paint. The orientation chosen in the constructor picks the side: VERTICAL
 * puts the strip to the right of each item, and any other value puts it below.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线：HORIZONTAL 在每项下方画横线，VERTICAL 在每项右侧画竖线
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    /**
     * Thickness in pixels, used both for the reserved offset and for the painted rectangle, so the
     * two always match.
     */
    private int mDividerHeight;
    private int mOrientation;

    /**
     * @param orientation   LinearLayoutManager.HORIZONTAL 或 VERTICAL
     * @param dividerHeight 分割线宽度(px)
     * @param dividerColor  分割线颜色
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one included, gets the same offset.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, mDividerHeight, 0);
        } else {
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only children attached at draw time are painted, each with its own divider.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The divider starts after the item's right margin. For example, right 200, margin
                // 8 and thickness 2 paint x 208 to 210 over the item's own top-to-bottom span.
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, child.getTop(), left + mDividerHeight, child.getBottom(), mPaint);
            } else {
                int top = child.getBottom() + lp.bottomMargin;
                // Horizontal lines span the list's width between its paddings rather than the
                // item's own width.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + mDividerHeight, mPaint);
            }
        }
    }
}
