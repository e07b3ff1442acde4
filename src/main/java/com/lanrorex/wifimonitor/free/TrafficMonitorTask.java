/*
 * Sampling loop that runs on its own thread and measures traffic on the service's network
 * interface. It opens the interface counters, records the starting rx and tx counts, then reads
 * the counters about every 150 ms. It turns each reading into a byte delta since the previous one
 * and updates static state on WifiMonitorService: deltas, totals, per-second speeds, histories and
 * peaks. Each sample goes to the service's UI handler as message 11 and is also reported through
 * service.sendMessage. A failed read closes the counters, sends 12 and -1, and switches to
 * retrying the open every 200 ms until running is cleared.
 */
package com.lanrorex.wifimonitor.free;

import android.os.Message;

import com.lanrorex.wifimonitor.free.traffic.InterfaceCounters;

class TrafficMonitorTask implements Runnable {
    final WifiMonitorService service;

    TrafficMonitorTask(WifiMonitorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        InterfaceCounters.open(service.interfaceName);
        new GraphData(service);
        // The loop checks this flag on every pass and exits once it is false.
        service.running = true;
        WifiMonitorService.rxCounter = InterfaceCounters.readRxBytes();
        WifiMonitorService.txCounter = InterfaceCounters.readTxBytes();
        service.sendMessage(10);
        // ok starts true without checking the first open, so the first pass reads the counters
        // directly. Only a -1 reading switches to the reopen path.
        boolean ok = true;
        while (true) {
            if (service.running) {
                if (!ok) {
                    // Interface unavailable: retry until it can be opened again
                    ok = InterfaceCounters.open(service.interfaceName);
                    if (!ok) {
                        try {
                            // The 200 ms pause between reopen attempts keeps the retry from
                            // spinning.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            // Interruption stops the loop: running is cleared and the thread's
                            // interrupt flag is set again.
                            service.running = false;
                            Thread.currentThread().interrupt();
                        }
                    } else {
                        // After a successful reopen, the old counts are parked in the delta fields
                        // and fresh counts are read. Each delta becomes new minus old, or 0 when
                        // the count did not grow. For example, old rx 5000 and new 5600 give
                        // rxDelta 600, while new 300 gives 0.
                        WifiMonitorService.rxDelta = WifiMonitorService.rxCounter;
                        WifiMonitorService.txDelta = WifiMonitorService.txCounter;
                        WifiMonitorService.rxCounter = InterfaceCounters.readRxBytes();
                        WifiMonitorService.txCounter = InterfaceCounters.readTxBytes();
                        if (WifiMonitorService.rxDelta < WifiMonitorService.rxCounter) {
                            WifiMonitorService.rxDelta = WifiMonitorService.rxCounter - WifiMonitorService.rxDelta;
                        } else {
                            WifiMonitorService.rxDelta = 0;
                        }
                        if (WifiMonitorService.txDelta < WifiMonitorService.txCounter) {
                            WifiMonitorService.txDelta = WifiMonitorService.txCounter - WifiMonitorService.txDelta;
                        } else {
                            WifiMonitorService.txDelta = 0;
                        }
                        // This branch posts nothing to uiHandler and leaves totals, speeds,
                        // history and peaks untouched.
                        service.sendMessage(11);
                    }
                } else {
                    int curRxInterfaceValue = InterfaceCounters.readRxBytes();
                    int curTxInterfaceValue = InterfaceCounters.readTxBytes();
                    // -1 from either read makes both deltas zero, closes the counters, sends 12 to
                    // the service and sends -1 to the UI handler, which shows zero speeds. The
                    // next pass then takes the reopen path.
                    if (curRxInterfaceValue == -1 || curTxInterfaceValue == -1) {
                        WifiMonitorService.rxDelta = 0;
                        WifiMonitorService.txDelta = 0;
                        InterfaceCounters.close(service.interfaceName);
                        service.sendMessage(12);
                        service.uiHandler.sendEmptyMessage(-1);
                        ok = false;
                    } else {
                        // A new Message is needed for each sample, because a sent Message stays
                        // with the queue until it is handled.
                        service.message = Message.obtain();
                        service.message.what = 11;
                        // A counter that did not rise gives a delta of 0, never a negative one.
                        // For example, rxCounter 10,000 with a reading of 10,750 gives 750, while
                        // a reading of 2,000 gives 0.
                        if (curRxInterfaceValue > WifiMonitorService.rxCounter) {
                            WifiMonitorService.rxDelta = curRxInterfaceValue - WifiMonitorService.rxCounter;
                            service.message.arg1 = WifiMonitorService.rxDelta;
                        } else {
                            WifiMonitorService.rxDelta = 0;
                            service.message.arg1 = WifiMonitorService.rxDelta;
                        }
                        if (curTxInterfaceValue > WifiMonitorService.txCounter) {
                            WifiMonitorService.txDelta = curTxInterfaceValue - WifiMonitorService.txCounter;
                            service.message.arg2 = WifiMonitorService.txDelta;
                        } else {
                            WifiMonitorService.txDelta = 0;
                            service.message.arg2 = WifiMonitorService.txDelta;
                        }
                        // The totals count the bytes moved on the interface since sampling began.
                        WifiMonitorService.rxTotal += WifiMonitorService.rxDelta;
                        WifiMonitorService.txTotal += WifiMonitorService.txDelta;
                        service.uiHandler.sendMessage(service.message);

                        long thisTime = System.currentTimeMillis();
                        // Deltas are summed until at least 200 ms have passed since
                        // lastSampleTime, then published per second as rxSpeed and txSpeed and
                        // the sums reset. The very first sample only stamps the time and is not
                        // counted.
                        if (service.lastSampleTime > 0) {
                            long window = thisTime - service.lastSampleTime;
                            if (window >= 200) {
                                service.rxAccumulated += WifiMonitorService.rxDelta;
                                // The 1000L makes the product long before dividing. For example,
                                // deltas of 300 and 500 summed over a 320 ms window give rxSpeed
                                // 800 * 1000 / 320 = 2500 bytes per second.
                                WifiMonitorService.rxSpeed = (int) (service.rxAccumulated * 1000L / window);
                                service.rxAccumulated = 0;
                                service.txAccumulated += WifiMonitorService.txDelta;
                                WifiMonitorService.txSpeed = (int) (service.txAccumulated * 1000L / window);
                                service.txAccumulated = 0;
                                service.lastSampleTime = thisTime;
                            } else {
                                service.rxAccumulated += WifiMonitorService.rxDelta;
                                service.txAccumulated += WifiMonitorService.txDelta;
                            }
                        } else {
                            service.lastSampleTime = System.currentTimeMillis();
                        }

                        // Once the history holds more than 175 samples, updatePeaks(1) runs before
                        // each new sample is appended.
                        if (WifiMonitorService.rxHistory.size() > 175) {
                            service.updatePeaks(1);
                        }
                        WifiMonitorService.rxHistory.add(WifiMonitorService.rxDelta);
                        WifiMonitorService.txHistory.add(WifiMonitorService.txDelta);
                        // -1 means no peak index yet. While it is -1, the first positive delta
                        // sets the index, and it also becomes the peak if it exceeds the stored
                        // rxPeak. After that, only a strictly larger delta moves the index, so a
                        // tie keeps the earlier sample.
                        if (WifiMonitorService.rxPeakIndex == -1) {
                            if (WifiMonitorService.rxDelta > 0 && WifiMonitorService.rxPeak < WifiMonitorService.rxDelta) {
                                WifiMonitorService.rxPeak = WifiMonitorService.rxDelta;
                                WifiMonitorService.rxPeakIndex = WifiMonitorService.rxHistory.size() -1;
                                WifiMonitorService.rxPeakScaled = WifiMonitorService.rxPeak + (WifiMonitorService.rxPeak *.1f);
                            } else if (WifiMonitorService.rxDelta > 0){
                                WifiMonitorService.rxPeakIndex = WifiMonitorService.rxHistory.size() - 1;
                            }
                        } else {
                            if (WifiMonitorService.rxPeak < WifiMonitorService.rxDelta) {
                                WifiMonitorService.rxPeak = WifiMonitorService.rxDelta;
                                WifiMonitorService.rxPeakIndex = WifiMonitorService.rxHistory.size() - 1;
                                WifiMonitorService.rxPeakScaled = WifiMonitorService.rxPeak + (WifiMonitorService.rxPeak *.1f);
                            }
                        }
                        // Recomputed on every sample as the peak plus 10 percent, so peak 2000
                        // gives 2200.0. This keeps it in line with rxPeak whichever step set the
                        // peak.
                        WifiMonitorService.rxPeakScaled = WifiMonitorService.rxPeak + (WifiMonitorService.rxPeak *.1f);

                        // The transmit side follows the same peak rules as the receive side above.
                        if (WifiMonitorService.txPeakIndex == -1) {
                            if (WifiMonitorService.txDelta > 0 && WifiMonitorService.txPeak < WifiMonitorService.txDelta) {
                                WifiMonitorService.txPeak = WifiMonitorService.txDelta;
                                WifiMonitorService.txPeakIndex = WifiMonitorService.txHistory.size() -1;
                                WifiMonitorService.txPeakScaled = WifiMonitorService.txPeak + (WifiMonitorService.txPeak *.1f);
                            } else if (WifiMonitorService.txDelta > 0){
                                WifiMonitorService.txPeakIndex = WifiMonitorService.txHistory.size() - 1;
                            }
                        } else {
                            if (WifiMonitorService.txPeak < WifiMonitorService.txDelta) {
                                WifiMonitorService.txPeak = WifiMonitorService.txDelta;
                                WifiMonitorService.txPeakIndex = WifiMonitorService.txHistory.size() - 1;
                                WifiMonitorService.txPeakScaled = WifiMonitorService.txPeak + (WifiMonitorService.txPeak *.1f);
                            }
                        }
                        WifiMonitorService.txPeakScaled = WifiMonitorService.txPeak + (WifiMonitorService.txPeak *.1f);

                        // The current readings become the baseline for the next delta. This must
                        // come after the deltas and peaks have used the old baseline.
                        WifiMonitorService.rxCounter = curRxInterfaceValue;
                        WifiMonitorService.txCounter = curTxInterfaceValue;
                        // This is sent in addition to the UI handler message posted above.
                        service.sendMessage(11);

                        try {
                            // The pause, plus the time spent reading and updating, sets the
                            // sampling period.
                            Thread.sleep(150);
                        } catch (InterruptedException e) {
                            // On interrupt, the counters are closed and 12 is sent. The cleared
                            // flag then ends the loop on the next pass.
                            service.running = false;
                            InterfaceCounters.close(service.interfaceName);
                            service.sendMessage(12);
                        }
                    }
                }
            } else {
                break;
            }
        }
    }
}
