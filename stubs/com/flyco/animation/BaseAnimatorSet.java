// Stand-in for FlycoAnimation (com.flyco.animation): a set of property animations played on a dialog's content view.
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * Subclasses name the animators; playOn runs them together and then calls onEnd (may be null).
 */
public abstract class BaseAnimatorSet {
    protected long duration = 300;

    protected abstract Animator[] animators(View view);

    public void playOn(View view, final Runnable onEnd) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators(view));
        set.setDuration(duration);
        if (onEnd != null) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnd.run();
                }
            });
        }
        set.start();
    }
}
