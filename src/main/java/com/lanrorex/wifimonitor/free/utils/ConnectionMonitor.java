/*
 * Fetcher threads call record for each parsed connection and call publish at the end of a cycle,
 * while the UI reads connections. resetSnapshot must run before each cycle; otherwise the previous
 * snapshot, which may already be published, keeps growing. startCycle and stop gate only publish,
 * not record. Only clear removes entries from known, so a key seen once keeps the same object.
 */
package com.lanrorex.wifimonitor.free.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every TCP connection seen, by key, and publishes the ones of the latest finished cycle.
 */
public class ConnectionMonitor {
    /**
     * The connections of the latest finished cycle. Replaced whole, never changed in place, so the
     * UI thread can read it while the next cycle runs.
     */
    public volatile List connections = new ArrayList();
    /**
     * Maps each key to the first TcpConnection object stored for it.
     */
    private final Map known = new HashMap();
    private List snapshot = new ArrayList();
    private volatile boolean active;

    /**
     * Starts an empty snapshot for the next cycle.
     */
    public synchronized void resetSnapshot() {
        snapshot = new ArrayList();
    }

    public void startCycle() {
        active = true;
    }

    /**
     * The running cycle publishes nothing.
     */
    public void stop() {
        active = false;
    }

    public synchronized void clear() {
        known.clear();
        snapshot = new ArrayList();
        connections = new ArrayList();
    }

    /**
     * Adds a connection read in this cycle. A known key keeps its object, which is marked
     * pendingUpdate when its state or queues changed.
     */
    synchronized void record(TcpConnection read) {
        TcpConnection connection = (TcpConnection) known.get(read.key);
        if (connection == null) {
            connection = read;
            known.put(read.key, read);
        } else if (!connection.state.equals(read.state) || !connection.queues.equals(read.queues)) {
            connection.state = read.state;
            connection.queues = read.queues;
            connection.pendingUpdate = true;
        }
        // A linear scan by equals. Because known yields one object per key, this keeps one entry
        // per key within a cycle.
        if (!snapshot.contains(connection)) {
            snapshot.add(connection);
        }
    }

    /**
     * Publishes this cycle's snapshot, unless the cycle was stopped.
     */
    synchronized boolean publish() {
        if (!active) {
            return false;
        }
        // The snapshot itself becomes the public list, so later record calls would change the
        // published list until resetSnapshot replaces it.
        connections = snapshot;
        return true;
    }
}
