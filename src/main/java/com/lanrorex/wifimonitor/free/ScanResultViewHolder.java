/*
 * Caches the views of one scan-result row, so getView looks them up once per inflated row instead
 * of on every bind.
 */
package com.lanrorex.wifimonitor.free;

import android.widget.ImageView;
import android.widget.TextView;

class ScanResultViewHolder {
    TextView channelLabel;
    TextView rssiLabel;
    SignalStrengthView signalLevel;
    ImageView securedIcon;
    TextView ssidLabel;

    ScanResultViewHolder() {
    }
}
