/*
 * Animates a view's layout height from its current measured height to targetHeight. The animation
 * starts after the given delay and runs for the given duration, both in milliseconds, and each
 * frame's value goes through HeightUpdateListener.
 */
package com.lanrorex.wifimonitor.free.utils;

import android.animation.ValueAnimator;
import android.view.View;

public class HeightAnimator {

    public static void animateHeight(View view, int targetHeight, int delay, int duration) {
        ValueAnimator anim = ValueAnimator.ofInt(view.getMeasuredHeight(), targetHeight);
        anim.addUpdateListener(new HeightUpdateListener(view));
        anim.addListener(new EmptyAnimatorListener());
        anim.setStartDelay(delay);
        anim.setDuration(duration);
        anim.start();
    }
}
