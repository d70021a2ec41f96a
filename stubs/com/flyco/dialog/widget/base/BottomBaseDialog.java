// Stand-in for FlycoDialog (com.flyco.dialog): a dialog at the bottom of the screen that slides up.
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {

    /** animateView is a view behind the dialog to animate with it; every caller passes null. */
    public BottomBaseDialog(Context context, View animateView) {
        super(context);
    }

    @Override
    int gravity() {
        return Gravity.BOTTOM;
    }

    @Override
    void playDefaultShowAnim(View contentView) {
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        slide.setDuration(250);
        contentView.startAnimation(slide);
    }
}
