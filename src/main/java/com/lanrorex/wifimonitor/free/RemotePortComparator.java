/*
 * Orders connections by remotePortNumber in ascending numeric order, for the adapter's "remote"
 * sort.
 */
package com.lanrorex.wifimonitor.free;

import com.lanrorex.wifimonitor.free.utils.TcpConnection;

import java.util.Comparator;

class RemotePortComparator implements Comparator {
    final TcpConnectionsAdapter adapter;

    RemotePortComparator(TcpConnectionsAdapter tcpConnectionsAdapter) {
        this.adapter = tcpConnectionsAdapter;
    }

    public int compare(Object lhs, Object rhs) {
        return compareByRemotePort((TcpConnection) lhs, (TcpConnection) rhs);
    }

    public int compareByRemotePort(TcpConnection lc, TcpConnection rc) {
        // 80 against 443 returns -1, 443 against 80 returns 1, and equal ports return 0, so 80
        // sorts before 443, unlike a text comparison.
        if (lc.remotePortNumber < rc.remotePortNumber) {
            return -1;
        }
        if (lc.remotePortNumber > rc.remotePortNumber) {
            return 1;
        }
        return 0;
    }
}
