/*
 * One run is one cycle. The IPv4 and IPv6 tables are read line by line, each line that parses is
 * passed to the monitor's record, and only then is the cycle published. The handler hears about
 * the cycle only when publish succeeds, that is when stop was not called meanwhile. Parsing is
 * static and tolerant: a malformed line becomes null and is skipped, and a table that fails to
 * open is skipped whole.
 */
package com.lanrorex.wifimonitor.free.utils;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Reads the kernel's TCP tables into the monitor and sends message 0 when the cycle is published.
 */
public class ConnectionFetcher implements Runnable {
    final ConnectionMonitor monitor;
    final Handler handler;

    public ConnectionFetcher(ConnectionMonitor monitor, Handler handler) {
        this.monitor = monitor;
        this.handler = handler;
    }

    @Override
    public void run() {
        // IPv4 first, then IPv6. Both feed the same snapshot before publish.
        read("/proc/net/tcp");
        read("/proc/net/tcp6");
        if (monitor.publish()) {
            handler.sendEmptyMessage(0);
        }
    }

    private void read(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            // The first line holds the column names.
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                TcpConnection connection = parse(line);
                if (connection != null) {
                    monitor.record(connection);
                }
            }
        } catch (IOException e) {
            // A table that cannot be read adds nothing to the cycle.
        }
    }

    /**
     * Parses one line of /proc/net/tcp or /proc/net/tcp6, for example
     * "0: 0100007F:1F90 00000000:0000 0A 00000000:00000000 00:00000000 00000000 1000 0 1234 ...".
     * Returns null for a line that is not a connection.
     */
    static TcpConnection parse(String line) {
        String[] fields = line.trim().split("\\s+");
        // Eight fields are required because the uid is fields[7]. Truncated lines stop here.
        if (fields.length < 8) {
            return null;
        }
        // Address and port are joined by a colon: "0100007F:1F90" splits into "0100007F" and
        // "1F90".
        String[] local = fields[1].split(":");
        String[] remote = fields[2].split(":");
        try {
            TcpConnection connection = new TcpConnection();
            connection.localAddress = address(local[0]);
            // Ports are hex, so "1F90" becomes 8080.
            connection.localPort = String.valueOf(Integer.parseInt(local[1], 16));
            connection.remoteAddress = address(remote[0]);
            connection.remotePortNumber = Integer.parseInt(remote[1], 16);
            connection.remotePort = String.valueOf(connection.remotePortNumber);
            // The state stays hex text such as "0A". Upper case keeps the monitor's equals
            // comparison from depending on case.
            connection.state = fields[3].toUpperCase();
            connection.queues = fields[4];
            // The uid column is kept as its decimal text.
            connection.uid = fields[7];
            connection.key = connection.localAddress + ":" + connection.localPort + " "
                    + connection.remoteAddress + ":" + connection.remotePort;
            return connection;
        } catch (RuntimeException | UnknownHostException e) {
            return null;
        }
    }

    /**
     * The kernel writes each 32-bit word of the address in host order, which is little-endian on
     * the devices this runs on: "0100007F" is 127.0.0.1.
     */
    static String address(String hex) throws UnknownHostException {
        // 8 hex characters give 4 bytes (IPv4), and 32 give 16 bytes (IPv6).
        byte[] bytes = new byte[hex.length() / 2];
        for (int word = 0; word < bytes.length / 4; word++) {
            for (int i = 0; i < 4; i++) {
                // Within each word the byte pairs are taken from last to first. For "0100007F",
                // i=0 reads characters 6 and 7, "7F", which makes 127 the first byte.
                int at = (word * 4 + 3 - i) * 2;
                bytes[word * 4 + i] = (byte) Integer.parseInt(hex.substring(at, at + 2), 16);
            }
        }
        return InetAddress.getByAddress(bytes).getHostAddress();
    }
}
