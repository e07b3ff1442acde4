/*
 * Holds what the app shows about one wifi network. This covers scan data such as SSID, BSSID,
 * frequency and capabilities, connection details such as IP, netmask, gateway and DNS stored as
 * packed ints, and UI flags like selected, connected and marked. setRssi also appends to a history
 * list and recomputes a signal level from 0 to 3. setCapabilities derives the security flags from
 * the capabilities string. The address getters turn the packed ints into dotted text, lowest byte
 * first.
 */
package com.lanrorex.wifimonitor.free;

import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WifiNetwork {
    private String name;
    private String nickname;
    private String ssid;
    String bssid;
    private String rssiText;
    private NetworkInfo.DetailedState status;
    private String detail;
    private String linkSpeed;
    /**
     * The ints below hold IPv4 addresses packed so that the lowest byte is the first dotted part.
     */
    private int ipAddress;
    private int netmask;
    private int gateway;
    private int dns1;
    private int dns2;
    private int leaseLimit;
    private int serverAddress;
    private String networkId;
    private String macAddress;
    private boolean hiddenSsid;
    private String frequency;
    /**
     * Package-private; ConnectedNetworkClickListener compares it with the current connection's
     * key.
     */
    String key;
    private long lastSeen;
    private String capabilities;
    private boolean wpa2;
    private boolean wpaPsk;
    private boolean wpa;
    private boolean wep;
    private boolean eap;
    private boolean open;
    private boolean ccmp;
    private boolean tkip;
    private boolean wps;
    private boolean ess;

    /**
     * Exposed through isInRange rather than a matching getter.
     */
    private boolean available;
    private boolean newResult;
    private boolean selected;
    private boolean highlighted;
    private boolean connected;
    private boolean secured;
    private boolean marked;
    /**
     * Last value given to setRssi; addHistory does not change it.
     */
    private int rssi;
    private boolean saved;
    private WifiConfiguration configuration;
    /**
     * Computed in setRssi; it stays 0 until setRssi is first called.
     */
    private int signalLevel;
    /**
     * Raw readings from setRssi and addHistory. Nothing in this class removes entries.
     */
    private List history = new ArrayList();


    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getRssiText() {
        return rssiText;
    }

    /**
     * Each call records the reading, so calling it once per scan builds the history.
     * calculateSignalLevel with 4 levels returns 0 to 3, where 3 is the strongest.
     */
    public void setRssi(int rssi) {
        history.add(rssi);
        this.rssi = rssi;
        // The text is the plain decimal form, so -67 becomes "-67".
        this.rssiText = String.valueOf(rssi);
        signalLevel = WifiManager.calculateSignalLevel(rssi, 4);
    }

    /**
     * Records a reading without touching rssi, rssiText or the signal level.
     */
    public void addHistory(int rssi) {
        history.add(rssi);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(NetworkInfo.DetailedState status) {
        this.status = status;
    }


    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getLinkSpeed() {
        return linkSpeed;
    }

    public void setLinkSpeed(String linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public void setServerAddress(int serverAddress) {
        this.serverAddress = serverAddress;
    }

    /**
     * Each shift and mask takes one byte, lowest first: 0x0101A8C0 reads as 192.168.1.1.
     */
    public String getServerIp() {
        return String.format(Locale.US, "%d.%d.%d.%d", (serverAddress & 0xff), (serverAddress >> 8 & 0xff),
                (serverAddress >> 16 & 0xff), (serverAddress >> 24 & 0xff));
    }

    public String getNetworkId() {
        return networkId;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setHiddenSsid(boolean hiddenSsid) {
        this.hiddenSsid = hiddenSsid;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }


    public void setIpAddress(int ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Same byte order as getServerIp; an unset address of 0 gives 0.0.0.0.
     */
    public String getIpAddressText() {
        return String.format(Locale.US, "%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
    }

    public void setNetmask(int netmask) {
        this.netmask = netmask;
    }

    /**
     * Example: 0x00FFFFFF gives 255.255.255.0.
     */
    public String getNetmaskText() {
        return String.format(Locale.US, "%d.%d.%d.%d", (netmask & 0xff), (netmask >> 8 & 0xff),
                (netmask >> 16 & 0xff), (netmask >> 24 & 0xff));
    }

    public void setGateway(int gateway) {
        this.gateway = gateway;
    }

    /**
     * Masking with 0xff after each shift drops the sign bits, so a negative int such as -1 still
     * prints 255.255.255.255.
     */
    public String getGatewayText() {
        return String.format(Locale.US, "%d.%d.%d.%d", (gateway & 0xff), (gateway >> 8 & 0xff),
                (gateway >> 16 & 0xff), (gateway >> 24 & 0xff));
    }

    public void setDns1(int dns) {
        this.dns1 = dns;
    }

    /**
     * Same conversion as the other address getters, applied to the first DNS server.
     */
    public String getDns1Text() {
        return String.format(Locale.US, "%d.%d.%d.%d", (dns1 & 0xff), (dns1 >> 8 & 0xff),
                (dns1 >> 16 & 0xff), (dns1 >> 24 & 0xff));
    }

    public void setDns2(int dns) {
        this.dns2 = dns;
    }

    /**
     * Same conversion, applied to the second DNS server.
     */
    public String getDns2Text() {
        return String.format(Locale.US, "%d.%d.%d.%d", (dns2 & 0xff), (dns2 >> 8 & 0xff),
                (dns2 >> 16 & 0xff), (dns2 >> 24 & 0xff));
    }

    public int getLeaseLimit() {
        return leaseLimit;
    }

    public void setLeaseLimit(int leaseLimit) {
        this.leaseLimit = leaseLimit;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public String getCapabilities() {
        return capabilities;
    }

    /**
     * Matching works on substrings and only ever sets flags to true, so a later call never clears
     * flags an earlier string set. A null string makes contains throw.
     */
    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;

        // Example: "[WPA2-PSK-CCMP][ESS]" sets wpa2, secured, ccmp and ess, and open stays false.
        if (this.capabilities.contains("WPA2")) {
            setWpa2(true);
            setSecured(true);
        }

        // The hyphen keeps "WPA2-" from matching here; "[WPA-PSK-TKIP]" sets wpaPsk, secured and
        // tkip.
        if (this.capabilities.contains("WPA-")) {
            setWpaPsk(true);
            setSecured(true);
        }

        if (this.capabilities.contains("WEP")) {
            setWep(true);
            setSecured(true);
        }

        if (this.capabilities.contains("EAP")) {
            setEap(true);
            setSecured(true);
        }

        // Cipher and feature flags below do not affect secured.
        if (this.capabilities.contains("CCMP")) {
            setCcmp(true);
        }

        if (this.capabilities.contains("TKIP")) {
            setTkip(true);
        }

        if (this.capabilities.contains("WPS")) {
            setWps(true);
        }

        if (this.capabilities.contains("ESS")) {
            setEss(true);
        }

        // Open is set only while secured is still false, so "[ESS]" alone gives open true and ess
        // true.
        if(!isSecured()) {
            setOpen(true);
        }
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * Returns the available flag under a range-based name.
     */
    public boolean isInRange() {
        return available;
    }

    public boolean isNewResult() {
        return newResult;
    }

    public void setNewResult(boolean newResult) {
        this.newResult = newResult;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isSecured() {
        return secured;
    }

    public void setSecured(boolean secured) {
        this.secured = secured;
    }

    public boolean isWpa() {
        return wpa;
    }

    public void setWpa(boolean wpa) {
        this.wpa = wpa;
    }

    public boolean isWpaPsk() {
        return wpaPsk;
    }

    public void setWpaPsk(boolean wpaPsk) {
        this.wpaPsk = wpaPsk;
    }

    public boolean isWpa2() {
        return wpa2;
    }

    public void setWpa2(boolean wpa2) {
        this.wpa2 = wpa2;
    }

    public boolean isWep() {
        return wep;
    }

    public void setWep(boolean wep) {
        this.wep = wep;
    }

    public boolean isEap() {
        return eap;
    }

    public void setEap(boolean eap) {
        this.eap = eap;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setCcmp(boolean ccmp) {
        this.ccmp = ccmp;
    }

    public void setTkip(boolean tkip) {
        this.tkip = tkip;
    }

    public boolean isWps() {
        return wps;
    }

    public void setWps(boolean wps) {
        this.wps = wps;
    }

    public void setEss(boolean ess) {
        this.ess = ess;
    }

    /**
     * The saved flag and its configuration are always set together; ConnectClickListener uses this
     * configuration when the saved-config box is checked.
     */
    public void setSaved(boolean saved, WifiConfiguration config) {
        this.saved = saved;
        this.configuration = config;
    }

    public boolean isSaved() {
        return saved;
    }

    public WifiConfiguration getConfiguration() {
        return configuration;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /**
     * Returns the list itself rather than a copy, so changes made by callers show up here.
     */
    public List getHistory() {
        return history;
    }
}
