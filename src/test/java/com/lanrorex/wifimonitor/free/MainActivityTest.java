package com.lanrorex.wifimonitor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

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

        // The panes draw before any network is selected.
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
