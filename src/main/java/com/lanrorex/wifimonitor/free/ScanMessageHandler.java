/*
 * Turns scan and wifi state messages into updates of the scan results fragment. Each code sets the
 * fragment's ready and suppressReset flags, shows or hides the wifi-disabled label, and refreshes
 * the adapter or the detail card. Every code except -3 passes itself on to the fragment's listener
 * when one is set. Code 20 is the only one that loads new results, and it first copies the
 * fragment's hideOutOfRange value into the adapter. The adapter and listener may be null and are
 * checked before each use.
 */
package com.lanrorex.wifimonitor.free;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ScanMessageHandler implements Handler.Callback {
    final WifiScanResultsFragment f;

    ScanMessageHandler(WifiScanResultsFragment wifiScanResultsFragment) {
        f = wifiScanResultsFragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case -3: {
                f.ready = false;
                // suppressReset follows whether wifi is enabled at this moment, read from the
                // receiver's static WifiManager.
                f.suppressReset = WifiScanReceiver.wifiManager.isWifiEnabled();
                break;
            }
            case -4: {
                f.ready = true;
                // Codes -4 and 3 set the same flags and hide the label in a different order, so
                // their effect is the same.
                f.suppressReset = true;
                f.wifiDisabledLabel.setVisibility(View.GONE);
                if (f.adapter != null) {
                    f.adapter.notifyDataSetChanged();
                }
                if (f.listener != null) {
                    f.listener.onEvent(-4);
                }
                break;
            }
            case 0: {
                f.ready = false;
                f.suppressReset = false;
                // The detail card is redrawn from the stored selection without waiting for new
                // results.
                if (f.selectedNetwork != null) {
                    f.updateDetails(f.selectedNetwork);
                }
                if (f.listener != null) {
                    f.listener.onEvent(0);
                }
                break;
            }
            case 1: {
                f.suppressReset = false;
                // Only code 1 shows the disabled label; codes -4 and 3 hide it.
                f.wifiDisabledLabel.setVisibility(View.VISIBLE);
                if (f.listener != null) {
                    f.listener.onEvent(1);
                }
                if (f.selectedNetwork != null) {
                    f.updateDetails(f.selectedNetwork);
                }
                break;
            }
            case 2: {
                if (f.listener != null) {
                    f.listener.onEvent(2);
                }
                break;
            }
            case 3: {
                f.suppressReset = true;
                f.ready = true;
                f.wifiDisabledLabel.setVisibility(View.GONE);
                if (f.adapter != null) {
                    f.adapter.notifyDataSetChanged();
                }
                if(f.listener != null) {
                    f.listener.onEvent(3);
                }
                break;
            }
            case 4: {
                if (f.listener != null) {
                    f.listener.onEvent(4);
                }
                break;
            }
            case -8: {
                f.ready = false;
                if (f.adapter != null) {
                    // Clears the adapter's per-row flags before the listener hears -8.
                    f.adapter.resetFlags();
                }
                if (f.listener != null) {
                    f.listener.onEvent(-8);
                }
                break;
            }
            case 20: {
                // The net effect is always that suppressReset ends up true.
                if (f.suppressReset == false) {
                    f.suppressReset = true;
                }
                if (f.adapter != null) {
                    // Copied just before loadNewResults so that a long-press toggle applies from
                    // this load on.
                    f.adapter.hideOutOfRange = f.hideOutOfRange;
                    f.adapter.loadNewResults();
                    if (f.selectedNetwork != null) {
                        f.updateDetails(f.selectedNetwork);
                    }
                    // Unlike the other codes, 20 reaches the listener only when an adapter exists.
                    if (f.listener != null) {
                        f.listener.onEvent(20);
                    }
                }
                break;
            }
        }
        // Unknown codes are also reported as handled.
        return true;
    }
}
