/*
 * List adapter for TCP connections. setConnections merges each polled batch into a master list and
 * a key map and stamps last-activity times; filterByUid copies one uid's connections into the
 * visible list, sortBy reorders that list, and getView renders rows from it. Rows appear only
 * after filterByUid has run, and connections stay in the master list until setConnections receives
 * null.
 */
package com.lanrorex.wifimonitor.free;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrorex.wifimonitor.free.utils.AppInfoStore;
import com.lanrorex.wifimonitor.free.utils.ResourceUtils;
import com.lanrorex.wifimonitor.free.utils.TcpConnection;
import com.lanrorex.wifimonitor.free.utils.UidInfo;
import com.lanrorex.wifimonitor.free.utils.WifiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TcpConnectionsAdapter extends BaseAdapter {
    /**
     * Every connection seen since the last reset, in arrival order; connectionsByKey indexes the
     * same objects by key.
     */
    private List allConnections = new ArrayList();
    /**
     * Maps TcpConnection.key to the stored object, so later batches find and update the first
     * instance instead of adding a copy.
     */
    private Map connectionsByKey = new HashMap();
    /**
     * Uid last passed to filterByUid; null until then.
     */
    String filterUid;
    String logTag = "InterfaceConnxAdapter";
    int sortField = R.id.app_name;
    boolean showAll = true;

    boolean alternateRow = true;

    /**
     * Rows actually displayed; only filterByUid fills this list and only sortBy reorders it.
     */
    private List visibleConnections = new ArrayList();

    public int getCount() {
        return this.visibleConnections.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row and tags its holder on first use. Each bind then sets the stripe colour,
     * addresses, ports with service names, state label, icon, opacity and last activity for the
     * visible connection at position.
     */
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        TcpConnectionViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tcp_connection_list_item, viewGroup, false);
            holder = new TcpConnectionViewHolder();
            holder.localAddress = (TextView) convertView.findViewById(R.id.local_address);
            holder.localPort = (TextView) convertView.findViewById(R.id.local_port);
            holder.remoteAddress = (TextView) convertView.findViewById(R.id.remote_address);
            holder.remotePort = (TextView) convertView.findViewById(R.id.remote_port);
            holder.state = (TextView) convertView.findViewById(R.id.connection_state);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.status_icon);
            holder.lastActivity = (TextView) convertView.findViewById(R.id.last_activity);
            convertView.setTag(holder);
        } else {
            holder = (TcpConnectionViewHolder) convertView.getTag();
        }
        // Even positions get the list-item background and odd ones are transparent, so positions
        // 0, 2 and 4 are tinted; both branches set a colour because recycled rows keep their
        // previous one.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(ResourceUtils.getColor(R.color.tcp_connection_list_item_background, viewGroup.getContext()));
            this.alternateRow = !this.alternateRow;
        } else {
            convertView.setBackgroundColor(ResourceUtils.getColor(R.color.transparent, viewGroup.getContext()));
            this.alternateRow = !this.alternateRow;
        }
        TcpConnection connection = (TcpConnection) this.visibleConnections.get(position);
        holder.remoteAddress.setText(connection.remoteAddress);
        holder.localAddress.setText(connection.localAddress);
        // Ports are looked up as strings in WifiUtils.portServices; with no match the text starts
        // with a space, e.g. " 8080", and a match gives "name 8080".
        String serviceName = (String) WifiUtils.portServices.get(connection.localPort);
        if (serviceName == null) {
            serviceName = "";
        }
        holder.localPort.setText(String.format("%s %s", serviceName, connection.localPort));
        serviceName = (String) WifiUtils.portServices.get(connection.remotePort);
        if (serviceName == null) {
            serviceName = "";
        }
        holder.remotePort.setText(String.format("%s %s", serviceName, connection.remotePort));
        // Map the hex TCP state code to a label and an icon
        String state = "---";
        // An unrecognised state code keeps "---" and the disconnected icon, so its row is dimmed
        // like a closed connection.
        int resId = R.drawable.ic_tcp_disconnected;
        if (connection.state.compareTo("07") == 0) {
            state = "close";
            resId = R.drawable.ic_tcp_disconnected;
        } else if (connection.state.compareTo("08") == 0) {
            state = "close wait";
            resId = R.drawable.ic_tcp_disconnected;
        } else if (connection.state.compareTo("0B") == 0) {
            state = "closing";
            resId = R.drawable.ic_tcp_disconnected;
        } else if (connection.state.compareTo("01") == 0) {
            state = "established";
            resId = R.drawable.ic_tcp_connected;
        } else if (connection.state.compareTo("04") == 0) {
            state = "fin wait1";
            resId = R.drawable.ic_tcp_disconnected;
        } else if (connection.state.compareTo("05") == 0) {
            state = "fin wait2";
            resId = R.drawable.ic_tcp_disconnected;
        } else if (connection.state.compareTo("09") == 0) {
            state = "last ack";
            resId = R.drawable.ic_tcp_disconnected;
        } else if (connection.state.compareTo("0A") == 0) {
            state = "listen";
            resId = R.drawable.ic_tcp_connected;
        } else if (connection.state.compareTo("0C") == 0) {
            state = "tcp_max_states";
            resId = R.drawable.ic_tcp_disconnected;
        } else if (connection.state.compareTo("03") == 0) {
            state = "syn recv";
            resId = R.drawable.ic_tcp_connected;
        } else if (connection.state.compareTo("02") == 0) {
            state = "syn sent";
            resId = R.drawable.ic_tcp_connected;
        } else if (connection.state.compareTo("06") == 0) {
            state = "time wait";
            resId = R.drawable.ic_tcp_disconnected;
        }
        holder.state.setText(state);
        // States mapped to the disconnected icon clear the icon and drop the row to half opacity;
        // the other branch restores full opacity because a recycled row may still be dimmed.
        if (resId == R.drawable.ic_tcp_disconnected) {
            if (holder.statusIcon.getDrawable() != null) {
                holder.statusIcon.setImageBitmap(null);
            }
            convertView.setAlpha(0.5f);
        } else {
            convertView.setAlpha(1.0f);
            holder.statusIcon.setImageResource(resId);
        }
        // A zero or negative lastActivityMillis shows "-" instead of a time.
        if (connection.lastActivityMillis > 0) {
            holder.lastActivity.setText(connection.lastActivityText);
        } else {
            holder.lastActivity.setText("-");
        }
        return convertView;
    }

    /**
     * Merges a polled batch. Null clears all three collections, the first batch after a reset is
     * taken whole, and later batches add only unseen keys and restamp flagged ones.
     */
    public void setConnections(List connections) {
        if (connections == null) {
            this.allConnections.clear();
            this.connectionsByKey.clear();
            this.visibleConnections.clear();
            notifyDataSetChanged();
            return;
        }
        // First batch: each connection is stored without a last-activity stamp, and its appName
        // comes from AppInfoStore by uid, falling back to "uid: " plus the uid, e.g. "uid: 10057".
        if (this.allConnections.isEmpty()) {
            Iterator it = connections.iterator();
            while (it.hasNext()) {
                TcpConnection connx = (TcpConnection) it.next();
                this.allConnections.add(connx);
                this.connectionsByKey.put(connx.key, connx);
                if (AppInfoStore.cache.get(connx.uid) != null) {
                    connx.appName = ((UidInfo) AppInfoStore.cache.get(connx.uid)).appName;
                } else {
                    connx.appName = "uid: " + connx.uid;
                }
            }
        } else {
            // One timestamp serves the whole batch, so every connection stamped in this call gets
            // the same time.
            long now = System.currentTimeMillis();
            Iterator it = connections.iterator();
            while (it.hasNext()) {
                TcpConnection connx = (TcpConnection) it.next();
                // In later batches a connection with no cache entry keeps the appName it arrived
                // with; there is no uid fallback here.
                if (AppInfoStore.cache.get(connx.uid) != null) {
                    connx.appName = ((UidInfo) AppInfoStore.cache.get(connx.uid)).appName;
                }
                if (this.connectionsByKey.get(connx.key) != null) {
                    // A known key is restamped only when its stored object has pendingUpdate set,
                    // and clearing the flag keeps the next batch from restamping it until the flag
                    // is set again.
                    if (((TcpConnection) this.connectionsByKey.get(connx.key)).pendingUpdate) {
                        ((TcpConnection) this.connectionsByKey.get(connx.key)).lastActivityMillis = now;
                        ((TcpConnection) this.connectionsByKey.get(connx.key)).lastActivityText = SpeedFormatter.formatTime(now);
                        ((TcpConnection) this.connectionsByKey.get(connx.key)).pendingUpdate = false;
                    }
                } else {
                    // Unseen keys are appended and stamped with the batch time; they stay out of
                    // the visible rows until filterByUid runs again.
                    this.allConnections.add(connx);
                    this.connectionsByKey.put(connx.key, connx);
                    ((TcpConnection) this.connectionsByKey.get(connx.key)).lastActivityMillis = now;
                    ((TcpConnection) this.connectionsByKey.get(connx.key)).lastActivityText = SpeedFormatter.formatTime(now);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sorts only the visible rows, in place, and refreshes the list; the chosen field is recorded
     * even when no comparator matches it.
     */
    public void sortBy(int field) {
        this.sortField = field;
        switch (field) {
            case R.id.app_name:
                Collections.sort(this.visibleConnections, new AppNameComparator(this));
                notifyDataSetChanged();
                return;
            case R.id.last_activity:
                Collections.sort(this.visibleConnections, new LastActivityComparator(this));
                notifyDataSetChanged();
                return;
            case R.id.local:
                Collections.sort(this.visibleConnections, new LocalAddressComparator(this));
                notifyDataSetChanged();
                return;
            case R.id.remote:
                Collections.sort(this.visibleConnections, new RemotePortComparator(this));
                notifyDataSetChanged();
                return;
            // The status column sorts by state code string.
            case R.id.status_icon:
                Collections.sort(this.visibleConnections, new ConnectionStateComparator(this));
                notifyDataSetChanged();
                return;
            // Unknown ids leave the order unchanged and do not refresh the list.
            default:
                return;
        }
    }

    /**
     * Rebuilds the visible rows from the master list, keeping those whose uid equals the given one
     * exactly, in master-list order; any earlier sortBy order is lost until sortBy is called
     * again.
     */
    void filterByUid(String uid) {
        this.visibleConnections.clear();
        Iterator it = this.allConnections.iterator();
        while (it.hasNext()) {
            TcpConnection connx = (TcpConnection) it.next();
            // A null uid argument, or a connection whose uid is null, throws NullPointerException.
            if (connx.uid.compareTo(uid) == 0) {
                this.visibleConnections.add(connx);
            }
        }
        this.filterUid = uid;
        this.showAll = false;
        notifyDataSetChanged();
    }
}
