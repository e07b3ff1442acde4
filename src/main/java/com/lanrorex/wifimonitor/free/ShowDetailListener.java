/*
 * List item click handler that opens the detail panel for one app. It stores the clicked position
 * and filters the interface adapter's connections to that app's uid. It shows the app's name and
 * icon, then slides the apps list left by twice the panel width over 800 ms.
 */
package com.lanrorex.wifimonitor.free;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

class ShowDetailListener implements AdapterView.OnItemClickListener {
    final TcpConnectionsFragment fragment;

    ShowDetailListener(TcpConnectionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectedIndex = position;
        String uid = fragment.appsAdapter.getAppId(fragment.selectedIndex);
        fragment.interfaceAdapter.filterByUid(uid);
        String appName = fragment.appsAdapter.getAppName(fragment.selectedIndex);
        Drawable appIcon = fragment.appsAdapter.getAppIcon(fragment.selectedIndex);
        fragment.appName.setText(appName);
        fragment.appIcon.setImageDrawable(appIcon);
        // CloseDetailListener undoes this by animating translationX back to 0.
        fragment.appsList.animate().translationX(-fragment.panelWidth * 2).setDuration(800).start();
    }
}
