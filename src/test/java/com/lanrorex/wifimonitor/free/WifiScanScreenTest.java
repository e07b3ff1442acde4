/*
 * Drives the Wi-Fi scan pane end to end. The test puts scan results into the shadow WifiManager,
 * sends the scan broadcast and runs the main looper, then reads rows rendered by the fragment's
 * adapter or detail views in its root. Tapping a row opens the detail panel, and selectedPosition
 * becomes -1 once it closes. press dispatches real down and up events at a view's on-screen centre
 * to produce short taps and long presses. connectToHome sets up a saved configuration, connection
 * info and DHCP info, then waits for WifiScanReceiver to record the connection, which the connect,
 * disconnect and detail tests depend on.
 */
package com.lanrorex.wifimonitor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;
import java.util.Arrays;

public class WifiScanScreenTest extends AppTestBase {
    /**
     * Rows are found by BSSID rather than SSID because one network is given an empty SSID.
     */
    static final String HOME = "00:11:22:33:44:01";
    static final String CAFE = "00:11:22:33:44:02";
    static final String OLD = "00:11:22:33:44:03";

    WifiScanResultsFragment fragment() {
        return activity.scanResultsFragment;
    }

    ShadowWifiManager wifi() {
        // MainActivity.wifiManager is static, so this shadow is the same one the app's receiver
        // reads.
        return shadowOf(MainActivity.wifiManager);
    }

