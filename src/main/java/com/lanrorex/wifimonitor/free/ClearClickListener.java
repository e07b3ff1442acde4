/*
 * Click handler that empties the connection list in the fragment's interface adapter and also
 * clears the connection monitor when there is one.
 */
package com.lanrorex.wifimonitor.free;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final TcpConnectionsFragment fragment;

    ClearClickListener(TcpConnectionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.interfaceAdapter.setConnections(null);
        // The monitor may be null. The adapter is cleared either way.
        if (fragment.connectionMonitor != null) fragment.connectionMonitor.clear();
    }
}
