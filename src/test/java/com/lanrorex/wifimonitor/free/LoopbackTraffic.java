/*
 * Opens a connected socket pair on the loopback address and drains the receiving end on a daemon
 * thread, so writes do not stall. send writes zero-filled bytes and adds them to sent. start keeps
 * calling send on a second daemon thread until stop is called. close stops the writer and closes
 * all three sockets, which ends both threads through an exception or end of stream.
 */
package com.lanrorex.wifimonitor.free;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Moves bytes over the loopback interface, so that lo's counters grow for real.
 */
class LoopbackTraffic implements AutoCloseable {
    private final ServerSocket server;
    private final Socket client;
    private final Socket peer;
    private volatile boolean flowing;
    volatile long sent;

    LoopbackTraffic() throws IOException {
        // Port 0 picks any free port, and a backlog of 1 is enough for the single client.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
        // The client has already connected, so accept returns the server-side end at once.
        peer = server.accept();
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[65536];
            try (InputStream in = peer.getInputStream()) {
                // The data is discarded. Reading only keeps the socket buffers from filling up.
                while (in.read(buffer) >= 0) {
                }
            } catch (IOException e) {
                // closed
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    void send(int bytes) throws IOException {
        OutputStream out = client.getOutputStream();
        out.write(new byte[bytes]);
        out.flush();
        // Counted after the flush, so sent covers only bytes that were written.
        sent += bytes;
    }

    /**
     * Sends 64 KiB every 20 ms until stop.
     */
    void start() {
        // Set before the thread starts, so its loop does not exit at once.
        flowing = true;
        Thread writer = new Thread(() -> {
            try {
                // 64 KiB every 20 ms is at most 65536 × 50 = 3,276,800 bytes per second.
                while (flowing) {
                    send(65536);
                    Thread.sleep(20);
                }
            } catch (IOException | InterruptedException e) {
                // stopped
            }
        });
        writer.setDaemon(true);
        writer.start();
    }

    void stop() {
        flowing = false;
    }

    @Override
    public void close() throws IOException {
        stop();
        client.close();
        peer.close();
        server.close();
    }
}
