/*
 * Makes the image view square by passing the width spec as the height spec too, so the height
 * follows whatever width the parent allows.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 正方形的图片控件，高度等于宽度
 */
public class SquareDraweeView extends SimpleDraweeView {

    public SquareDraweeView(Context context) {
        super(context);
    }

    public SquareDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
