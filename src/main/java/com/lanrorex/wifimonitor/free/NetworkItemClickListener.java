/*
 * Handles a tap on a scan result row. It stores the position and network as the fragment's
 * selection, slides the results list left by twice the anchor view's width over 800 ms, and fills
 * the detail card for that row.
 */
package com.lanrorex.wifimonitor.free;

import android.view.View;
import android.widget.AdapterView;

class NetworkItemClickListener implements AdapterView.OnItemClickListener {

    final WifiScanResultsFragment f;
    final View anchorView;

    NetworkItemClickListener(WifiScanResultsFragment wifiScanResultsFragment, View scrollToView) {
        f = wifiScanResultsFragment;
        anchorView = scrollToView;
    }

    @Override
    public void onItemClick(final AdapterView a, final View v, int position, long id) {
        f.selectedPosition = position;
        f.selectedNetwork = f.adapter.getResult(f.selectedPosition);
        // ResetPositionClickListener reverses this by animating translationX back to 0.
        f.resultsList.animate().translationX(-(anchorView
                .getWidth() * 2)).setDuration(800).start();
        f.updateDetails(f.adapter.getResult(position));
    }
}
