/*
 * Main-thread callback that turns traffic messages from the service's sampling thread into overlay
 * text. Message 11 rewrites the rx and tx labels from the shared per-second speeds, at most once
 * per second. It also sets the typefaces by whether the latest sample moved bytes. Message -1
 * shows zero speeds and resets the service's accumulators.
 */
package com.lanrorex.wifimonitor.free;

import android.os.Handler;
import android.os.Message;

import java.util.Locale;

class ServiceUiHandler implements Handler.Callback {
    final WifiMonitorService service;

    ServiceUiHandler(WifiMonitorService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 11:
                // arg1 and arg2 carry the latest sample's rx and tx byte deltas, set by
                // TrafficMonitorTask. Any positive value counts as activity.
                boolean rxActive = msg.arg1 > 0;
                boolean txActive = msg.arg2 > 0;
                long thisTime = System.currentTimeMillis();
                if (service.lastUiTime > 0) {
                    // Refresh the overlay text at most once per second
                    if (thisTime - service.lastUiTime < 1000) break;
                    if (WifiMonitorService.rxSpeed > 0) {
                        service.rxView.setText(String.format(Locale.US, "rx %8s/s", SpeedFormatter.formatBytes(WifiMonitorService.rxSpeed, true)));
                    } else {
                        // A zero speed skips formatBytes and pads a literal "0 B" to 11 characters
                        // instead of 8.
                        service.rxView.setText(String.format(Locale.US, "rx %11s/s", "0 B"));
                    }
                    if (WifiMonitorService.txSpeed > 0) {
                        service.txView.setText(String.format(Locale.US, "tx %8s/s", SpeedFormatter.formatBytes(WifiMonitorService.txSpeed, true)));
                    } else {
                        service.txView.setText(String.format(Locale.US, "tx %11s/s", "0 B"));
                    }
                    service.updateTypefaces(rxActive, txActive);
                    service.lastUiTime = thisTime;
                } else {
                    // The first message only stamps the time. The labels are first written by a
                    // message at least 1000 ms later.
                    service.lastUiTime = thisTime;
                }
                break;
            case -1:
                // TrafficMonitorTask sends -1 after a counter read fails. formatBytes(0, true)
                // takes its under-1000 branch here.
                service.rxView.setText(String.format(Locale.US, "rx %8s/s", SpeedFormatter.formatBytes(0, true)));
                service.txView.setText(String.format(Locale.US, "tx %8s/s", SpeedFormatter.formatBytes(0, true)));
                service.rxAccumulated = 0;
                service.txAccumulated = 0;
                service.updateTypefaces(false, false);
                break;
        }
        // Every code, including unknown ones, is reported as handled.
        return true;
    }
}
