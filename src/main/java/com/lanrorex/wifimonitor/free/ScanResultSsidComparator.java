/*
 * Orders WifiNetwork entries alphabetically by SSID, ignoring case; a null SSID on either side
 * throws NullPointerException.
 */
package com.lanrorex.wifimonitor.free;

import java.util.Comparator;

final class ScanResultSsidComparator implements Comparator {
    ScanResultSsidComparator() {
    }

    public int compare(Object lhs, Object rhs) {
        return compareBySsid((WifiNetwork) lhs, (WifiNetwork) rhs);
    }

    public int compareBySsid(WifiNetwork first, WifiNetwork second) {
        return first.getSsid().compareToIgnoreCase(second.getSsid());
    }
}
