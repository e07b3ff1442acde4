/*
 * Switches the clicked graph view between a 400 pixel height and the height it had before, passing
 * the target to HeightAnimator.
 */
package com.lanrorex.wifimonitor.free;

import android.view.View;

import com.lanrorex.wifimonitor.free.utils.HeightAnimator;

class GraphExpandClickListener implements View.OnClickListener {
    final DataTransferFragment f;

    GraphExpandClickListener(DataTransferFragment dataTransferFragment) {
        f = dataTransferFragment;
    }

    @Override
    public void onClick(View v) {
        // A height of exactly 400 counts as expanded. Any other height is saved in previousHeight
        // first so the next click can restore it.
        if(v.getHeight() == 400) {
            HeightAnimator.animateHeight(v, f.previousHeight, 0, 200);
        } else {
            f.previousHeight = v.getHeight();
            HeightAnimator.animateHeight(v, 400, 0, 400);
        }
    }
}
