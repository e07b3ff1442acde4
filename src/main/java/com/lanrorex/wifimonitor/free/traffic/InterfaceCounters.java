/*
 * Reads the rx and tx byte totals of one Linux interface through sysfs. open checks that both
 * counter files can be read and remembers the interface in a shared static field. Each later read
 * opens the file again and parses the single number in it. close forgets the interface only when
 * it is the one open, so a late close for another name changes nothing. Every failure is reported
 * as -1 rather than thrown.
 */
package com.lanrorex.wifimonitor.free.traffic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the byte counters of one network interface from the kernel's statistics files,
 * /sys/class/net/<iface>/statistics/rx_bytes and tx_bytes.
 */
public class InterfaceCounters {

    /**
     * Volatile, so a read on another thread sees the latest open or close. Null means nothing is
     * open.
     */
    private static volatile String openInterface;

    /**
     * Opens the interface when its counters can be read, and returns whether they can.
     */
    public static boolean open(String iface) {
        if (iface == null || !counterFile(iface, "rx_bytes").canRead() || !counterFile(iface, "tx_bytes").canRead()) {
            return false;
        }
        openInterface = iface;
        return true;
    }

    public static void close(String iface) {
        if (iface != null && iface.equals(openInterface)) {
            openInterface = null;
        }
    }

    /**
     * Bytes received on the opened interface, or -1 when none is open or the counter cannot be read.
     */
    public static int readRxBytes() {
        return read("rx_bytes");
    }

    /**
     * Bytes sent on the opened interface, or -1 when none is open or the counter cannot be read.
     */
    public static int readTxBytes() {
        return read("tx_bytes");
    }

    private static File counterFile(String iface, String name) {
        return new File("/sys/class/net/" + iface + "/statistics/" + name);
    }

    private static int read(String name) {
        // The field is copied to a local once, so a concurrent close cannot null it between the
        // check and building the path.
        String iface = openInterface;
        if (iface == null) {
            return -1;
        }
        // A missing first line (null) or text that is not a number throws a RuntimeException,
        // which becomes -1 below.
        try (BufferedReader reader = new BufferedReader(new FileReader(counterFile(iface, name)))) {
            // The kernel counts in 64 bits; the callers work on int deltas.
            return (int) Long.parseLong(reader.readLine().trim());
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}
