/*
 * A plain mutable record. The parser fills the addresses, ports, state, queues and uid; appName
 * and the activity fields are left for later stages to set.
 */
package com.lanrorex.wifimonitor.free.utils;

/**
 * One socket from the kernel's TCP tables. The monitor keeps one object per key, so a connection
 * seen in several cycles stays the same object.
 */
public class TcpConnection {
    /**
     * Local and remote address and port, which together identify the connection.
     */
    public String key;
    public String uid;
    public String appName;
    public String localAddress;
    public String localPort;
    public String remoteAddress;
    public String remotePort;
    /**
     * The remote port as an int, next to its decimal text in remotePort.
     */
    public int remotePortNumber;
    /**
     * The kernel's state code in hex, "01" (established) to "0C".
     */
    public String state;
    /**
     * 0 until an activity time is stored.
     */
    public long lastActivityMillis;
    /**
     * Empty until the adapter stamps an activity time, so sorting by it works from the start.
     */
    public String lastActivityText = "";
    /**
     * Set by the monitor when a known connection changed state or queued bytes since the last
     * cycle; the adapter stamps the activity time and clears it.
     */
    public volatile boolean pendingUpdate;
    /**
     * The transmit and receive queue sizes of the last reading.
     */
    String queues;
}
