/*
 * BroadcastReceiver that keeps a list of scanned networks keyed by BSSID and reacts to Wi-Fi
 * broadcasts. A scan result adds new WifiNetwork entries or refreshes the level, frequency, saved
 * state and last-seen time of known ones. It then marks stale and no-longer-connected entries and
 * posts 20. State changes track enabling and disabling, load saved configurations by SSID, start
 * scans and, when needed, start ConnectionInfoTask. networks, currentConnection and wifiManager
 * are static and shared, while both maps belong to one instance.
 */
package com.lanrorex.wifimonitor.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.lanrorex.wifimonitor.free.utils.WifiUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks Wi-Fi state, scan results and the current connection and reports changes to a handler.
 */
public class WifiScanReceiver extends BroadcastReceiver {

    /**
     * Static list shared by all instances. The per-instance map below holds the same objects, and
     * onReceive adds to both together.
     */
    public static List networks = new ArrayList<>();
    Map<String, WifiNetwork> networksByBssid = new HashMap<>();

    /**
     * Saved configurations keyed by SSID with quotes stripped, filled when Wi-Fi becomes enabled.
     */
    private Map<String, WifiConfiguration> configsBySsid = new HashMap<>();

    /**
     * Volatile because ConnectionInfoTask writes it from its own thread while onReceive reads it.
     */
    public static volatile WifiNetwork currentConnection;
    public static WifiManager wifiManager;
    private List configurations;

    private static final Comparator levelComparator = new LevelComparator();
    private static final Comparator ssidComparator = new SsidComparator();
    /**
     * May be null, so every post checks it first.
     */
    Handler handler;

