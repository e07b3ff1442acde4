/*
 * Holds receive and transmit byte histories, the index of each side's peak sample and running
 * totals, tied to the owning service.
 */
package com.lanrorex.wifimonitor.free;

import java.util.ArrayList;
import java.util.List;

class GraphData {
    final WifiMonitorService service;
    public List rxHistory;
    public List txHistory;
    int rxPeakIndex;
    int txPeakIndex;
    int rxTotal;
    int txTotal;

    GraphData(WifiMonitorService service) {
        this.service = service;
        rxHistory = new ArrayList();
        txHistory = new ArrayList();
        // -1 marks that no peak sample has been chosen yet.
        rxPeakIndex = -1;
        txPeakIndex = -1;
        rxTotal = 0;
        txTotal = 0;
    }
}
