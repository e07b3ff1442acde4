/*
 * Runs once after the data transfer fragment's graph container has been laid out. It marks the
 * fragment ready, records the display size and orientation, and only then gives the fragment's
 * handler to the monitor service so update messages start arriving.
 */
package com.lanrorex.wifimonitor.free;

import android.graphics.Point;
import android.view.ViewTreeObserver;

class DataTransferLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final DataTransferFragment f;

    DataTransferLayoutListener(DataTransferFragment dataTransferFragment) {
        f = dataTransferFragment;
    }

    @Override
    public void onGlobalLayout() {
        //the view has been laid out

        f.graphContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Set before the handler is registered, because the message handler skips all label
        // updates while ready is false.
        f.ready = true;

        f.screenWidth = f.graphContainer.getWidth();
        f.screenHeight = f.graphContainer.getHeight();

        Point size = new Point();
        f.getActivity().getWindowManager().getDefaultDisplay().getSize(size);

        // The container size read just above is replaced here by the full display size.
        f.screenWidth = size.x;
        f.screenHeight = size.y;

        // Example: a 1080 by 1920 display gives portrait true, and a square display gives false.
        if (f.screenHeight > f.screenWidth) {
            f.portrait = true;
        } else {
            f.portrait = false;
        }


        WifiMonitorService.setHandler(f.handler);
    }
}