    static ScanResult result(String ssid, String bssid, String capabilities, int level, int frequency) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.level = level;
        result.frequency = frequency;
        return result;
    }

    void scan(ScanResult... results) {
        wifi().setScanResults(Arrays.asList(results));
        // The broadcast makes the app read the shadow's results; idle runs the main-thread work it
        // posts before any assertion.
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
    }

    int position(String bssid) {
        for (int i = 0; i < fragment().adapter.getCount(); i++) {
            if (fragment().adapter.getResult(i).getBssid().equals(bssid)) return i;
        }
        return -1;
    }

    View row(String bssid) {
        // A fresh row for the network's current position, not a recycled one.
        return fragment().adapter.getView(position(bssid), null, fragment().resultsList);
    }

    View root() {
        return fragment().rootView;
    }

    void tap(String bssid) {
        // The item click uses the adapter position, with no row view passed.
        fragment().resultsList.performItemClick(null, position(bssid), 0);
        idle();
    }

    /**
     * Lets layout passes and the list's slide run.
     */
    static void settle() {
        // Advances the main looper's clock by one second, so delayed layout and animation
        // callbacks run as well as immediate ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /**
     * A finger on the middle of the view, as the screen sees it, lifted after the given time.
     */
    void press(View view, long millis) {
        // Window coordinates are used because the events go to the decor view, which hit-tests
        // from the window's origin.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View screen = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper while the finger is down lets the view's delayed tap and long-press
        // callbacks fire; the up event then carries the advanced time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Waits for the list's layout first: a list whose data changed after its last layout, as when
     * the scan poll's thread lands at the end of a settle, ignores the touch.
     */
    void longPressRow(String bssid) {
        // do-while settles at least once, then repeats while the list still has a layout pending.
        do {
            settle();
        } while (fragment().resultsList.isLayoutRequested());
        // getChildAt takes an index among visible children, so the first visible position is
        // subtracted: adapter position 3 with first visible 2 is child 1.
        View row = fragment().resultsList.getChildAt(position(bssid) - fragment().resultsList.getFirstVisiblePosition());
        // Holding for the tap timeout plus the long-press timeout plus 100 ms makes the press last
        // past both delays.
        press(row, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
    }

    void scanHomeAndCafe() {
        // Cafe has an empty SSID, so its row shows the BSSID instead, and 5180 MHz gives channel
        // 36.
        scan(result("Home", HOME, "[WPA2-PSK-CCMP][ESS]", -50, 2437),
                result("", CAFE, "[ESS]", -70, 5180));
    }

    /**
     * Wi-Fi on and associated with Home: the receiver reads the connection 2 s after the event.
     */
    int connectToHome() throws InterruptedException {
        // The saved configuration gives the shadow a network id that the connection info and
        // enableNetwork can refer to.
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Home\"";
        int id = MainActivity.wifiManager.addNetwork(saved);
        MainActivity.wifiManager.enableNetwork(id, true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(HOME);
        shadowOf(info).setSSID("\"Home\"");
        shadowOf(info).setNetworkId(id);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setRssi(-50);
        wifi().setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // The address fields are ints as DhcpInfo stores them; the detail test asserts the dotted
        // text the panel derives from them.
        dhcp.serverAddress = 0x0101A8C0;
        dhcp.gateway = 0x0101A8C0;
        dhcp.netmask = 0x00FFFFFF;
        dhcp.dns1 = 0x08080808;
        dhcp.dns2 = 0x04040808;
        dhcp.leaseDuration = 86400;
        wifi().setDhcpInfo(dhcp);
        wifi().setWifiState(WifiManager.WIFI_STATE_ENABLED);
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        // WifiScanReceiver.currentConnection is static; the test waits up to 5 s for the receiver
        // to set it.
        await(() -> WifiScanReceiver.currentConnection != null, 5000);
        return id;
    }

    @Test
    public void scanResultsFillTheListAndLaterScansUpdateRowsInPlace() {
        scanHomeAndCafe();

        assertEquals(2, fragment().adapter.getCount());
        View home = row(HOME);
        assertEquals("Home", text(home, R.id.ssid_label));
        assertEquals("-50", text(home, R.id.rssi_label));
        // 2437 MHz shows as "ch 6", and an rssi of -50 gives signal level 3.
        assertEquals("ch 6", text(home, R.id.channel_label));
        assertEquals(View.VISIBLE, home.findViewById(R.id.secured_icon).getVisibility());
        assertEquals(3, ((SignalStrengthView) home.findViewById(R.id.signal_level)).getLevel());
        View cafe = row(CAFE);
        assertEquals(CAFE, text(cafe, R.id.ssid_label));
        assertEquals("ch 36", text(cafe, R.id.channel_label));
        assertEquals(View.GONE, cafe.findViewById(R.id.secured_icon).getVisibility());

        // The second scan must update the same WifiNetwork in place: the count stays 2, the object
        // is equal and its rssi reads -60.
        WifiNetwork network = fragment().adapter.getResult(position(HOME));
        scan(result("Home", HOME, "[WPA2-PSK-CCMP][ESS]", -60, 2437),
                result("", CAFE, "[ESS]", -70, 5180));
        assertEquals(2, fragment().adapter.getCount());
        assertEquals(network, fragment().adapter.getResult(position(HOME)));
        assertEquals("-60", text(row(HOME), R.id.rssi_label));
    }

    @Test
    public void aNetworkNotSeenForTwoSecondsShowsAsOutOfRange() {
        scanHomeAndCafe();
        // Backdating Home's last-seen time by 3 s puts it past the 2 s window, and the next scan
        // leaves it out, so it stays listed but out of range, with empty rssi text and a hidden
        // signal view.
        fragment().adapter.getResult(position(HOME)).setLastSeen(System.currentTimeMillis() - 3000);

        scan(result("", CAFE, "[ESS]", -70, 5180));

        assertFalse(fragment().adapter.getResult(position(HOME)).isInRange());
        View home = row(HOME);
        assertEquals("", text(home, R.id.rssi_label));
        assertEquals(View.GONE, home.findViewById(R.id.signal_level).getVisibility());
        assertEquals("-70", text(row(CAFE), R.id.rssi_label));
    }

    @Test
    public void thePollAndAnRssiChangeStartANewScan() {
        wifi().setScanResults(Arrays.asList(result("Home", HOME, "[ESS]", -50, 2437)));
        // onUpdate is the poll's entry point; it reads the shadow's results without any scan
        // broadcast.
        activity.onUpdate();
        idle();
        assertEquals(1, fragment().adapter.getCount());

        wifi().setScanResults(Arrays.asList(result("Home", HOME, "[ESS]", -50, 2437),
                result("Cafe", CAFE, "[ESS]", -70, 2412)));
        // An RSSI change alone triggers a rescan that picks up Cafe.
        activity.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        idle();
        assertEquals(2, fragment().adapter.getCount());
    }

    @Test
    public void tappingARowShowsItsDetailsAndBackReturnsToTheList() {
        scanHomeAndCafe();
        tap(HOME);

        View root = root();
        assertEquals("Home", text(root, R.id.ssid_label));
        assertEquals(HOME, text(root, R.id.bssid));
        assertEquals("6", text(root, R.id.channel));
        assertEquals("2437 mHz", text(root, R.id.frequency));
        // WPA2 shows as " wpa2" with a leading space, while the WPA-PSK network below shows "wpa".
        assertEquals(" wpa2", text(root, R.id.security));
        assertEquals("(wps) is disabled", text(root, R.id.wps));
        assertEquals("-50", text(root, R.id.selected_wifi_rssi));
        assertEquals(3, ((SignalStrengthView) root.findViewById(R.id.selected_wifi_signal_level)).getLevel());

        settle();
        // A 50 ms press, shorter than a long press, on the detail SSID label closes the details.
        press(root.findViewById(R.id.ssid_label), 50);
        assertEquals(-1, fragment().selectedPosition);

        tap(HOME);
        // Back also closes the details, and the activity keeps running.
        activity.onBackPressed();
        assertEquals(-1, fragment().selectedPosition);
        assertFalse(activity.isFinishing());

        scan(result("Old", OLD, "[WPA-PSK-TKIP][ESS]", -60, 2412));
        tap(OLD);
        assertEquals("wpa", text(root, R.id.security));
    }

    @Test
    public void aNetworkOutOfRangeShowsWhenItWasLastSeen() {
        scanHomeAndCafe();
        fragment().adapter.getResult(position(HOME)).setLastSeen(System.currentTimeMillis() - 3000);
        scan(result("", CAFE, "[ESS]", -70, 5180));
        tap(HOME);

        assertEquals("out of range", text(root(), R.id.connected_label));
        assertTrue(text(root(), R.id.out_of_range_label).startsWith("last seen: "));
        // An out-of-range network shows when it was last seen and has no connect button.
        assertEquals(View.GONE, root().findViewById(R.id.connect).getVisibility());
    }

    @Test
    public void connectAddsAWpaNetworkAndTurnsTheButtonIntoDisconnect() {
        scanHomeAndCafe();
        tap(HOME);
        EditText password = root().findViewById(R.id.password);
        Button connect = root().findViewById(R.id.connect);
        assertEquals(View.VISIBLE, password.getVisibility());
        assertEquals(View.VISIBLE, root().findViewById(R.id.show_password).getVisibility());
        assertEquals("connect", connect.getText().toString());
        settle();
        Rect shown = new Rect();
        // Right after opening, the connect button is not fully visible; requestRectangleOnScreen
        // with immediate set scrolls it fully into view after the settle.
        assertFalse(connect.getGlobalVisibleRect(shown) && shown.height() == connect.getHeight());
        connect.requestRectangleOnScreen(new Rect(0, 0, connect.getWidth(), connect.getHeight()), true);
        settle();
        assertTrue(connect.getGlobalVisibleRect(shown) && shown.height() == connect.getHeight());

        password.setText("secret");
        // With a password typed, connect adds a configuration with quoted SSID and key, enables
        // it, and turns the button into disconnect.
        connect.performClick();

        int id = wifi().getLastEnabledNetwork().first;
        WifiConfiguration config = wifi().getWifiConfiguration(id);
        assertEquals("\"Home\"", config.SSID);
        assertEquals("\"secret\"", config.preSharedKey);
        assertEquals("disconnect", connect.getText().toString());
    }

    @Test
    public void aRefusedNetworkLeavesTheConnectButton() {
        scanHomeAndCafe();
        tap(HOME);
        // setAddNetworkFailure makes addNetwork fail, so nothing is enabled and the button keeps
        // its connect text.
        wifi().setAddNetworkFailure();
        ((EditText) root().findViewById(R.id.password)).setText("secret");
        Button connect = root().findViewById(R.id.connect);

        connect.performClick();

        assertNull(wifi().getLastEnabledNetwork());
        assertEquals("connect", connect.getText().toString());
    }

    @Test
    public void connectWithTheSavedConfigurationUsesIt() {
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Home\"";
        saved.preSharedKey = "\"stored\"";
        // The state broadcast lets the app see the saved network, so the detail panel offers the
        // "use saved" box; with it checked, connect enables that saved configuration with its
        // stored key.
        MainActivity.wifiManager.addNetwork(saved);
        wifi().setWifiState(WifiManager.WIFI_STATE_ENABLED);
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        idle();
        scanHomeAndCafe();
        tap(HOME);
        CheckBox useSaved = root().findViewById(R.id.use_saved_wifi_config);
        assertEquals(View.VISIBLE, useSaved.getVisibility());

        useSaved.setChecked(true);
        root().findViewById(R.id.connect).performClick();

        WifiConfiguration enabled = wifi().getWifiConfiguration(wifi().getLastEnabledNetwork().first);
        assertEquals("\"stored\"", enabled.preSharedKey);
    }

    @Test
    public void anEnterpriseNetworkOpensTheWifiSettings() {
        scan(result("Office", HOME, "[WPA2-EAP-CCMP][ESS]", -50, 2437));
        tap(HOME);

        // For an EAP network, connect opens the system Wi-Fi settings instead of adding a network,
        // and the button keeps its connect text.
        root().findViewById(R.id.connect).performClick();

        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(wifi().getLastEnabledNetwork());
        assertEquals("connect", ((Button) root().findViewById(R.id.connect)).getText().toString());
    }

    @Test
    public void disconnectDisablesTheCurrentNetwork() throws InterruptedException {
        scanHomeAndCafe();
        int id = connectToHome();
        // Rescanning after connecting gives the rows the connected flag, so the button reads
        // disconnect.
        scanHomeAndCafe();
        tap(HOME);
        Button button = root().findViewById(R.id.connect);
        assertEquals("disconnect", button.getText().toString());

        button.performClick();

        // Disconnect disables the exact network id that connectToHome enabled.
        assertFalse(wifi().isNetworkEnabled(id));
        assertEquals("connect", button.getText().toString());
    }

    @Test
    public void wifiStateShowsTheDisabledLabelAndTheConnectionDetails() throws InterruptedException {
        TextView disabled = root().findViewById(R.id.wifi_disabled);
        // The Wi-Fi state read on each network state broadcast shows or hides the disabled label.
        wifi().setWifiState(WifiManager.WIFI_STATE_DISABLED);
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        idle();
        assertEquals(View.VISIBLE, disabled.getVisibility());
        wifi().setWifiState(WifiManager.WIFI_STATE_ENABLED);
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        idle();
        assertEquals(View.GONE, disabled.getVisibility());

        scanHomeAndCafe();
        connectToHome();
        assertEquals(View.GONE, disabled.getVisibility());
        scanHomeAndCafe();
        // The connected network's row is drawn bold.
        assertEquals(Typeface.BOLD, ((TextView) row(HOME).findViewById(R.id.ssid_label)).getTypeface().getStyle());
        tap(HOME);
        assertEquals("connected", text(root(), R.id.connected_label));
        assertEquals("72Mbps", text(root(), R.id.link_speed));
        assertEquals("192.168.1.1", text(root(), R.id.server_ip));
        assertEquals("8.8.8.8", text(root(), R.id.dns1_ip));
        assertEquals("8.8.4.4", text(root(), R.id.dns2_ip));
        assertEquals("255.255.255.0", text(root(), R.id.netmask));
        assertEquals("192.168.1.1", text(root(), R.id.gateway_ip));
        assertEquals("86400", text(root(), R.id.lease_limit));

        // A supplicant DISCONNECTED state clears the receiver's static current connection.
        activity.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.DISCONNECTED));
        idle();
        assertNull(WifiScanReceiver.currentConnection);
    }

    @Test
    public void togglesShowTheConnectPanelAndHideOutOfRangeNetworks() {
        View panel = root().findViewById(R.id.connect_container);
        View toggle = root().findViewById(R.id.show_connect_container);
        // The connect panel starts out visible, so the first click hides it and the second shows
        // it again.
        toggle.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        toggle.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        scanHomeAndCafe();
        // A long press toggles hiding of out-of-range results, effective from the next scan: the
        // count stays 2 until Home goes stale, and the next scan drops it. A second long press
        // turns hiding off, and the following scan lists Home again.
        longPressRow(HOME);
        assertEquals("hiding out of range results on next pass", ShadowToast.getTextOfLatestToast());
        assertEquals(2, fragment().adapter.getCount());
        fragment().adapter.getResult(position(HOME)).setLastSeen(System.currentTimeMillis() - 3000);
        scan(result("", CAFE, "[ESS]", -70, 5180));
        assertEquals(1, fragment().adapter.getCount());

        longPressRow(CAFE);
        assertEquals("showing out of range results on next pass", ShadowToast.getTextOfLatestToast());
        scan(result("", CAFE, "[ESS]", -70, 5180));
        assertEquals(2, fragment().adapter.getCount());
        assertNotNull(fragment().adapter.getResult(position(HOME)));
    }
}
