/*
 * Main-thread callback that keeps the TCP connections screen in step with the connection monitor
 * and the app info cache. Message 0 pushes the monitor's current connection list into both
 * adapters and asks for app info for each uid not yet cached. Message 21 redraws both lists after
 * a uid's info arrives. Before that, it replaces a placeholder name with the registry's name when
 * the registry has one.
 */
package com.lanrorex.wifimonitor.free;

import android.os.Handler;
import android.os.Message;

import com.lanrorex.wifimonitor.free.utils.AppInfoStore;
import com.lanrorex.wifimonitor.free.utils.TcpConnection;
import com.lanrorex.wifimonitor.free.utils.UidInfo;
import com.lanrorex.wifimonitor.free.utils.UidRegistry;

import java.util.List;

class TcpConnectionsHandler implements Handler.Callback {
    final TcpConnectionsFragment fragment;

    TcpConnectionsHandler(TcpConnectionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                fragment.interfaceAdapter.setConnections(fragment.connectionMonitor.connections);
                fragment.appsAdapter.setData(fragment.connectionMonitor.connections);
                for (TcpConnection c : (List<TcpConnection>) fragment.connectionMonitor.connections) {
                    // Checking the cache first keeps uids that are already known from being loaded
                    // again.
                    if (AppInfoStore.cache.get(c.uid) == null) {
                        fragment.appInfoStore.loadAppInfo(null, c.uid);
                    }
                }
                break;
            // msg.obj must be the uid as a decimal string: it keys the cache directly and is
            // parsed to an int for the registry.
            case 21:
                // Replace a placeholder app name once the uid has been resolved
                if (((UidInfo) AppInfoStore.cache.get(msg.obj)).appName.startsWith("unknown_uid:")
                        && UidRegistry.uids.get(Integer.parseInt((String) msg.obj)) != null) {
                    ((UidInfo) AppInfoStore.cache.get(msg.obj)).appName = ((UidInfo) UidRegistry.uids.get(Integer.parseInt((String) msg.obj))).appName;
                }
                // Both adapters redraw whether or not the name was replaced.
                fragment.interfaceAdapter.notifyDataSetChanged();
                fragment.appsAdapter.notifyDataSetChanged();
                break;
        }
        return true;
    }
}
