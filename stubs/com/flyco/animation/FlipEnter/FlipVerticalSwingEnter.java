// Stand-in for FlycoAnimation (com.flyco.animation): flips the view in about its horizontal axis with a swing.
package com.flyco.animation.FlipEnter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class FlipVerticalSwingEnter extends BaseAnimatorSet {
    public FlipVerticalSwingEnter() {
        duration = 500;
    }

    @Override
    protected Animator[] animators(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "rotationX", 90f, -15f, 15f, 0f),
                ObjectAnimator.ofFloat(view, "alpha", 0.25f, 1f)};
    }
}
