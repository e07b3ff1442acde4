/*
 * Orders connections by their formatted last-activity text, ignoring case.
 */
package com.lanrorex.wifimonitor.free;

import com.lanrorex.wifimonitor.free.utils.TcpConnection;

import java.util.Comparator;

class LastActivityComparator implements Comparator {
    final TcpConnectionsAdapter adapter;

    LastActivityComparator(TcpConnectionsAdapter tcpConnectionsAdapter) {
        this.adapter = tcpConnectionsAdapter;
    }

    public int compare(Object lhs, Object rhs) {
        return compareByLastActivity((TcpConnection) lhs, (TcpConnection) rhs);
    }

    public int compareByLastActivity(TcpConnection lc, TcpConnection rc) {
        // The comparison uses the string from SpeedFormatter.formatTime, not lastActivityMillis,
        // so the order follows that text character by character.
        return lc.lastActivityText.compareToIgnoreCase(rc.lastActivityText);
    }
}
