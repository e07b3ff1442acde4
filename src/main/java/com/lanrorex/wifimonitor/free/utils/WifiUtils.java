/*
 * Wi-Fi helpers used around WifiManager. It converts frequencies to channel numbers and copies
 * WifiInfo and DHCP values into a WifiNetwork. It also builds WifiConfiguration objects for open,
 * WEP and WPA-PSK networks, adds them and enables them. It also holds the shared port-to-service
 * map and a lookup of saved networks.
 */
package com.lanrorex.wifimonitor.free.utils;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.lanrorex.wifimonitor.free.WifiNetwork;

import java.util.List;
import java.util.Map;

public class WifiUtils
{

    /**
     * Shared static instance keyed by port strings such as "22"; see PortServiceMap.
     */
    public static Map portServices = new PortServiceMap();

    /*
     * EAP method names, passed to WifiConfiguration as strings
     */
    public static final String[] eapMethods = new String[]{
                    "PEAP",
                    "TLS",
                    "TTLS"
    };

    /**
     * 2484 is special-cased as 14, and below it channels step by 5 from 2407, so 2412 gives
     * (2412-2407)/5 = 1. Above it, 5180 gives 5180/5 - 1000 = 36. Integer division truncates
     * frequencies that are off the grid.
     */
    public static int frequencyToChannel(int freq) {
        return (freq == 2484) ? 14 : (freq < 2484) ? ((freq - 2407) / 5) : (freq / 5 - 1000);
    }

    /**
     * Never returns null: a null WifiInfo yields an empty WifiNetwork, and the DHCP fields are
     * filled only when it is present.
     */
    public static WifiNetwork createWifiDetails(WifiInfo network, NetworkInfo.DetailedState state, WifiManager wifiMgr)
    {
        WifiNetwork details = new WifiNetwork();

        if (network != null) {

            details.setIpAddress(wifiMgr.getDhcpInfo().ipAddress);
            details.setDns1(wifiMgr.getDhcpInfo().dns1);
            details.setDns2(wifiMgr.getDhcpInfo().dns2);
            details.setGateway(wifiMgr.getDhcpInfo().gateway);
            details.setNetmask(wifiMgr.getDhcpInfo().netmask);
            details.setServerAddress(wifiMgr.getDhcpInfo().serverAddress);
            details.setLeaseLimit(wifiMgr.getDhcpInfo().leaseDuration);

            details.setBssid(network.getBSSID());
            // The BSSID also serves as the network's key.
            details.setKey(network.getBSSID());
            details.setLinkSpeed(network.getLinkSpeed() + "Mbps");
            details.setNetworkId(network.getNetworkId()+"");
            // This overwrites the DHCP ipAddress set above, so the value from WifiInfo wins.
            details.setIpAddress(network.getIpAddress());
            // Android reports UTF-8 SSIDs wrapped in double quotes, so "\"Home\"" becomes Home.
            details.setSsid(network.getSSID().replace("\"", ""));
            // getFrequency exists only from API 21 (Lollipop); on older devices the frequency
            // stays unset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) details.setFrequency(network.getFrequency()+"");
            details.setMacAddress(network.getMacAddress());
            if(state != null){
                details.setStatus(state);
            }
            details.setHiddenSsid(network.getHiddenSSID());
            details.setRssi(network.getRssi());
            return details;
        } else
        {
            return details;
        }
    }

    /**
     * The network id is stored as a string and must parse as an int, or parseInt throws.
     */
    public static boolean disableNetwork(Context ctx, WifiNetwork net)
    {
        WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

        return wifiMgr.disableNetwork(Integer.parseInt(net.getNetworkId()));
    }

    public static boolean addAndEnable(Context ctx, WifiConfiguration net)
    {

        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

        // addNetwork returns -1 on failure, which is reported as false without trying to enable.
        int netId = wm.addNetwork(net);

        if (netId != -1)
        {
            // Passing true asks WifiManager to connect to this network, not just enable it.
            return wm.enableNetwork(netId, true);
        } else
        {
            return false;
        }

    }

    /**
     * Builds a configuration from the capability string and tries to connect. It returns false if
     * adding or enabling fails, and for EAP networks it opens the system Wi-Fi settings instead.
     */
    public static boolean connectToNetwork(Context ctx, WifiNetwork net, String pw)
    {

        WifiConfiguration newWifi = new WifiConfiguration();
        // WifiConfiguration expects a plain SSID wrapped in double quotes.
        newWifi.SSID = "\"".concat(net.getSsid()).concat("\"");
        newWifi.status = WifiConfiguration.Status.DISABLED;
        newWifi.priority = 40;

        // EAP is tested first because enterprise capability strings such as "[WPA2-EAP-CCMP]" also
        // contain "WPA". WPA is tested before WEP, and anything else is treated as open.
        if (net.getCapabilities().contains("EAP"))
        {
            //for enterprise
            ctx.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            return false;

        } else if (net.getCapabilities().contains("WPA"))
        {
            setWpaSecurity(newWifi, pw);
        } else if (net.getCapabilities().contains("WEP"))
        {
            setWepSecurity(newWifi, pw);
        } else
        {
            setOpenNetwork(newWifi);
        }

        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

        int netId = wm.addNetwork(newWifi);
        if (netId != -1)
        {
            return wm.enableNetwork(netId, true);
        } else
        {
            return false;
        }
    }

    /**
     * Open network: key management NONE with the authentication algorithm set cleared; no key is
     * set.
     */
    public static void setOpenNetwork(WifiConfiguration connectTo)
    {

        connectTo.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        connectTo.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        connectTo.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        connectTo.allowedAuthAlgorithms.clear();
        connectTo.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        connectTo.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        connectTo.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        connectTo.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        connectTo.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        connectTo.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
    }

    public static void setWepSecurity(WifiConfiguration connectTo, String key)
    {

        connectTo.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        connectTo.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        connectTo.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        connectTo.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        connectTo.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        connectTo.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        connectTo.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        connectTo.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        connectTo.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

        // A hex key is stored as is, while any other key is quoted as an ASCII passphrase. For
        // example, "0123ABCDEF" stays unchanged and "secret" becomes "\"secret\"". Key slot 0 is
        // used for transmit.
        if (HexUtils.isHexString(key))
        {
            connectTo.wepKeys[0] = key;
        } else
        {
            connectTo.wepKeys[0] = "\"".concat(key).concat("\"");
        }
        connectTo.wepTxKeyIndex = 0;
    }

    public static void setWpaSecurity(WifiConfiguration connectTo, String key)
    {

        connectTo.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        connectTo.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        connectTo.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        connectTo.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        connectTo.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        connectTo.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        connectTo.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        connectTo.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        connectTo.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

		// The pre-shared key is always stored quoted, which WifiConfiguration reads as an ASCII
		// passphrase.
		connectTo.preSharedKey = "\"".concat(key).concat("\"");
    }

    /**
     * Returns null both when WifiManager gives no list and when the list is empty, so callers only
     * need a null check; a non-empty list is returned as it is.
     */
    public static List getSavedNetworks(Context ctx)
    {
        WifiManager w = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

        List<WifiConfiguration> saved = w.getConfiguredNetworks();

        if (saved != null)
        {
            if (saved.isEmpty()) return null;
        }

        return saved;
    }

}
