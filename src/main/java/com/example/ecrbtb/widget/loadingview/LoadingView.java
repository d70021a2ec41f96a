/*
 * Draws eight dots on a circle whose opacities step round in a loop. startAnimator runs an endless
 * integer animation; its value, stored in mStep, decides which dot is faintest, and every update
 * redraws the view. stopAnimator cancels the animation and drops it, and detaching from the window
 * stops it too.
 */
package com.example.ecrbtb.widget.loadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画：一圈渐变的圆点循环转动
 */
public class LoadingView extends View {

    private static final int DOT_COUNT = 8;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    /**
     * Current rotation step; it only shifts the alpha pattern and never moves the dots.
     */
    private int mStep;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF333333);
    }

    public void setPaintColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void startAnimator() {
        // Cancelling first ensures that repeated starts never leave two animators updating mStep.
        stopAnimator();
        // The value runs from 0 to 8 once every 800 ms. A value of 8 draws the same as 0, because
        // the step is used modulo DOT_COUNT.
        mAnimator = ValueAnimator.ofInt(0, DOT_COUNT);
        mAnimator.setDuration(800);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mStep = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        if (size == 0) return;
        // Dots are a tenth of the size, and their centres sit one dot radius inside the edge. For
        // example, size 100 gives dots of radius 10 on a circle of radius 40, which reach exactly
        // to 50.
        float dot = size / 10f;
        float radius = size / 2f - dot;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        int alpha = mPaint.getAlpha();
        for (int i = 0; i < DOT_COUNT; i++) {
            double angle = 2 * Math.PI * i / DOT_COUNT;
            // Alpha is (k + 1) / 8 of 255, where k is the dot's distance after the current step.
            // With mStep 0, dot 0 gets 31 and dot 7 gets 255. The paint's own alpha is restored
            // afterwards, so the value from setPaintColor survives.
            mPaint.setAlpha(255 * (((i - mStep + DOT_COUNT) % DOT_COUNT) + 1) / DOT_COUNT);
            canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), dot, mPaint);
        }
        mPaint.setAlpha(alpha);
    }
}
