/*
 * Shows a translucent circle that grows from the last touch point over the whole view on each
 * click, then notifies a listener. onTouchEvent records where the press went down, and
 * performClick starts a ValueAnimator that drives mRadius. While mRunning is set, dispatchDraw
 * paints the circle above the children. The end callback clears that state and calls
 * OnRippleCompleteListener.
 */
package com.example.ecrbtb.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 点击时从触摸点扩散水波纹，动画结束后回调 OnRippleCompleteListener
 */
public class RippleView extends RelativeLayout {

    /**
     * Length of one ripple in milliseconds.
     */
    private static final int DURATION = 250;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mX, mY, mRadius;
    private boolean mRunning;
    private OnRippleCompleteListener mListener;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Being clickable makes the layout accept the whole touch sequence, so a tap reaches
        // performClick.
        setClickable(true);
        mPaint.setColor(0x33000000);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press position is kept. A click that comes without a touch reuses the last
        // recorded point, or (0, 0) if there was none.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mX = event.getX();
            mY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // The normal click handling runs first; the ripple is drawn on top of whatever it causes.
        boolean handled = super.performClick();
        startRipple();
        return handled;
    }

    private void startRipple() {
        // A click during a running ripple still goes through super.performClick, but it starts no
        // second animation.
        if (mRunning) return;
        mRunning = true;
        // The end radius is the distance to the farthest corner, so the circle covers the whole
        // view. For example, a touch at (30, 40) in a 200 by 100 view gives hypot(170, 60), about
        // 180.3.
        float maxRadius = (float) Math.hypot(Math.max(mX, getWidth() - mX), Math.max(mY, getHeight() - mY));
        ValueAnimator animator = ValueAnimator.ofFloat(0, maxRadius);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRunning = false;
                // The state is cleared before the listener runs, so a listener that clicks again
                // can start a new ripple.
                mRadius = 0;
                invalidate();
                if (mListener != null) {
                    mListener.onComplete(RippleView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the circle over them.
        super.dispatchDraw(canvas);
        if (mRunning) {
            canvas.drawCircle(mX, mY, mRadius, mPaint);
        }
    }

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}
