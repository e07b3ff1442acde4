/*
 * Clears the selection and slides the results list back to translationX 0 over 800 ms.
 */
package com.lanrorex.wifimonitor.free;

import android.view.View;

class ResetPositionClickListener implements View.OnClickListener {
    final WifiScanResultsFragment f;

    ResetPositionClickListener(WifiScanResultsFragment wifiScanResultsFragment) {
        f = wifiScanResultsFragment;
    }

    @Override
    public void onClick(View v) {
        // -1 is the no-selection value that LayoutSizeListener checks.
        f.selectedPosition = -1;
        f.resultsList.animate().translationX(0)
                .setDuration(800).start();
    }
}
