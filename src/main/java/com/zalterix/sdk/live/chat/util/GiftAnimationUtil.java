package com.zalterix.sdk.live.chat.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * 礼物动画
 */
public class GiftAnimationUtil {

    /** Slides the view along x from `from` to `to`. */
    public static ObjectAnimator createTranslateAnimator(View target, float from, float to, int duration, TimeInterpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", from, to);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        return animator;
    }

    /** Pops the view: grows to 1.7 times and back. */
    public static ObjectAnimator createScaleAnimator(View target, int duration) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.7f, 0.8f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.7f, 0.8f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Moves the view along y from `from` to `to`; moving away fades it out, moving back shows it.
     */
    public static ObjectAnimator createFadeAnimator(View target, float from, float to, int duration, int startDelay) {
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", from, to);
        PropertyValuesHolder alpha = to == 0 ? PropertyValuesHolder.ofFloat("alpha", 1f, 1f)
                : PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, translationY, alpha);
        animator.setStartDelay(startDelay);
        animator.setDuration(duration);
        return animator;
    }

    /** Turns the view from one angle to another, over and over. */
    public static Animator createRotateAnimator(View target, float from, float to, int duration, Interpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    /** Plays the two animators one after the other. */
    public static AnimatorSet startAnimation(ObjectAnimator first, ObjectAnimator second) {
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(first, second);
        set.start();
        return set;
    }
}
