/*
 * Holds one app's traffic row for AppConnectionsAdapter: its id, name and icon, a connection
 * count, byte totals sent and received, and a map of keys already seen.
 */
package com.lanrorex.wifimonitor.free;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

class AppConnection {

    /**
     * A raw Map. The constructor only creates it empty; what it stores is decided by whoever fills
     * it.
     */
    Map seenKeys;
    String appId;
    String appName;
    Drawable icon;
    int connectionCount;
    long sentBytes;
    long receivedBytes;
    final AppConnectionsAdapter owner;

    /**
     * Counters start at zero and seenKeys starts empty. The owner is fixed for the row's lifetime.
     */
    AppConnection(AppConnectionsAdapter appConnectionsAdapter) {
        owner = appConnectionsAdapter;
        connectionCount = 0;
        sentBytes = 0;
        receivedBytes = 0;
        seenKeys = new HashMap();
    }
}
