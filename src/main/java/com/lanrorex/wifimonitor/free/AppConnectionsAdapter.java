/*
 * Turns a list of TcpConnection records into one list row per app uid. Each row shows the app's
 * name and icon, how many distinct connection keys were logged for it, and its total received and
 * sent bytes from TrafficStats. setData merges each new list into two collections that hold the
 * same AppConnection objects: items keeps display order, and itemsByUid finds an existing entry by
 * uid. Names and icons come from AppInfoStore.cache, with a placeholder of the form "appID: <uid>"
 * until a UidInfo is cached. Calling setData with null empties both collections.
 */
package com.lanrorex.wifimonitor.free;

import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrorex.wifimonitor.free.utils.AppInfoStore;
import com.lanrorex.wifimonitor.free.utils.TcpConnection;
import com.lanrorex.wifimonitor.free.utils.UidInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConnectionsAdapter extends BaseAdapter {

    /**
     * Rows in the order their uid was first seen; getView, getItem and the getApp accessors all
     * index into this list by position.
     */
    private List items;
    /**
     * Holds the same AppConnection objects keyed by uid, so repeated connections from one app
     * update its existing row instead of adding another.
     */
    private Map itemsByUid;

    AppConnectionsAdapter() {

        itemsByUid = new HashMap();
        items = new ArrayList();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }


    /**
     * Each accessor casts the row to AppConnection; an index outside 0 to getCount()-1 throws from
     * the list.
     */
    public String getAppId(int index) {
        return ((AppConnection) items.get(index)).appId;
    }

    public String getAppName(int index) {
        return ((AppConnection) items.get(index)).appName;
    }

    public Drawable getAppIcon(int index) {
        return (((AppConnection) items.get(index)).icon);
    }

    @Override
    public long getItemId(int position) {
        // Rows are only appended or cleared all at once, so a position keeps naming the same app
        // until setData(null) runs.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the four findViewById
        // lookups run only when a row is first inflated.
        if (view == null) {

            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.app_connections_list_item, parent, false);
            holder = new ViewHolder();
            holder.appNameView = (TextView) view.findViewById(R.id.app_name);
            holder.appIconView = (ImageView) view.findViewById(R.id.app_icon);
            holder.receivedView = (TextView) view.findViewById(R.id.app_received_bytes);
            holder.sentView = (TextView) view.findViewById(R.id.app_sent_bytes);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // For example, appName "Mail" with connectionCount 3 reads "Mail has 3 logged
        // connections".
        holder.appNameView.setText(((AppConnection) items.get(position)).appName +
                                                         " has " +
                                                         ((AppConnection) items.get(position)).connectionCount +
                                                         " logged connections");
        holder.appIconView.setImageDrawable(((AppConnection) items.get(position)).icon);
        // TrafficStats totals cover everything the uid received or sent since boot, not only the
        // logged connections.
        holder.receivedView.setText(String.format("downloaded %s", SpeedFormatter.formatBytes(((AppConnection) items.get(position)).receivedBytes, true)));
        holder.sentView.setText(String.format("uploaded %s", SpeedFormatter.formatBytes(((AppConnection) items.get(position)).sentBytes, true)));
        return view;
    }

    public void setData(List connections) {
        // Null clears both collections together so items and itemsByUid never disagree, then
        // redraws the empty list.
        if (connections == null) {
            items.clear();
            itemsByUid.clear();
            notifyDataSetChanged();
            return;
        }

        // On the first fill, byte totals are refreshed for every matching connection. On later
        // calls they are read for a new app, and refreshed when a new key shows up for an
        // existing app.
        if(items.isEmpty()){
            for (TcpConnection connection: (List<TcpConnection>) connections) {
                if (itemsByUid.containsKey(connection.uid)) {
                    AppConnection appConnection = (AppConnection) itemsByUid.get(connection.uid);
                    // seenKeys acts as a set of keys per app, so the count is of distinct keys,
                    // not list entries: two entries with key k and one with key m give a count of
                    // 2.
                    if (appConnection.seenKeys.get(connection.key) == null) {
                        appConnection.connectionCount++;
                        appConnection.seenKeys.put(connection.key, 0);
                    }
                    // Only a missing name or the placeholder is looked up again, so a cached name
                    // is never overwritten, while a uid whose UidInfo arrives later gets its real
                    // name on a later call.
                    if (appConnection.appName == null || appConnection.appName.compareTo("appID: " + appConnection.appId) == 0) {
                        if (AppInfoStore.cache.get(connection.uid) != null) {
                            appConnection.icon = ((UidInfo)AppInfoStore.cache.get(connection.uid)).icon;
                            appConnection.appName = ((UidInfo)AppInfoStore.cache.get(connection.uid)).appName;
                        } else {
                            appConnection.appName = "appID: " + appConnection.appId;
                        }
                    }

                    // Integer.valueOf parses the uid string, so a non-numeric uid throws
                    // NumberFormatException here.
                    appConnection.receivedBytes = TrafficStats.getUidRxBytes(Integer.valueOf(appConnection.appId));
                    appConnection.sentBytes = TrafficStats.getUidTxBytes(Integer.valueOf(appConnection.appId));
                } else {
                    // A new app starts with a count of 1 and its first key recorded. Its name is
                    // the placeholder if no UidInfo exists yet.
                    AppConnection appConnection = new AppConnection(this);
                    appConnection.appId = connection.uid;
                    if(AppInfoStore.cache.get(connection.uid) != null){
                        appConnection.icon = ((UidInfo)AppInfoStore.cache.get(connection.uid)).icon;
                        appConnection.appName = ((UidInfo)AppInfoStore.cache.get(connection.uid)).appName;
                    } else {
                        appConnection.appName = "appID: " + appConnection.appId;
                    }
                    appConnection.connectionCount++;
                    appConnection.seenKeys.put(connection.key, 0);
                    appConnection.receivedBytes = TrafficStats.getUidRxBytes(Integer.valueOf(appConnection.appId));
                    appConnection.sentBytes = TrafficStats.getUidTxBytes(Integer.valueOf(appConnection.appId));
                    items.add(appConnection);
                    itemsByUid.put(connection.uid, appConnection);

                }
            }
        }else {
            for (TcpConnection connection : (List<TcpConnection>) connections) {
                if (itemsByUid.containsKey(connection.uid)) {
                    AppConnection appConnection = (AppConnection) itemsByUid.get(connection.uid);
                    if (appConnection.seenKeys.get(connection.key) == null) {
                        appConnection.connectionCount++;
                        appConnection.seenKeys.put(connection.key, 0);
                        // An app whose keys all repeat therefore keeps showing the totals read
                        // when its last new key appeared.
                        appConnection.receivedBytes = TrafficStats.getUidRxBytes(Integer.valueOf(appConnection.appId));
                        appConnection.sentBytes = TrafficStats.getUidTxBytes(Integer.valueOf(appConnection.appId));
                    }
                    // An app that already has a real name skips the lookup; null or the
                    // placeholder falls through to retry AppInfoStore.cache.
                    if (appConnection.appName != null && appConnection.appName.compareTo("appID: " + appConnection.appId) != 0)
                        continue;

                    if (AppInfoStore.cache.get(connection.uid) != null) {
                        appConnection.icon = ((UidInfo) AppInfoStore.cache.get(connection.uid)).icon;
                        appConnection.appName = ((UidInfo) AppInfoStore.cache.get(connection.uid)).appName;
                    } else {
                        appConnection.appName = "appID: " + appConnection.appId;
                    }
                } else {
                    // Same setup as a new app in the first-fill branch: count 1, key recorded,
                    // totals read, then added to both collections.
                    AppConnection appConnection = new AppConnection(this);
                    appConnection.appId = connection.uid;
                    if (AppInfoStore.cache.get(connection.uid) != null) {
                        appConnection.icon = ((UidInfo) AppInfoStore.cache.get(connection.uid)).icon;
                        appConnection.appName = ((UidInfo) AppInfoStore.cache.get(connection.uid)).appName;
                    } else {
                        appConnection.appName = "appID: " + appConnection.appId;
                    }

                    appConnection.connectionCount++;
                    appConnection.seenKeys.put(connection.key, 0);
                    appConnection.receivedBytes = TrafficStats.getUidRxBytes(Integer.valueOf(appConnection.appId));
                    appConnection.sentBytes = TrafficStats.getUidTxBytes(Integer.valueOf(appConnection.appId));
                    items.add(appConnection);
                    itemsByUid.put(connection.uid, appConnection);

                }
            }
        }
        // A single notify after the whole merge redraws the list once per call, however many
        // connections were merged.
        notifyDataSetChanged();
    }


}
