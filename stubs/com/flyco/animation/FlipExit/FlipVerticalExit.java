// Stand-in for FlycoAnimation (com.flyco.animation): flips the view away about its horizontal axis.
package com.flyco.animation.FlipExit;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class FlipVerticalExit extends BaseAnimatorSet {
    @Override
    protected Animator[] animators(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "rotationX", 0f, 90f),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)};
    }
}
