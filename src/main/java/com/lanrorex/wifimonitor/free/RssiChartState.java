/*
 * Holds the chart it belongs to, a list of entries that starts empty, and a title that starts
 * null.
 */
package com.lanrorex.wifimonitor.free;

import java.util.ArrayList;
import java.util.List;

class RssiChartState {
    final RssiChartView chart;
    List entries;
    String title;

    RssiChartState(RssiChartView rssiChartView) {
        this.chart = rssiChartView;
        this.entries = new ArrayList();
    }
}
