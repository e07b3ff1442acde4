/*
 * Caches the seven views of one connection row in the row's tag, so recycled rows skip the
 * findViewById lookups.
 */
package com.lanrorex.wifimonitor.free;

import android.widget.ImageView;
import android.widget.TextView;

class TcpConnectionViewHolder {
    TextView lastActivity;
    TextView localAddress;
    TextView localPort;
    TextView remoteAddress;
    TextView remotePort;
    ImageView statusIcon;
    TextView state;

    TcpConnectionViewHolder() {
    }
}
