/*
 * Base class for Robolectric UI tests. Before each test it clears WifiScanReceiver's static state,
 * allows overlays, and builds MainActivity through the full setup lifecycle. After each test it
 * sets the TCP connections fragment's running flag to false and destroys the activity. The static
 * helpers read a TextView's text and run the main looper so that posted work executes.
 */
package com.lanrorex.wifimonitor.free;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/**
 * Starts MainActivity as the README's start command does, with the overlay permission granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startApp() {
        // These fields are static and survive between tests in one process, so each test resets
        // them.
        WifiScanReceiver.networks.clear();
        WifiScanReceiver.currentConnection = null;
        WifiScanReceiver.wifiManager = null;
        ShadowSettings.setCanDrawOverlays(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopApp() {
        activity.tcpConnectionsFragment.running = false;
        controller.destroy();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for work on another thread to finish, running the main looper meanwhile.
     */
    static void await(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Polls every 50 ms. On timeout it returns without failing, so the caller's next assertion
        // reports the problem.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        // A final idle delivers messages posted by the last change before the caller asserts.
        idle();
    }
}
