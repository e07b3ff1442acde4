/*
 * Shows or hides the scan results fragment's connect container on each click.
 */
package com.lanrorex.wifimonitor.free;

import android.view.View;

class FilterPanelToggleListener implements View.OnClickListener {
    final WifiScanResultsFragment f;

    FilterPanelToggleListener(WifiScanResultsFragment wifiScanResultsFragment) {
        f = wifiScanResultsFragment;
    }

    @Override
    public void onClick(View v) {
        int visibility = f.connectContainer.getVisibility();
        // Any state other than VISIBLE, including INVISIBLE, counts as hidden and is made visible.
        if (visibility == View.VISIBLE) {
            f.connectContainer.setVisibility(View.GONE);
        } else {
            f.connectContainer.setVisibility(View.VISIBLE);
        }
    }
}
