/*
 * Orders connections by local port text, ignoring case, for the adapter's "local" sort.
 */
package com.lanrorex.wifimonitor.free;

import com.lanrorex.wifimonitor.free.utils.TcpConnection;

import java.util.Comparator;

class LocalAddressComparator implements Comparator {
    final TcpConnectionsAdapter adapter;

    LocalAddressComparator(TcpConnectionsAdapter tcpConnectionsAdapter) {
        this.adapter = tcpConnectionsAdapter;
    }

    public int compare(Object lhs, Object rhs) {
        return compareByLocalAddress((TcpConnection) lhs, (TcpConnection) rhs);
    }

    public int compareByLocalAddress(TcpConnection lc, TcpConnection rc) {
        // Ports compare as strings, not numbers: "8080" sorts before "90" because '8' is below
        // '9'.
        return lc.localPort.compareToIgnoreCase(rc.localPort);
    }
}
