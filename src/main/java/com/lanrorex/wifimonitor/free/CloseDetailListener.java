/*
 * Click handler that closes the detail panel: it drops the fragment's selection and slides the
 * apps list back to translationX 0 over 800 ms.
 */
package com.lanrorex.wifimonitor.free;

import android.view.View;

class CloseDetailListener implements View.OnClickListener {
    final TcpConnectionsFragment fragment;

    CloseDetailListener(TcpConnectionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Resets the position that ShowDetailListener stored.
        fragment.selectedIndex = -1;
        fragment.appsList.animate().translationX(0).setDuration(800).start();
    }
}
