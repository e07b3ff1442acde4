package com.lanrorex.wifimonitor.free;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

class ListRowState {

    Map stats;
    String key;
    String name;
    Drawable icon;
    int count;
    long bytesSent;
    long bytesReceived;
    final AppConnectionsAdapter owner;

    /**
     * Counters start at zero and stats starts empty. The owner is fixed for the row's lifetime.
     */
    ListRowState(AppConnectionsAdapter appConnectionsAdapter) {
        owner = appConnectionsAdapter;
        count = 0;
        bytesSent = 0;
        bytesReceived = 0;
        stats = new HashMap();
    }
}
