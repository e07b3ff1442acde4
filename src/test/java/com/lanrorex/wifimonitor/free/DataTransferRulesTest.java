/*
 * Checks run without an activity: peak tracking on a synthetic history, byte formatting in decimal
 * and binary units, and reading the host's loopback counters through InterfaceCounters.
 */
package com.lanrorex.wifimonitor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lanrorex.wifimonitor.free.traffic.InterfaceCounters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataTransferRulesTest {

    @Test
    public void aPeakFollowsItsSampleAndFallsBackToTheFloorWhenItLeaves() {
        WifiMonitorService service = new WifiMonitorService();
        WifiMonitorService.rxHistory.clear();
        WifiMonitorService.txHistory.clear();
        // 175 zero samples, with a single rx spike of 2000 at index 10.
        for (int i = 0; i < 175; i++) {
            WifiMonitorService.rxHistory.add(i == 10 ? 2000 : 0);
            WifiMonitorService.txHistory.add(0);
        }
        // A peak of 500 with index -1 acts as the floor when no sample is the peak.
        WifiMonitorService.rxPeak = 500f;
        WifiMonitorService.rxPeakIndex = -1;

        // After one step the spike sits at index 9, and the scaled peak is 10% above it: 2000 ×
        // 1.1 = 2200.
        service.updatePeaks(1);
        assertEquals(9, WifiMonitorService.rxPeakIndex);
        assertEquals(2000f, WifiMonitorService.rxPeak, 0f);
        assertEquals(2200f, WifiMonitorService.rxPeakScaled, 0.01f);

        // Nine more steps bring the spike to index 0.
        service.updatePeaks(9);
        assertEquals(0, WifiMonitorService.rxPeakIndex);

        // One more step drops the spike, so the peak falls back to the floor of 500, scaled to
        // 550. Eleven removed samples leave 175 − 11 = 164, and lastRxValue holds 2000.
        service.updatePeaks(1);
        assertEquals(-1, WifiMonitorService.rxPeakIndex);
        assertEquals(500f, WifiMonitorService.rxPeak, 0f);
        assertEquals(550f, WifiMonitorService.rxPeakScaled, 0.01f);
        assertEquals(2000, service.lastRxValue);
        assertEquals(164, WifiMonitorService.rxHistory.size());
    }

    @Test
    public void bytesAreFormattedInDecimalOrBinaryUnits() {
        // Without a unit the number gets a wider field, so "999 B" is right-aligned to the same
        // width.
        assertEquals("   999 B", SpeedFormatter.formatBytes(999, true));
        assertEquals(" 1.5 kB", SpeedFormatter.formatBytes(1500, true));
        assertEquals(" 1.5 MB", SpeedFormatter.formatBytes(1500000, true));
        // false selects 1024-based units, so 2048 gives 2.0 KiB.
        assertEquals(" 2.0 KiB", SpeedFormatter.formatBytes(2048, false));
    }

    @Test
    public void countersAreReadOnlyFromAnOpenInterface() {
        // Reads the real /sys/class/net/lo, so the test depends on a Linux host with sysfs.
        assertTrue(InterfaceCounters.open("lo"));
        assertNotEquals(-1, InterfaceCounters.readRxBytes());
        assertNotEquals(-1, InterfaceCounters.readTxBytes());
        InterfaceCounters.close("lo");
        assertEquals(-1, InterfaceCounters.readRxBytes());
        // A failed open leaves nothing open, so reads still give -1.
        assertFalse(InterfaceCounters.open("no-such-interface0"));
        assertEquals(-1, InterfaceCounters.readTxBytes());
    }
}
