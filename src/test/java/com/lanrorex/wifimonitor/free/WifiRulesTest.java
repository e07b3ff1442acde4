/*
 * Checks parts of the app that need no running activity. WifiNetwork sets its security flags from
 * a capabilities string, and SignalStrengthView reports level 3 when none is set.
 * WifiScanResultsAdapter drops the bold typeface on a recycled row, and WifiUtils maps frequencies
 * to channels and fills WifiConfiguration objects for WPA, WEP and open networks.
 */
package com.lanrorex.wifimonitor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiConfiguration;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrorex.wifimonitor.free.utils.WifiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class WifiRulesTest {

    /**
     * Only capabilities are set, so every flag getter reflects what setCapabilities parsed.
     */
    static WifiNetwork network(String capabilities) {
        WifiNetwork network = new WifiNetwork();
        network.setCapabilities(capabilities);
        return network;
    }

    @Test
    public void capabilitiesSetTheSecurityFlags() {
        WifiNetwork wpa2 = network("[WPA2-PSK-CCMP][WPS][ESS]");
        assertTrue(wpa2.isSecured());
        assertTrue(wpa2.isWpa2());
        // A WPA2-PSK token sets isWpa2 but not isWpaPsk; the plain "WPA-PSK" string below sets the
        // reverse.
        assertFalse(wpa2.isWpaPsk());
        assertTrue(wpa2.isWps());

        WifiNetwork wpa = network("[WPA-PSK-TKIP][ESS]");
        assertTrue(wpa.isWpaPsk());
        assertFalse(wpa.isWpa2());

        assertTrue(network("[WEP][ESS]").isWep());
        // EAP is detected from a WPA2-EAP token even when no [ESS] follows.
        assertTrue(network("[WPA2-EAP-CCMP]").isEap());

        WifiNetwork open = network("[ESS]");
        // A string with only [ESS] gives an unsecured network without WPS.
        assertFalse(open.isSecured());
        assertFalse(open.isWps());
    }

    @Test
    public void aSignalViewWithoutALevelDrawsAllFourArcs() {
        SignalStrengthView view = new SignalStrengthView(RuntimeEnvironment.getApplication());
        // layout gives the view 40x40 bounds so draw has a real size to paint into; after drawing
        // with no level set, getLevel reports 3.
        view.layout(0, 0, 40, 40);
        view.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        assertEquals(3, view.getLevel());
    }

    /**
     * Native graphics, since only real typefaces tell whether they are bold.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRecycledRowOfTheConnectedNetworkIsNoLongerBold() {
        // networks is a static list shared across tests, so it is cleared before the two entries
        // are added.
        WifiScanReceiver.networks.clear();
        for (String ssid : new String[]{"Home", "Cafe"}) {
            WifiNetwork network = network("[ESS]");
            network.setSsid(ssid);
            network.setRssi(-50);
            network.setFrequency("2437");
            network.setAvailable(true);
            network.setConnected(ssid.equals("Home"));
            // Both entries are flagged as new results and available before loadNewResults reads
            // the static list.
            network.setNewResult(true);
            WifiScanReceiver.networks.add(network);
        }
        WifiScanResultsAdapter adapter = new WifiScanResultsAdapter();
        adapter.loadNewResults();
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // The adapter may reorder its results, so Home's position is looked up instead of assumed.
        int home = adapter.getResult(0).isConnected() ? 0 : 1;

        View row = adapter.getView(home, null, list);
        assertTrue(((TextView) row.findViewById(R.id.ssid_label)).getTypeface().isBold());
        // Passing Home's bold row back as convertView for Cafe checks that the adapter resets the
        // typeface instead of leaving it bold.
        row = adapter.getView(1 - home, row, list);
        assertFalse(((TextView) row.findViewById(R.id.ssid_label)).getTypeface().isBold());
    }

    @Test
    public void frequenciesMapToChannels() {
        // 2.4 GHz channels step 5 MHz from 2412 (channel 1), so 2472 is channel 13; 2484 is the
        // separate channel 14, and 5180 is channel 36.
        assertEquals(1, WifiUtils.frequencyToChannel(2412));
        assertEquals(13, WifiUtils.frequencyToChannel(2472));
        assertEquals(14, WifiUtils.frequencyToChannel(2484));
        assertEquals(36, WifiUtils.frequencyToChannel(5180));
    }

    @Test
    public void configurationsFollowTheSecurity() {
        WifiConfiguration wpa = new WifiConfiguration();
        // The WPA passphrase is stored wrapped in quotes, with its space kept.
        WifiUtils.setWpaSecurity(wpa, "pass word");
        assertTrue(wpa.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertEquals("\"pass word\"", wpa.preSharedKey);

        WifiConfiguration hexWep = new WifiConfiguration();
        // A ten-digit hex key is stored unquoted in slot 0 with transmit index 0, NONE key
        // management and SHARED auth; the text key "hello" below is wrapped in quotes.
        WifiUtils.setWepSecurity(hexWep, "0A1B2C3D4E");
        assertEquals("0A1B2C3D4E", hexWep.wepKeys[0]);
        assertEquals(0, hexWep.wepTxKeyIndex);
        assertTrue(hexWep.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertTrue(hexWep.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.SHARED));

        WifiConfiguration textWep = new WifiConfiguration();
        WifiUtils.setWepSecurity(textWep, "hello");
        assertEquals("\"hello\"", textWep.wepKeys[0]);

        WifiConfiguration open = new WifiConfiguration();
        // An open network gets NONE key management, no auth algorithm bits and no pre-shared key.
        WifiUtils.setOpenNetwork(open);
        assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertTrue(open.allowedAuthAlgorithms.isEmpty());
        assertEquals(null, open.preSharedKey);
    }
}
