/*
 * Every five seconds while the fragment's running flag is set, resets the fragment's
 * ConnectionMonitor, starts a new cycle and launches a fresh ConnectionFetcher thread that reports
 * through the fragment's handler.
 */
package com.lanrorex.wifimonitor.free;

import com.lanrorex.wifimonitor.free.utils.ConnectionFetcher;
import com.lanrorex.wifimonitor.free.utils.ConnectionMonitor;

class ConnectionPollingTask implements Runnable {
    final TcpConnectionsFragment fragment;

    ConnectionPollingTask(TcpConnectionsFragment tcpConnectionsFragment) {
        this.fragment = tcpConnectionsFragment;
    }

    public void run() {
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        // Each call to run replaces any earlier monitor, and the fetcher threads share this one.
        this.fragment.connectionMonitor = new ConnectionMonitor();
        while (this.fragment.running) {
            this.fragment.connectionMonitor.resetSnapshot();
            this.fragment.connectionMonitor.startCycle();
            new Thread(new ConnectionFetcher(this.fragment.connectionMonitor, this.fragment.handler)).start();
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                // Interruption stops the monitor but not the loop; only clearing running ends it.
                this.fragment.connectionMonitor.stop();
            }
        }
    }
}
