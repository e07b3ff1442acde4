/*
 * Handles the connect button for one scanned network in the scan results fragment. It either adds
 * and enables the network's stored configuration or connects with the typed password, and on
 * success switches the button to its other state.
 */
package com.lanrorex.wifimonitor.free;

import android.view.View;

import com.lanrorex.wifimonitor.free.utils.WifiUtils;

class ConnectClickListener implements View.OnClickListener {

    final WifiScanResultsFragment f;
    final WifiNetwork network;

    ConnectClickListener(WifiScanResultsFragment wifiScanResultsFragment, WifiNetwork wifiNetwork) {
        f = wifiScanResultsFragment;
        network = wifiNetwork;
    }

    @Override
    public void onClick(View v) {
        boolean success;
        // The checkbox picks the path; the saved-configuration path never reads the password
        // field.
        if (f.useSavedConfigCheck.isChecked()) {
            success = WifiUtils.addAndEnable(f.getActivity(), network.getConfiguration());
        } else {
            success = WifiUtils.connectToNetwork(f.getActivity(), network, f.passwordField.getText().toString());
        }
        // On failure the button is left unchanged, so the user can press it again.
        if (success) {
            f.setConnectButton(false, network);
        }
    }
}
