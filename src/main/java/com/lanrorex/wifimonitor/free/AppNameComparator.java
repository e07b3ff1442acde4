/*
 * Orders TCP connections alphabetically by appName, ignoring case, so "Maps" and "maps" compare
 * equal.
 */
package com.lanrorex.wifimonitor.free;

import com.lanrorex.wifimonitor.free.utils.TcpConnection;

import java.util.Comparator;

class AppNameComparator implements Comparator {
    final TcpConnectionsAdapter adapter;

    AppNameComparator(TcpConnectionsAdapter tcpConnectionsAdapter) {
        this.adapter = tcpConnectionsAdapter;
    }

    public int compare(Object lhs, Object rhs) {
        return compareByAppName((TcpConnection) lhs, (TcpConnection) rhs);
    }

    public int compareByAppName(TcpConnection lc, TcpConnection rc) {
        // A null appName on either side throws NullPointerException, so every connection needs a
        // name before sorting.
        return lc.appName.compareToIgnoreCase(rc.appName);
    }
}
