/*
 * Exercises the TCP connections pane against real loopback sockets. Before each test, a listening
 * server, a client and the accepted peer are opened on 127.0.0.3. The fragment's connection
 * monitor publishes polls every 5 seconds, and awaitPoll waits for a new list before the test
 * reads two adapters: the apps adapter, with one row per uid, and the interface adapter, with the
 * selected app's connections. The helpers find the test's own connections, map a uid to its apps
 * row and render rows through getView so their text can be read. Tests that open an app go through
 * showApp, which needs a completed poll first.
 */
package com.lanrorex.wifimonitor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.TrafficStats;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrorex.wifimonitor.free.utils.TcpConnection;
import com.lanrorex.wifimonitor.free.utils.UidRegistry;
import com.lanrorex.wifimonitor.free.utils.UidInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TcpConnectionsTest extends AppTestBase {
    static final int PORT = 6697;
    ServerSocket server;
    Socket client;
    Socket peer;
    String clientAddress;
    int clientPort;

    @Before
    public void openSockets() throws IOException {
        // ours() filters on this address, so only the sockets opened here can match, not other
        // connections on the host.
        InetAddress local = InetAddress.getByName("127.0.0.3");
        // A backlog of 5 covers the client plus the extra socket one test opens.
        server = new ServerSocket(PORT, 5, local);
        client = new Socket(local, PORT);
        // accept blocks until the client has connected, so the listening socket, the client and
        // the peer all exist before the first poll.
        peer = server.accept();
        clientAddress = client.getLocalAddress().getHostAddress();
        // The client's port is ephemeral, so it is read back here; clientRow() needs it to find
        // the client's row.
        clientPort = client.getLocalPort();
    }

    @After
    public void closeSockets() throws IOException {
        client.close();
        peer.close();
        server.close();
    }

    TcpConnectionsFragment fragment() {
        return activity.tcpConnectionsFragment;
    }

    /**
     * Waits for the next 5-second poll to be published and handled.
     */
    void awaitPoll() throws InterruptedException {
        // The monitor field may still be null right after start, so the test waits up to 2 s for
        // it before reading its list.
        await(() -> fragment().connectionMonitor != null, 2000);
        // Each poll publishes a new list object, so a change in identity marks a fresh poll; 7000
        // ms covers one 5 s interval with slack.
        List previous = fragment().connectionMonitor.connections;
        await(() -> fragment().connectionMonitor.connections != previous, 7000);
        // The sleep and idle let the main thread pass the new list to the adapters before the
        // caller reads them.
        Thread.sleep(100);
        idle();
    }

    TcpConnection ours(String state) {
        for (Object o : fragment().connectionMonitor.connections) {
            TcpConnection c = (TcpConnection) o;
            // Returns the first connection on the test's address with exactly the given raw state
            // string, or null if the poll has none.
            if ("127.0.0.3".equals(c.localAddress) && state.equals(c.state)) return c;
        }
        return null;
    }

    int appRow(String uid) {
        // Linear search by uid string; -1 means the uid has no row, which the first test asserts
        // against.
        for (int i = 0; i < fragment().appsAdapter.getCount(); i++) {
            if (fragment().appsAdapter.getAppId(i).equals(uid)) return i;
        }
        return -1;
    }

    View appView(int position) {
        // Renders a fresh row with no convertView, so its text reflects the adapter's current data
        // rather than a recycled view.
        return fragment().appsAdapter.getView(position, null, fragment().appsList);
    }

    List<View> connectionRows() {
        List<View> rows = new ArrayList<>();
        // Renders every connection row of the currently selected app, in adapter order.
        for (int i = 0; i < fragment().interfaceAdapter.getCount(); i++) {
            rows.add(fragment().interfaceAdapter.getView(i, null, fragment().appsList));
        }
        return rows;
    }

    View row(String address, String localPort, String state) {
        for (View row : connectionRows()) {
            // Port labels carry a prefix before the number, which is why clientRow passes " " +
            // clientPort; a null state matches a row in any state.
            if (text(row, R.id.local_address).equals(address) && text(row, R.id.local_port).equals(localPort)
                    && (state == null || text(row, R.id.connection_state).equals(state))) return row;
        }
        return null;
    }

    View clientRow() {
        return row(clientAddress, " " + clientPort, null);
    }

    String showApp() throws InterruptedException {
        awaitPoll();
        // The uid belongs to the test's own socket in state "0A"; clicking its apps row selects
        // that app and fills the interface adapter.
        String uid = ours("0A").uid;
        fragment().appsList.performItemClick(null, appRow(uid), 0);
        return uid;
    }

    @Test
    public void appsListHasOneRowPerUidNamedOnceKnownAndCountsNewConnections() throws Exception {
        awaitPoll();
        String uid = ours("0A").uid;
        int position = appRow(uid);
        assertNotEquals(-1, position);
        int count = ((AppConnection) fragment().appsAdapter.getItem(position)).connectionCount;
        // The server socket, the client and the peer all belong to this process's uid, so its row
        // counts at least three.
        assertTrue(count >= 3);
        View row = appView(position);
        // Download text is the uid's TrafficStats receive total passed through
        // SpeedFormatter.formatBytes.
        assertEquals("downloaded " + SpeedFormatter.formatBytes(TrafficStats.getUidRxBytes(Integer.parseInt(uid)), true), text(row, R.id.app_received_bytes));

        // A second client/peer pair adds two connections for the same uid, so after the next poll
        // the count must grow by at least two while the row keeps its position.
        Socket another = new Socket(InetAddress.getByName("127.0.0.3"), PORT);
        Socket anotherPeer = server.accept();
        awaitPoll();
        another.close();
        anotherPeer.close();

        assertEquals(position, appRow(uid));
        assertTrue(((AppConnection) fragment().appsAdapter.getItem(position)).connectionCount >= count + 2);
        // Once UidRegistry knows the uid, the row's name text starts with that app name followed
        // by " has ", and the row shows an icon.
        String name = ((UidInfo) UidRegistry.uids.get(Integer.parseInt(uid))).appName;
        assertTrue(text(appView(position), R.id.app_name).startsWith(name + " has "));
        assertNotNull(((ImageView) appView(position).findViewById(R.id.app_icon)).getDrawable());
    }

    @Test
    public void tappingAnAppListsItsConnectionsUntilClosed() throws Exception {
        String uid = showApp();
        assertEquals(fragment().appsAdapter.getAppName(appRow(uid)), fragment().appName.getText().toString());
        for (int i = 0; i < fragment().interfaceAdapter.getCount(); i++) {
            assertNotNull(fragment().interfaceAdapter.getView(i, null, fragment().appsList));
        }
        // The server socket shows as a listening row with remote port " 0", full opacity and a
        // status icon.
        View listening = row("127.0.0.3", "irc 6697", "listen");
        assertEquals(" 0", text(listening, R.id.remote_port));
        assertEquals("listen", text(listening, R.id.connection_state));
        assertEquals(1f, listening.getAlpha(), 0f);
        assertNotNull(((ImageView) listening.findViewById(R.id.status_icon)).getDrawable());
        View clientRow = clientRow();
        assertEquals("established", text(clientRow, R.id.connection_state));
        assertEquals("irc 6697", text(clientRow, R.id.remote_port));
        String activityBefore = text(clientRow, R.id.last_activity);

        // Closing only the client moves its entry out of established; after the poll the row is
        // drawn at half alpha and its last-activity text differs from both its old value and "-".
        client.close();
        awaitPoll();
        clientRow = clientRow();
        assertFalse(text(clientRow, R.id.connection_state).equals("established"));
        assertEquals(0.5f, clientRow.getAlpha(), 0f);
        assertNotEquals(activityBefore, text(clientRow, R.id.last_activity));
        assertNotEquals("-", text(clientRow, R.id.last_activity));

        // Tapping the app icon clears the selection to -1; after reselecting and scrolling the
        // horizontal pane, back also clears it without finishing the activity.
        fragment().appIconContainer.performClick();
        assertEquals(-1, fragment().selectedIndex);
        fragment().appsList.performItemClick(null, appRow(uid), 0);
        ((HorizontalScrollView) activity.findViewById(R.id.horizontal_scroll_view)).scrollTo(700, 0);
        activity.onBackPressed();
        assertEquals(-1, fragment().selectedIndex);
        assertFalse(activity.isFinishing());
    }

    /**
     * Sets only uid and key, which is all setData needs here to group rows per uid.
     */
    static TcpConnection connection(String uid, String key) {
        TcpConnection connection = new TcpConnection();
        connection.uid = uid;
        connection.key = key;
        return connection;
    }

    @Test
    public void anAppFirstSeenInALaterPollShowsItsByteTotals() {
        AppConnectionsAdapter adapter = new AppConnectionsAdapter();
        // uid 10061 is absent from the first setData and appears only in the second, and its row
        // at position 1 must still show both TrafficStats totals.
        adapter.setData(Arrays.asList(connection("10060", "a")));
        adapter.setData(Arrays.asList(connection("10060", "a"), connection("10061", "b")));

        View row = adapter.getView(1, null, fragment().appsList);
        assertEquals("downloaded " + SpeedFormatter.formatBytes(TrafficStats.getUidRxBytes(10061), true), text(row, R.id.app_received_bytes));
        assertEquals("uploaded " + SpeedFormatter.formatBytes(TrafficStats.getUidTxBytes(10061), true), text(row, R.id.app_sent_bytes));
    }

    List<String> column(int id) {
        List<String> values = new ArrayList<>();
        for (View row : connectionRows()) values.add(text(row, id));
        return values;
    }

    @Test
    public void headerCellsSortTheConnections() throws Exception {
        showApp();
        View root = fragment().rootView;

        // The remote header sorts ascending by the numeric port after the last space in each
        // label.
        root.findViewById(R.id.remote).performClick();
        List<Integer> ports = new ArrayList<>();
        for (String port : column(R.id.remote_port)) ports.add(Integer.parseInt(port.substring(port.lastIndexOf(' ') + 1)));
        for (int i = 1; i < ports.size(); i++) assertTrue(ports.get(i - 1) <= ports.get(i));

        // The local header compares port text as strings, so for example "10" sorts before "9";
        // the check uses the same string comparison.
        root.findViewById(R.id.local).performClick();
        List<String> local = column(R.id.local_port);
        for (int i = 1; i < local.size(); i++) {
            String a = local.get(i - 1), b = local.get(i);
            assertTrue(a.substring(a.lastIndexOf(' ') + 1).compareTo(b.substring(b.lastIndexOf(' ') + 1)) <= 0);
        }

        // Sorting by status puts an established connection first.
        root.findViewById(R.id.status_icon).performClick();
        assertEquals("established", column(R.id.connection_state).get(0));

        root.findViewById(R.id.last_activity).performClick();
        // Sorting by last activity must keep every row; only the count is checked.
        assertEquals(fragment().interfaceAdapter.getCount(), column(R.id.last_activity).size());
    }

    @Test
    public void clearAllEmptiesTheListUntilTheNextPoll() throws Exception {
        String uid = showApp();
        assertTrue(fragment().interfaceAdapter.getCount() > 0);

        // Clear all empties both the adapter and the monitor's list at once; the next poll fills
        // them again, and reselecting the app shows the listening row.
        fragment().rootView.findViewById(R.id.tcp_connections_clear_all).performClick();
        assertEquals(0, fragment().interfaceAdapter.getCount());
        assertTrue(fragment().connectionMonitor.connections.isEmpty());

        awaitPoll();
        assertNotNull(ours("0A"));
        fragment().appsList.performItemClick(null, appRow(uid), 0);
        assertNotNull(row("127.0.0.3", "irc 6697", "listen"));
    }
}