    public WifiScanReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each action has its own branch, and any other action is ignored.
        switch (intent.getAction()) {
            case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                // The disable branches set wifiManager to null, so it is fetched again lazily.
                if (wifiManager == null) {
                    wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                }

                List<ScanResult> scanResultList = wifiManager.getScanResults();
                WifiNetwork wn;
                long time = System.currentTimeMillis();
                int added = 0;
                int size = scanResultList.size();
                for (int i = 0; i < size; i++) {
                    // A BSSID seen for the first time becomes a new entry. An empty SSID falls
                    // back to the BSSID as the name, and the BSSID is also the key.
                    if (networksByBssid.get(scanResultList.get(i).BSSID) == null) {
                        ScanResult sn = scanResultList.get(i);
                        wn = new WifiNetwork();
                        wn.setSsid(sn.SSID.isEmpty() ? sn.BSSID : sn.SSID);
                        wn.setCapabilities(sn.capabilities);
                        wn.setRssi(sn.level);
                        wn.setBssid(sn.BSSID);
                        wn.setKey(sn.BSSID);
                        wn.setFrequency(String.valueOf(sn.frequency));
                        wn.setLastSeen(time);
                        wn.setAvailable(true);
                        wn.setNewResult(true);
                        added++;
                        // The saved-state lookup uses the display name, so an entry named by its
                        // BSSID only matches a config whose SSID equals that BSSID.
                        if (configsBySsid.get(wn.getSsid()) != null) {
                            wn.setSaved(true, configsBySsid.get(wn.getSsid()));
                        }
                        networks.add(wn);
                        networksByBssid.put(wn.bssid, wn);
                    } else {
                        ScanResult sn = scanResultList.get(i);
                        // Levels are compared as text. An unchanged level only goes into the
                        // history through addHistory instead of setRssi.
                        if (networksByBssid.get(sn.BSSID).getRssiText().compareTo(String.valueOf(scanResultList.get(i).level)) != 0) {
                            networksByBssid.get(sn.BSSID).setRssi(scanResultList.get(i).level);
                        } else {
                            networksByBssid.get(sn.BSSID).addHistory(scanResultList.get(i).level);
                        }
                        // Frequency is also compared as text before it is updated.
                        if (networksByBssid.get(sn.BSSID).getFrequency().compareTo(String.valueOf(scanResultList.get(i).frequency)) != 0) {
                            networksByBssid.get(sn.BSSID).setFrequency(String.valueOf(scanResultList.get(i).frequency));
                        }
                        if (configsBySsid.get(networksByBssid.get(sn.BSSID).getSsid()) != null) {
                            networksByBssid.get(sn.BSSID).setSaved(true, configsBySsid.get(networksByBssid.get(sn.BSSID).getSsid()));
                        }
                        networksByBssid.get(sn.BSSID).setLastSeen(time);
                        networksByBssid.get(sn.BSSID).setAvailable(true);
                    }
                }
                // Flags the connected entry again after each scan. This covers a connection that
                // ConnectionInfoTask learned before its network appeared in a scan.
                if (currentConnection != null && networksByBssid.get(currentConnection.bssid) != null) {
                    networksByBssid.get(currentConnection.bssid).setConnected(true);
                }
                // Networks not seen for two seconds are marked out of range
                for (WifiNetwork w : (List<WifiNetwork>) networks) {
                    // An entry missed by scans stays available until its last sighting is more
                    // than 2000 ms older than this pass's time. After that it is marked
                    // unavailable with level -99.
                    if (time - w.getLastSeen() > 2000) {
                        w.setAvailable(false);
                        w.setRssi(-99);
                    }
                    // Clears only entries flagged connected whose BSSID differs from the current
                    // one. With no current connection, the flags stay as they are.
                    if (w.isConnected() && currentConnection != null && w.bssid.compareTo(currentConnection.bssid) != 0) {
                        w.setConnected(false);
                    }
                }
                if (handler != null) {
                    Message m = Message.obtain();
                    // 20 tells the handler that the network list changed.
                    m.what = 20;
                    handler.sendMessage(m);
                }
                break;
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                if (wifiManager == null) wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    // Uses the current Wi-Fi state read from WifiManager rather than the
                    // broadcast's extras.
                    switch (wifiManager.getWifiState()) {
                        // Posts 0, 1, 2 and 3 for disabling, disabled, enabling and enabled.
                        case WifiManager.WIFI_STATE_DISABLING:
                            currentConnection = null;
                            wifiManager = null;
                            if (handler != null) handler.sendEmptyMessage(0);
                            break;
                        case WifiManager.WIFI_STATE_DISABLED:
                            currentConnection = null;
                            wifiManager = null;
                            if (handler != null) handler.sendEmptyMessage(1);
                            break;
                        case WifiManager.WIFI_STATE_ENABLING:
                            if (wifiManager == null) wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                            if (handler != null) handler.sendEmptyMessage(2);
                            break;
                        case WifiManager.WIFI_STATE_ENABLED:
                            if (wifiManager == null) wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                            configurations = WifiUtils.getSavedNetworks(context);
                            if (configurations != null) {
                                for (Object object : configurations) {
                                    WifiConfiguration config = (WifiConfiguration) object;
                                    // Quotes are stripped so the keys match the unquoted SSID text
                                    // of scan results.
                                    configsBySsid.put(config.SSID.replace("\"", ""), config);
                                }
                            }
                            // Results of startScan arrive later as SCAN_RESULTS_AVAILABLE_ACTION
                            // and are handled above.
                            wifiManager.startScan();
                            if (handler != null) handler.sendEmptyMessage(3);
                            if (currentConnection == null) {
                                // A network id of -1 means Wi-Fi is not associated with a network,
                                // so -3 is posted and nothing more is done. Otherwise
                                // ConnectionInfoTask fetches the details off this thread after its
                                // 2 s delay.
                                if (wifiManager.getConnectionInfo().getNetworkId() == -1) {
                                    if (handler != null) handler.sendEmptyMessage(-3);
                                    break;
                                } else {
                                    new Thread(new ConnectionInfoTask(this)).start();
                                }
                            }
                            break;
                    }
                }
                break;
            case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                // Only DISCONNECTED is handled: it clears the connection and posts -8, while other
                // supplicant states do nothing.
                switch (state) {
                    case DISCONNECTED:
                        currentConnection = null;
                        if (handler != null) handler.sendEmptyMessage(-8);
                        break;
                }
                break;
            case WifiManager.RSSI_CHANGED_ACTION:
                if (wifiManager == null) wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // A signal change starts a new scan, so levels are refreshed through the scan
                // branch.
                if (wifiManager != null) wifiManager.startScan();
                break;
        }
    }
}
