/*
 * Loops while the fragment's scanning flag is true, calling the listener's onUpdate every 8
 * seconds on whatever thread runs it.
 */
package com.lanrorex.wifimonitor.free;

class ScanPollRunnable implements Runnable {

    final WifiScanResultsFragment f;

    ScanPollRunnable(WifiScanResultsFragment wifiScanResultsFragment) {
        f = wifiScanResultsFragment;
    }

    @Override
    public void run() {

        // The flag is checked only between sleeps, so the loop can run up to 8 more seconds after
        // it is cleared. An interrupt is printed and the loop continues.
        while(f.scanning) {
            try {
                // poll every 8 seconds
                Thread.sleep(8000);
                if(f.listener != null) {
                    f.listener.onUpdate();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
