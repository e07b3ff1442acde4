/*
 * Drives the launched main screen once and checks it end to end. The three pane fragments must be
 * attached, and the activity must have asked to start WifiMonitorService with "wlan0" as the
 * interface extra. That service, built from the same intent, must add its overlay to the window
 * manager and ask for redelivery on restart. A final full draw of the window catches drawing
 * failures while no network is selected.
 */
package com.lanrorex.wifimonitor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsThreePanesAndStartsTheMonitorService() {
        assertTrue(activity.scanResultsFragment.isAdded());
        assertTrue(activity.dataTransferFragment.isAdded());
        assertTrue(activity.tcpConnectionsFragment.isAdded());
        // getNextStartedService pops the recorded intent, so a second call here would return a
        // later start or null.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(WifiMonitorService.class.getName(), service.getComponent().getClassName());
        assertEquals("wlan0", service.getStringExtra("interfaceName"));

        // The host creates the service that MainActivity started, and its overlay floats over the app.
        ServiceController<WifiMonitorService> monitor = Robolectric.buildService(WifiMonitorService.class, service).create().startCommand(0, 1);
        assertTrue(((ShadowWindowManagerImpl) shadowOf(activity.getSystemService(WindowManager.class)))
                .getViews().contains(monitor.get().overlay));
        // A restart after the process was killed gets the same intent again.
        assertEquals(Service.START_REDELIVER_INTENT, monitor.get().onStartCommand(service, 0, 2));

        // The panes draw before any network is selected.
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the draw runs every pane's drawing
        // code at full screen size.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // destroy runs the service's teardown before the next test starts.
        monitor.destroy();
    }
}
