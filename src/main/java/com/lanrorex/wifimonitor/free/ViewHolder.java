/*
 * Groups a row's name, icon, received and sent views in one object.
 */
package com.lanrorex.wifimonitor.free;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds references to one list row's child views.
 */
class ViewHolder {
    TextView appNameView;
    ImageView appIconView;
    TextView receivedView;
    TextView sentView;
}
