/*
 * Lookup table from port numbers, written as decimal strings, to short service names, filled once
 * by the constructor; WifiUtils exposes one instance as portServices.
 */
package com.lanrorex.wifimonitor.free.utils;

import java.util.HashMap;

/**
 * Raw HashMap whose keys and values are all Strings, so a lookup must use "443", not the Integer
 * 443. An unlisted port returns null.
 */
final class PortServiceMap extends HashMap
{
    PortServiceMap()
    {
        put("21", "ftp");
        put("22", "ssh");
        put("25", "smtp");
        put("43", "whois");
        put("53", "dns");
        put("68", "dhcp");
        put("79", "finger");
        put("80", "http");
        put("81", "tor");
        put("82", "tor");
        put("110", "pop3");
        put("115", "sftp");
        put("118", "sql");
        put("119", "nntp");
        put("123", "ntp");
        put("137", "netbios");
        put("138", "netbios");
        put("139", "netbios");
        put("143", "imap");
        put("161", "snmp");
        put("194", "irc");
        put("220", "imap3");
        put("389", "ldap");
        put("443", "https");
        put("445", "smb");
        put("994", "ircs");
        put("993", "imaps");
        put("1194", "openvpn");
        put("1293", "ipsec");
        put("5037", "adb");
        put("5222", "xmpp");
        put("5223", "xmpp");
        put("5228", "gcm");
        // Several ports share one name: 5800 and 5900 both map to "vnc", and 80 and 8080 both map
        // to "http".
        put("5800", "vnc");
        put("5900", "vnc");
        put("8080", "http");
        put("6660", "irc");
        put("6665", "irc");
        put("6666", "irc");
        put("6667", "irc");
        put("6697", "irc");
        put("7000", "irc");
    }
}
