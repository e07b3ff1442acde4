package com.lanrorex.wifimonitor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsThreePanesAndStartsTheMonitorService() {
        assertTrue(activity.scanResultsFragment.isAdded());
        assertTrue(activity.dataTransferFragment.isAdded());
        assertTrue(activity.tcpConnectionsFragment.isAdded());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(WifiMonitorService.class.getName(), service.getComponent().getClassName());
        assertEquals("wlan0", service.getStringExtra("interfaceName"));
    }
}
