package com.lanrorex.wifimonitor.free;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds references to one list row's child views.
 */
class RowViewHolder {
    TextView nameView;
    ImageView iconView;
    TextView countView;
    TextView timeView;
}
