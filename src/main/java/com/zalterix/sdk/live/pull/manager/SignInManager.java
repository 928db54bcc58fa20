/*
 * Animates one floating view in and out: showSignView grows it from 0.3 to full scale while fading
 * in over 300 ms, and closeSignView runs the reverse. Both start by cancelling any running
 * animator through cancel, so at most one animator is live at a time. signView remembers the shown
 * view until it is closed.
 */
package com.zalterix.sdk.live.pull.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.view.View;

/**
 * 签到浮层：弹出与收起的动画
 */
public class SignInManager {
    private static final int DURATION = 300;
    private final Activity activity;
    private View signView;
    private ObjectAnimator animator;

    public SignInManager(Activity activity) {
        this.activity = activity;
    }

    public void showSignView(View view) {
        // Cancel comes before VISIBLE because cancelling a running close animation fires its end
        // listener, which sets the view GONE; in this order VISIBLE wins.
        cancel();
        signView = view;
        view.setVisibility(View.VISIBLE);
        animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 0.3f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.3f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        animator.setDuration(DURATION);
        animator.start();
    }

    public void closeSignView() {
        // With no view shown, or the activity finishing, there is nothing to animate and the call
        // does nothing.
        if (signView == null || activity.isFinishing()) {
            return;
        }
        cancel();
        // Kept in a final local because signView is cleared below, while the end listener still
        // needs this view.
        final View view = signView;
        animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.3f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.3f),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets alpha and scale to 1 so the view is back to normal values before the next
                // showSignView animates it again.
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        });
        view.setVisibility(View.GONE);
        animator.start();
        signView = null;
    }

    private void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
