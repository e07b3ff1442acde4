/*
 * Handles the button for a connected network. When the tapped network's key equals the receiver's
 * current connection key, it disables that connection and switches the button back to connect.
 */
package com.lanrorex.wifimonitor.free;

import android.view.View;

import com.lanrorex.wifimonitor.free.utils.WifiUtils;

class ConnectedNetworkClickListener implements View.OnClickListener {

    final WifiScanResultsFragment f;
    final WifiNetwork network;

    ConnectedNetworkClickListener(WifiScanResultsFragment wifiScanResultsFragment, WifiNetwork wifiNetwork) {
        f = wifiScanResultsFragment;
        network = wifiNetwork;
    }

    @Override
    public void onClick(View v) {
        // compareTo returning zero means the two key strings are equal; the tapped network's key
        // must be non-null or compareTo throws.
        if (WifiScanReceiver.currentConnection != null
                && network.getKey().compareTo(WifiScanReceiver.currentConnection.getKey()) == 0) {
            if (WifiUtils.disableNetwork(f.getActivity(), WifiScanReceiver.currentConnection)) {
                // The local flag is cleared only after disableNetwork reports success.
                network.setConnected(false);
                f.setConnectButton(true, network);
            }
        }
    }
}
