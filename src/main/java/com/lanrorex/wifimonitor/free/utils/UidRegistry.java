/*
 * A static table built once when the class loads, keyed by Integer uid. Each entry is a UidInfo
 * holding the uid's decimal text, a fixed name, and known set to true.
 */
package com.lanrorex.wifimonitor.free.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Android's fixed system uids, which PackageManager does not name, to a UidInfo.
 */
public class UidRegistry {
    /**
     * Keys are boxed Integers while UidInfo.uid holds the String form, so a lookup must pass an
     * int or Integer, not the text.
     */
    public static final Map uids = new HashMap();

    static {
        put(0, "root");
        put(1000, "system");
        put(1001, "radio");
        put(1002, "bluetooth");
        put(1003, "graphics");
        put(1004, "input");
        put(1005, "audio");
        put(1006, "camera");
        put(1007, "log");
        put(1008, "compass");
        put(1009, "mount");
        put(1010, "wifi");
        put(1011, "adb");
        put(1012, "install");
        put(1013, "media");
        put(1014, "dhcp");
        put(1016, "vpn");
        put(1017, "keystore");
        put(1018, "usb");
        put(1019, "drm");
        put(1020, "mdnsr");
        put(1021, "gps");
        put(1027, "nfc");
        put(1029, "clat");
        put(1051, "dns");
        put(1052, "dns_tether");
        put(1073, "network_stack");
        put(2000, "shell");
        put(9999, "nobody");
    }

    private static void put(int uid, String name) {
        UidInfo info = new UidInfo();
        info.uid = String.valueOf(uid);
        info.appName = name;
        info.known = true;
        // The uid is autoboxed as the key. A repeated uid would replace the earlier entry.
        uids.put(uid, info);
    }
}
