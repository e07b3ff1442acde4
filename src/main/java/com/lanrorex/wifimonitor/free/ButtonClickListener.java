/*
 * Click handler that re-sorts the rows of the fragment's interface adapter, using the clicked
 * view's id as the sort key.
 */
package com.lanrorex.wifimonitor.free;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final TcpConnectionsFragment fragment;

    ButtonClickListener(TcpConnectionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.interfaceAdapter.sortBy(v.getId());
    }
}
