/*
 * Empty interface; it declares no methods for implementers.
 */
package com.lanrorex.wifimonitor.free;

public interface MonitorCallback {
}
