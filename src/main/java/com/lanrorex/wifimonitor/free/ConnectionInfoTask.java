/*
 * Background task, started by WifiScanReceiver when Wi-Fi is enabled and has a network id but no
 * known connection. It waits two seconds, then rebuilds the static currentConnection from
 * WifiManager's connection info. It flags the matching scanned network as connected and posts
 * message -4 to the receiver's handler if one is set.
 */
package com.lanrorex.wifimonitor.free;

import android.os.Message;

import com.lanrorex.wifimonitor.free.utils.WifiUtils;

class ConnectionInfoTask implements Runnable {
    final WifiScanReceiver receiver;

    ConnectionInfoTask(WifiScanReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000);
            WifiScanReceiver.currentConnection = WifiUtils.createWifiDetails(WifiScanReceiver.wifiManager.getConnectionInfo(), null, WifiScanReceiver.wifiManager);
            // Only a network already seen in a scan is flagged here. Otherwise the scan branch of
            // WifiScanReceiver flags it later through currentConnection.
            if (receiver.networksByBssid.get(WifiScanReceiver.currentConnection.bssid) != null) {
                receiver.networksByBssid.get(WifiScanReceiver.currentConnection.bssid).setConnected(true);
            }
            if (receiver.handler != null) {
                Message msg = Message.obtain();
                msg.what = -4;
                receiver.handler.sendMessage(msg);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
