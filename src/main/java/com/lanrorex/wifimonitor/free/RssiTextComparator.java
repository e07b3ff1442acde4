package com.lanrorex.wifimonitor.free;

import java.util.Comparator;

final class RssiTextComparator implements Comparator {
    @Override
    public int compare(Object o, Object o2) {
        WifiNetwork n1 = (WifiNetwork) o;
        WifiNetwork n2 = (WifiNetwork) o2;

        return compareByRssiText(n1, n2);
    }

    public int compareByRssiText(WifiNetwork n1, WifiNetwork n2) {
        // Compares the text form, so the order is lexicographic. For example, "-100" sorts before
        // "-45".
        return n1.getRssiText().compareTo(n2.getRssiText());
    }
}
