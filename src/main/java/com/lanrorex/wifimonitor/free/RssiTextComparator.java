/*
 * Orders WifiNetwork objects by the string form of their signal strength rather than by its
 * numeric value.
 */
package com.lanrorex.wifimonitor.free;

import java.util.Comparator;

final class RssiTextComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        // Both arguments are cast, so anything that is not a WifiNetwork throws
        // ClassCastException.
        return compareByRssiText((WifiNetwork) lhs, (WifiNetwork) rhs);
    }

    public int compareByRssiText(WifiNetwork lhs, WifiNetwork rhs) {
        // Compares the text form, so the order is lexicographic. For example, "-100" sorts before
        // "-45".
        return lhs.getRssiText().compareTo(rhs.getRssiText());
    }
}
