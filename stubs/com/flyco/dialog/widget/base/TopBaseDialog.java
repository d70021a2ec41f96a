// Stand-in for FlycoDialog (com.flyco.dialog): a dialog at the top of the screen that slides down.
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public abstract class TopBaseDialog<T extends TopBaseDialog<T>> extends BaseDialog<T> {

    public TopBaseDialog(Context context) {
        super(context);
    }

    @Override
    int gravity() {
        return Gravity.TOP;
    }

    @Override
    void playDefaultShowAnim(View contentView) {
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
        slide.setDuration(250);
        contentView.startAnimation(slide);
    }
}
