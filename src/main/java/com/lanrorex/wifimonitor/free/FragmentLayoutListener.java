/*
 * Runs once after the fragment's root view is first laid out. It records the screen size and fixes
 * the panel width, and if an app is already selected it restores that app's connection list, name
 * and icon.
 */
package com.lanrorex.wifimonitor.free;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;

import com.lanrorex.wifimonitor.free.utils.ResourceUtils;

class FragmentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TcpConnectionsFragment fragment;

    FragmentLayoutListener(TcpConnectionsFragment tcpConnectionsFragment) {
        this.fragment = tcpConnectionsFragment;
    }

    public void onGlobalLayout() {
        // Unregistering first limits this to the first layout pass; otherwise every relayout would
        // resize the root view and filter the list again.
        this.fragment.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.fragment.layoutReady = true;
        Point size = new Point();
        this.fragment.getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        this.fragment.screenWidth = size.x;
        this.fragment.screenHeight = size.y;
        if (this.fragment.screenHeight > this.fragment.screenWidth) {
            this.fragment.landscape = true;
            // Width is the display width less the padding on both sides, truncated to int: 1080 px
            // with 16 px padding gives 1048. Both branches compute the same width and differ only
            // in the landscape flag.
            this.fragment.rootView.getLayoutParams().width = (int) (size.x - ResourceUtils.getDimension(R.dimen.activity_padding, this.fragment.getActivity()) * 2.0f);
        } else {
            this.fragment.rootView.getLayoutParams().width = (int) (size.x - ResourceUtils.getDimension(R.dimen.activity_padding, this.fragment.getActivity()) * 2.0f);
            this.fragment.landscape = false;
        }
        this.fragment.panelWidth = this.fragment.rootView.getLayoutParams().width;
        // -1 means no app is selected.
        if (this.fragment.selectedIndex != -1) {
            String uid = this.fragment.appsAdapter.getAppId(this.fragment.selectedIndex);
            this.fragment.interfaceAdapter.filterByUid(uid);
            String appName = this.fragment.appsAdapter.getAppName(this.fragment.selectedIndex);
            Drawable appIcon = this.fragment.appsAdapter.getAppIcon(this.fragment.selectedIndex);
            this.fragment.appName.setText(appName);
            this.fragment.appIcon.setImageDrawable(appIcon);
            // Moves the app list two screen widths to the left, off screen.
            this.fragment.appsList.setTranslationX(-this.fragment.screenWidth * 2);
        }
    }
}
