/*
 * Declares a package-private class with only an empty constructor.
 */
package com.lanrorex.wifimonitor.free;

class EmptyMarker {
    EmptyMarker() {

    }
}
