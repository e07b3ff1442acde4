/*
 * Orders connections by their state code string, ignoring case.
 */
package com.lanrorex.wifimonitor.free;

import com.lanrorex.wifimonitor.free.utils.TcpConnection;

import java.util.Comparator;

class ConnectionStateComparator implements Comparator {
    final TcpConnectionsAdapter adapter;

    ConnectionStateComparator(TcpConnectionsAdapter tcpConnectionsAdapter) {
        this.adapter = tcpConnectionsAdapter;
    }

    public int compare(Object lhs, Object rhs) {
        return compareByState((TcpConnection) lhs, (TcpConnection) rhs);
    }

    public int compareByState(TcpConnection lc, TcpConnection rc) {
        // Two-digit hex codes sort in numeric order this way: "01" (established) precedes "0A"
        // (listen) because the first characters tie and '1' is below 'a'.
        return lc.state.compareToIgnoreCase(rc.state);
    }
}
