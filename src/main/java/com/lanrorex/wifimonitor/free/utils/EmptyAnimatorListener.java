/*
 * Animator listener with a no-op end callback; HeightAnimator attaches one to each height
 * animation.
 */
package com.lanrorex.wifimonitor.free.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class EmptyAnimatorListener extends AnimatorListenerAdapter {
    @Override
    public void onAnimationEnd(Animator animation) {
    }
}
