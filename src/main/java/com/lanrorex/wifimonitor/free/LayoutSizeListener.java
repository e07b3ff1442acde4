/*
 * Runs once after the scan results fragment's root view is laid out and sets its width from the
 * screen size. Above the activity's breakpoint the width is a fixed 400dp; otherwise it is the
 * screen width minus padding on both sides. It then restores the detail card for any selected row
 * and shows the ad view only on narrow screens.
 */
package com.lanrorex.wifimonitor.free;

import android.view.View;
import android.view.ViewTreeObserver;

import com.lanrorex.wifimonitor.free.utils.ResourceUtils;

class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final WifiScanResultsFragment f;

    LayoutSizeListener(WifiScanResultsFragment wifiScanResultsFragment) {
        f = wifiScanResultsFragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the size change below does not fire this listener again.
        f.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        if (MainActivity.screenWidth > MainActivity.layoutBreakpoint) {
            f.rootView.getLayoutParams().width = ResourceUtils.dpToPx(400);
        } else {
            // Example: a screen width of 1080 with padding 16 gives a width of 1048.
            f.rootView.getLayoutParams().width = (int) (MainActivity.screenWidth - ResourceUtils.getDimension(R.dimen.activity_padding, f.getActivity()) * 2);
        }

        //Redraw the card for the selected item
        if (f.selectedPosition != -1) {
            f.selectedNetwork = f.adapter.getResult(f.selectedPosition);
            f.resultsList.setTranslationX(-(int) (MainActivity.screenWidth - ResourceUtils.getDimension(R.dimen.activity_padding, f.getActivity()) * 2));
            f.updateDetails(f.adapter.getResult(f.selectedPosition));
        }

        if (MainActivity.screenWidth > MainActivity.layoutBreakpoint) {
            f.adView.setVisibility(View.GONE);
        } else {
            f.adView.setVisibility(View.VISIBLE);
        }

    }
}
