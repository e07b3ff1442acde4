/*
 * Callback type: onEvent receives scan state codes and onUpdate receives each poll tick.
 */
package com.lanrorex.wifimonitor.free;

public interface ScanListener {
    public void onEvent(int eventCode);
    public void onUpdate();
}
