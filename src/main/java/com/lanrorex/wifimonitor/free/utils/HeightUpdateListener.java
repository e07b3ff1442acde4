/*
 * Applies each value from an integer animation as the view's layout height, then requests a layout
 * so the new height takes effect; HeightAnimator creates it.
 */
package com.lanrorex.wifimonitor.free.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final View view;

    HeightUpdateListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast holds because HeightAnimator builds the animator with ValueAnimator.ofInt.
        int val = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = val;
        view.requestLayout();
    }
}
