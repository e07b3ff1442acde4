/*
 * Integration tests that start WifiMonitorService on a real interface, usually the host's
 * loopback, with LoopbackTraffic supplying the bytes. They cover the floating overlay's text and
 * typeface while traffic flows and after it stops, recovery from an interface whose counters
 * cannot be read, dragging the overlay, the pane's totals, the graph's pixels and its expand on
 * tap, and teardown when the activity is destroyed. Native graphics mode makes the graph bitmap
 * hold real pixels. stopServiceAndTraffic closes the sockets and joins the worker so no thread
 * outlives a test.
 */
package com.lanrorex.wifimonitor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Locale;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataTransferTest extends AppTestBase {
    ServiceController<WifiMonitorService> serviceController;
    WifiMonitorService service;
    LoopbackTraffic traffic;

    void startService(String iface) {
        Intent intent = new Intent(activity, WifiMonitorService.class).putExtra("interfaceName", iface);
        // create followed by startCommand with start id 1, so the service receives the intent
        // carrying interfaceName.
        serviceController = Robolectric.buildService(WifiMonitorService.class, intent).create().startCommand(0, 1);
        service = serviceController.get();
    }

    void stopService() throws InterruptedException {
        serviceController.destroy();
        // Waits up to 2 s for the worker thread to exit, then runs any queued main-thread
        // messages.
        service.worker.join(2000);
        idle();
    }

    @After
    public void stopServiceAndTraffic() throws Exception {
        if (traffic != null) traffic.close();
        // Tests that already stopped the service are skipped by the isAlive check.
        if (service != null && service.worker.isAlive()) stopService();
    }

    static String zero(String direction) {
        // The rate right-aligned in 11 columns: "0 B" gets eight leading spaces, then "/s".
        return String.format(Locale.US, direction + " %11s/s", "0 B");
    }

    @Test
    public void overlayShowsTheRatesInBoldWhileBytesMove() throws Exception {
        startService("lo");
        // The overlay view must already be attached to the window manager when the service starts.
        assertTrue(((ShadowWindowManagerImpl) shadowOf(activity.getSystemService(WindowManager.class)))
                .getViews().contains(service.overlay));
        traffic = new LoopbackTraffic();
        traffic.start();
        // Allows up to 5 s for the rx text to show a kB, MB or GB rate.
        await(() -> service.rxView.getText().toString().matches("rx +[0-9.]+ [kMG]B/s"), 5000);
        assertTrue(service.txView.getText().toString().matches("tx +[0-9.]+ [kMG]B/s"));
        assertSame(service.boldTypeface, service.rxView.getTypeface());
        // The shown rate, averaged over a second and a half, follows the bytes sent per second.
        long sent = traffic.sent;
        long start = System.currentTimeMillis();
        long shown = 0;
        int readings = 0;
        while (System.currentTimeMillis() - start < 1500) {
            Thread.sleep(100);
            shown += WifiMonitorService.rxSpeed;
            readings++;
        }
        // The average shown rate divided by the real rate. The real rate is bytes sent during the
        // window × 1000 / the window's length in ms.
        double ratio = (double) shown / readings / ((traffic.sent - sent) * 1000.0 / (System.currentTimeMillis() - start));
        // Allowing a factor of two either way absorbs sampling and timing jitter.
        assertTrue("shown/sent " + ratio, ratio > 0.5 && ratio < 2);

        traffic.stop();
        // Once traffic stops, the text returns to zero bytes per second and the typeface to
        // normal.
        await(() -> service.rxView.getText().toString().equals(zero("rx")), 5000);
        assertEquals(zero("tx"), service.txView.getText().toString());
        assertSame(service.normalTypeface, service.rxView.getTypeface());
    }

    @Test
    public void unreadableCountersResetTheOverlayUntilTheInterfaceIsBack() throws Exception {
        startService("no-such-interface0");
        // An unreadable interface must show zero rx quickly rather than end the worker.
        await(() -> service.rxView.getText().toString().startsWith("rx      0 B"), 3000);
        // The expected text puts formatBytes(0, true) in an 8-wide field, which matches the rx
        // prefix checked above.
        assertEquals(String.format(Locale.US, "tx %8s/s", SpeedFormatter.formatBytes(0, true)), service.txView.getText().toString());
        assertSame(service.normalTypeface, service.txView.getTypeface());
        Thread.sleep(500);
        // Half a second later the worker is still running despite the failed reads.
        assertTrue(service.worker.isAlive());

        // The running worker should pick up the new interfaceName without a restart. A positive
        // rxCounter shows that it did.
        service.interfaceName = "lo";
        await(() -> WifiMonitorService.rxCounter > 0, 3000);
        assertTrue(WifiMonitorService.rxCounter > 0);
    }

    @Test
    public void draggingTheOverlayMovesItsWindow() {
        startService("lo");
        int x = service.layoutParams.x;
        int y = service.layoutParams.y;
        long now = SystemClock.uptimeMillis();

        // Pressing widens the border to 6 as drag feedback, and releasing restores 2.
        service.overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(6f, service.overlay.getBorderWidth(), 0f);
        // A move of (30, 60) from the press point shifts the window's x and y by the same amounts.
        service.overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 130, 160, 0));
        assertEquals(x + 30, service.layoutParams.x);
        assertEquals(y + 60, service.layoutParams.y);
        service.overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 130, 160, 0));
        assertEquals(2f, service.overlay.getBorderWidth(), 0f);
    }

    @Test
    public void thePaneShowsTheTotalsOfTheInterface() throws Exception {
        DataTransferFragment pane = activity.dataTransferFragment;
        // Activity setup alone must have made the pane ready.
        assertTrue(pane.ready);
        int before = WifiMonitorService.rxTotal;
        startService("lo");
        traffic = new LoopbackTraffic();
        await(() -> WifiMonitorService.rxHistory.size() > 175, 3000);
        // Bytes sent over lo are counted as both transmitted and received, so each total should
        // grow by at least 300000.
        traffic.send(300000);
        await(() -> WifiMonitorService.rxTotal - before >= 300000, 5000);
        stopService();

        assertTrue(WifiMonitorService.txTotal - before >= 300000);
        assertEquals(SpeedFormatter.formatBytes(WifiMonitorService.rxTotal, true), pane.rxMegabytesLabel.getText().toString());
        // The exact count with locale digit grouping followed by B, for example "1,234,567B".
        assertEquals(String.format(Locale.US, "%,dB", WifiMonitorService.rxTotal), pane.rxFormattedLabel.getText().toString());
        assertEquals(SpeedFormatter.formatBytes(WifiMonitorService.txTotal, true), pane.txMegabytesLabel.getText().toString());
    }

    @Test
    public void theGraphDrawsTheHistoryAndExpandsOnTap() throws Exception {
        DataGraphView graph = activity.dataTransferFragment.graphView;
        startService("lo");
        traffic = new LoopbackTraffic();
        await(() -> WifiMonitorService.rxHistory.size() > 175, 3000);
        traffic.send(500000);
        await(() -> WifiMonitorService.rxPeakIndex > 0 && WifiMonitorService.rxPeak > 500000, 5000);
        stopService();
        graph.refresh();

        // refresh redraws the bitmap from the history, which stopService has frozen.
        Bitmap frame = graph.graphRenderer.getBitmap();
        int background = activity.getColor(R.color.color_primary);
        int middle = frame.getHeight() / 2;
        // Each of the 175 samples gets an equal integer-width column. On a 700 px bitmap, index 9
        // starts at x = 9 × 4 = 36.
        int peakX = WifiMonitorService.rxPeakIndex * (frame.getWidth() / 175);
        // The bar reaches the peak's share of the scaled maximum, times half the height. With a
        // peak of 2000, a scaled peak of 2200 and a 400 px bitmap: 200 − 181.8 gives y = 18.
        int peakTop = (int) (middle - WifiMonitorService.rxPeak / WifiMonitorService.rxPeakScaled * middle);
        // The rx bar rises from the middle, the tx bar hangs below it, and the peak is circled.
        assertNotEquals(background, frame.getPixel(peakX, middle - 2));
        assertNotEquals(background, frame.getPixel(peakX, middle + 2));
        assertNotEquals(background, frame.getPixel(peakX, peakTop + 1));
        assertNotEquals(background, frame.getPixel(peakX + 3, peakTop));
        // The pixel six above the bar's top must still be background, which bounds how far the
        // circle reaches upward.
        assertEquals(background, frame.getPixel(peakX, peakTop - 6));

        int height = graph.getHeight();
        // A tap animates the height to 400, and 600 ms of looper time lets the animation finish.
        // The second tap returns to the original height.
        graph.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(400, graph.getHeight());
        graph.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(height, graph.getHeight());
    }

    @Test
    public void destroyingThePaneStopsTheGraphAndTheService() throws Exception {
        startService("lo");
        DataTransferFragment pane = activity.dataTransferFragment;
        assertSame(pane.handler, WifiMonitorService.handler);

        // Stopped first, as in the base teardown, because the activity is destroyed here by hand.
        activity.tcpConnectionsFragment.running = false;
        controller.destroy();
        // Destroying the activity alone must stop the renderer, clear the static handler and
        // request that the service stop.
        assertFalse(pane.graphView.graphRenderer.active);
        assertNull(WifiMonitorService.handler);
        // Robolectric records stopService requests, and the next one must name WifiMonitorService.
        assertEquals(WifiMonitorService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());

        // The shadow only records the stop request, so the service is destroyed directly to end
        // its worker and remove the overlay.
        stopService();
        assertFalse(service.worker.isAlive());
        assertFalse(((ShadowWindowManagerImpl) shadowOf(activity.getSystemService(WindowManager.class)))
                .getViews().contains(service.overlay));
        // A fresh activity gives the base class's @After teardown a live controller to destroy.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }
}
