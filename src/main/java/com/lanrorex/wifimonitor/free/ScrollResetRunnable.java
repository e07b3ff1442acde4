/*
 * Scrolls the given horizontal scroll view back to its origin when run.
 */
package com.lanrorex.wifimonitor.free;

import android.widget.HorizontalScrollView;

class ScrollResetRunnable implements Runnable {
    final MainActivity activity;
    final HorizontalScrollView scrollView;

    ScrollResetRunnable(MainActivity mainActivity, HorizontalScrollView horizontalScrollView) {
        activity = mainActivity;
        scrollView = horizontalScrollView;
    }

    @Override
    public void run() {
        // Scrolling to 0, 0 moves the view to its leftmost position.
        scrollView.scrollTo(0, 0);
    }
}
