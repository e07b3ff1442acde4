/*
 * Declares a final class with no members and no constructors.
 */
package com.lanrorex.wifimonitor.free;

public final class AppConstants {
}
