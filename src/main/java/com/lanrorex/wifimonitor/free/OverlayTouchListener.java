/*
 * Touch handler that lets the user drag the service's floating overlay window. On press it records
 * the window's position and the finger's raw screen position, and it thickens the border to 6.
 * Each move sets the window to its start position plus the finger's travel and pushes the new
 * layout to the window manager. Release restores the border width of 2.
 */
package com.lanrorex.wifimonitor.free;

import android.view.MotionEvent;
import android.view.View;

class OverlayTouchListener implements View.OnTouchListener {
    private int startX;
    private int startY;
    private float startRawX;
    private float startRawY;
    final WifiMonitorService service;

    OverlayTouchListener(WifiMonitorService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = service.layoutParams.x;
                startY = service.layoutParams.y;
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                service.overlay.setBorderWidth(6.0F);
                return true;
            case MotionEvent.ACTION_UP:
                service.overlay.setBorderWidth(2.0F);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are relative to the screen, so the offset stays correct while
                // the view moves under the finger. For example, start x 100 with the finger going
                // from 300 to 340 gives x 140.
                service.layoutParams.x = startX + (int)(event.getRawX() - startRawX);
                service.layoutParams.y = startY + (int)(event.getRawY() - startRawY);
                service.windowManager.updateViewLayout(service.overlay, service.layoutParams);
                return true;
        }
        // Any other action is reported as not handled.
        return false;
    }
}
