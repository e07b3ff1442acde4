package com.lanrorex.wifimonitor.free;

import com.lanrorex.wifimonitor.free.utils.TcpConnection;

import java.util.Comparator;

class LastActivityComparator implements Comparator {
    final TcpConnectionsAdapter adapter;

    LastActivityComparator(TcpConnectionsAdapter tcpConnectionsAdapter) {
        this.adapter = tcpConnectionsAdapter;
    }

    public int compare(Object rhs, Object lhs) {
        return compareByLastActivity((TcpConnection) rhs, (TcpConnection) lhs);
    }

    public int compareByLastActivity(TcpConnection lc, TcpConnection rc) {
        // Compares the formatted activity text, not lastActivityMillis. A null lastActivityText
        // throws here.
        return lc.lastActivityText.compareToIgnoreCase(rc.lastActivityText);
    }
}
