/*
 * Checks the TCP monitoring helpers under Robolectric. It covers parsing single kernel TCP table
 * lines into TcpConnection objects, and how ConnectionMonitor merges repeated reads across cycles
 * of startCycle, record, publish and resetSnapshot. It also checks that TaskQueueThread runs every
 * task added from several threads, and that AppInfoStore fills its static cache from the package
 * manager and reports each load to a handler. The background tests poll with a five-second limit
 * rather than blocking, so a failure shows as a wrong count or a missing entry.
 */
package com.lanrorex.wifimonitor.free.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TcpRulesTest {

    @Test
    public void aKernelTableLineGivesAddressesPortsStateAndUid() {
        TcpConnection v4 = ConnectionFetcher.parse(
                "   3: 0100007F:1F90 0B01A8C0:01BB 01 00000000:00000000 00:00000000 00000000  10045        0 4242 1 0000000000000000 20 4 30 10 -1");
        assertEquals("127.0.0.1", v4.localAddress);
        assertEquals("8080", v4.localPort);
        assertEquals("192.168.1.11", v4.remoteAddress);
        assertEquals("443", v4.remotePort);
        assertEquals(443, v4.remotePortNumber);
        assertEquals("01", v4.state);
        assertEquals("10045", v4.uid);
        assertEquals("127.0.0.1:8080 192.168.1.11:443", v4.key);

        TcpConnection v6 = ConnectionFetcher.parse(
                "   0: 00000000000000000000000001000000:0016 0000000000000000FFFF00000300007F:D431 0a 00000000:00000000 00:00000000 00000000     0        0 99 1");
        assertEquals("0:0:0:0:0:0:0:1", v6.localAddress);
        assertEquals("22", v6.localPort);
        assertEquals("127.0.0.3", v6.remoteAddress);
        assertEquals(54321, v6.remotePortNumber);
        assertEquals("0A", v6.state);

        // The column header line and an empty line both give null rather than a connection.
        assertNull(ConnectionFetcher.parse("  sl  local_address rem_address   st tx_queue rx_queue tr tm->when retrnsmt   uid  timeout inode"));
        assertNull(ConnectionFetcher.parse(""));
    }

    static TcpConnection read(String state, String queues) {
        return ConnectionFetcher.parse("0: 0100007F:1F90 0100007F:D431 " + state + " " + queues + " 00:00000000 00000000 0 0 1");
    }

    @Test
    public void theMonitorKeepsOneObjectPerKeyAndMarksActivity() {
        // A first publish reports true and leaves the new entry without pendingUpdate.
        ConnectionMonitor monitor = new ConnectionMonitor();
        monitor.startCycle();
        monitor.record(read("01", "00000000:00000000"));
        assertTrue(monitor.publish());
        TcpConnection known = (TcpConnection) monitor.connections.get(0);
        assertFalse(known.pendingUpdate);

        // An identical read in the next cycle keeps the same object, and it is still not flagged.
        monitor.resetSnapshot();
        monitor.record(read("01", "00000000:00000000"));
        monitor.publish();
        assertSame(known, monitor.connections.get(0));
        assertFalse(known.pendingUpdate);

        // A non-zero queue field flags the kept object, and recording the same key twice in one
        // cycle still leaves one entry.
        monitor.resetSnapshot();
        monitor.record(read("01", "00000200:00000000"));
        monitor.record(read("01", "00000200:00000000"));
        monitor.publish();
        assertEquals(1, monitor.connections.size());
        assertTrue(known.pendingUpdate);

        // After stop, publish reports false, yet the kept object already carries the new state 06.
        monitor.resetSnapshot();
        monitor.record(read("06", "00000200:00000000"));
        monitor.stop();
        assertFalse(monitor.publish());
        assertEquals("06", known.state);

        // clear drops the kept objects, so the next cycle creates a fresh object for the same key.
        monitor.clear();
        assertTrue(monitor.connections.isEmpty());
        monitor.startCycle();
        monitor.record(read("01", "00000000:00000000"));
        monitor.publish();
        assertFalse(known == monitor.connections.get(0));
    }

    @Test
    public void everyTaskAddedFromSeveralThreadsRuns() throws InterruptedException {
        TaskQueueThread queue = new TaskQueueThread("test");
        queue.start();
        AtomicInteger ran = new AtomicInteger();
        List<Thread> adders = new ArrayList<>();
        // Four threads each add 2000 tasks, so reaching 8000 runs shows that no task added
        // concurrently through addTask is lost.
        for (int t = 0; t < 4; t++) {
            Thread adder = new Thread(() -> {
                for (int i = 0; i < 2000; i++) queue.addTask(ran::incrementAndGet);
            });
            adders.add(adder);
            adder.start();
        }
        for (Thread adder : adders) adder.join();
        // Polls every 20 ms for up to 5 s, then interrupts the queue thread to end it.
        long end = System.currentTimeMillis() + 5000;
        while (ran.get() < 8000 && System.currentTimeMillis() < end) Thread.sleep(20);
        queue.interrupt();
        assertEquals(8000, ran.get());
    }

    @Test
    public void appInfoComesFromThePackageManagerOrStaysUnknown() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.mail";
        mail.applicationInfo = new ApplicationInfo();
        mail.applicationInfo.packageName = "com.example.mail";
        mail.applicationInfo.nonLocalizedLabel = "Mail";
        // Robolectric's shadow package manager maps uid 10050 to the installed package and gives
        // it a ColorDrawable icon; uid 10051 is left unmapped.
        shadowOf(context.getPackageManager()).installPackage(mail);
        shadowOf(context.getPackageManager()).setNameForUid(10050, "com.example.mail");
        shadowOf(context.getPackageManager()).setApplicationIcon("com.example.mail", new ColorDrawable(Color.BLUE));
        List<Object> loaded = new ArrayList<>();
        AppInfoStore store = new AppInfoStore(context);
        // Each message the store sends is recorded as its what code followed by its object.
        store.setHandler(new Handler(Looper.getMainLooper(), (Message m) -> loaded.add(m.what + " " + m.obj)));

        store.loadAppInfo(null, "10050");
        store.loadAppInfo("label", "10051");
        long end = System.currentTimeMillis() + 5000;
        // Loading runs off the calling thread, so the test waits until both entries appear in the
        // static cache.
        while ((AppInfoStore.cache.get("10050") == null || AppInfoStore.cache.get("10051") == null)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // A short pause lets a message posted after its cache entry reach the main queue before
        // idle() delivers it.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();

        UidInfo app = (UidInfo) AppInfoStore.cache.get("10050");
        assertEquals("Mail", app.appName);
        // The ColorDrawable comes back as a BitmapDrawable 48 pixels wide.
        assertEquals(48, ((BitmapDrawable) app.icon).getBitmap().getWidth());
        UidInfo unknown = (UidInfo) AppInfoStore.cache.get("10051");
        // An unmapped uid is cached with a placeholder name and known set to false. Both loads
        // send code 21 with the uid as the object.
        assertEquals("unknown_uid: 10051", unknown.appName);
        assertFalse(unknown.known);
        assertTrue(loaded.contains("21 10050"));
        assertTrue(loaded.contains("21 10051"));
    }
}
