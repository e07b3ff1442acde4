package com.lanrorex.wifimonitor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.get().tcpConnectionsFragment.running = false;
        controller.destroy();
    }

    @Test
    public void startShowsThreePanesAndStartsTheMonitorService() {
        ShadowSettings.setCanDrawOverlays(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertTrue(activity.scanResultsFragment.isAdded());
        assertTrue(activity.dataTransferFragment.isAdded());
        assertTrue(activity.tcpConnectionsFragment.isAdded());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(WifiMonitorService.class.getName(), service.getComponent().getClassName());
        assertEquals("wlan0", service.getStringExtra("interfaceName"));
    }
}
