/*
 * Orders WifiNetwork entries by getRssiText using a case-sensitive string comparison, so the order
 * follows the characters of that text, not a parsed number.
 */
package com.lanrorex.wifimonitor.free;

import java.util.Comparator;

final class RssiComparator implements Comparator {
    RssiComparator() {
    }

    public int compare(Object lhs, Object rhs) {
        return compareByRssi((WifiNetwork) lhs, (WifiNetwork) rhs);
    }

    public int compareByRssi(WifiNetwork lhs, WifiNetwork rhs) {
        return lhs.getRssiText().compareTo(rhs.getRssiText());
    }
}
