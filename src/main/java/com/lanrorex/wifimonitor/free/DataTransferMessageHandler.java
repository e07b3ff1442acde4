/*
 * Refreshes the data transfer fragment's traffic labels from the monitor service's static totals
 * whenever a message arrives. Messages with what 10 only rewrite the received and sent labels.
 * Messages with what 11 do the same and then redraw the graph view. Both do nothing until the
 * fragment's ready flag is set by the layout listener, and every message, known or not, is
 * reported as handled.
 */
package com.lanrorex.wifimonitor.free;

import android.os.Handler;
import android.os.Message;

import java.util.Locale;

class DataTransferMessageHandler implements Handler.Callback {

    /**
     * Fragment whose labels, ready flag and graph view this callback reads and writes.
     */
    final DataTransferFragment f;


    DataTransferMessageHandler(DataTransferFragment dataTransferFragment) {
        f = dataTransferFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case 10: {

                // Messages can arrive before layout finishes; until then the labels and graph are
                // left untouched.
                if (f.ready) {
                    //Set rx and tx text
                    if (WifiMonitorService.rxTotal > 100000) {

                        // Locale.US fixes the grouping separator as a comma: 1234567 becomes
                        // 1,234,567 and the label reads 1,234,567B.
                        String bytes = String.format(Locale.US, "%,d", WifiMonitorService.rxTotal);
                        f.rxMegabytesLabel.setText(String.format("%s", SpeedFormatter.formatBytes(WifiMonitorService.rxTotal, true)));
                        f.rxFormattedLabel.setText(String.format("%sB", bytes));
                    } else {
                        f.rxMegabytesLabel.setText(String.format("%s", SpeedFormatter.formatBytes(WifiMonitorService.rxTotal, true)));
                    }

                    // Same threshold and formatting as the received side, applied to the sent
                    // total.
                    if (WifiMonitorService.txTotal > 100000) {

                        String bytes = String.format(Locale.US, "%,d", WifiMonitorService.txTotal);
                        f.txMegabytesLabel.setText(String.format("%s", SpeedFormatter.formatBytes(WifiMonitorService.txTotal, true)));
                        f.txFormattedLabel.setText(String.format("%sB", bytes));
                    } else {
                        f.txMegabytesLabel.setText(String.format("%s", SpeedFormatter.formatBytes(WifiMonitorService.txTotal, true)));
                    }

                }

                break;
            }

            case 11: {
                if (f.ready) {

                    //Set rx and tx text
                    if (WifiMonitorService.rxTotal > 100000) {

                        String bytes = String.format(Locale.US, "%,d", WifiMonitorService.rxTotal);
                        f.rxMegabytesLabel.setText(String.format("%s", SpeedFormatter.formatBytes(WifiMonitorService.rxTotal, true)));
                        f.rxFormattedLabel.setText(String.format("%sB", bytes));
                    } else {
                        f.rxMegabytesLabel.setText(String.format("%s", SpeedFormatter.formatBytes(WifiMonitorService.rxTotal, true)));
                    }

                    if (WifiMonitorService.txTotal > 100000) {

                        String bytes = String.format(Locale.US, "%,d", WifiMonitorService.txTotal);
                        f.txMegabytesLabel.setText(String.format("%s", SpeedFormatter.formatBytes(WifiMonitorService.txTotal, true)));
                        f.txFormattedLabel.setText(String.format("%sB", bytes));
                    } else {
                        f.txMegabytesLabel.setText(String.format("%s", SpeedFormatter.formatBytes(WifiMonitorService.txTotal, true)));
                    }

                    // Only code 11 asks the graph to redraw, after the labels are updated.
                    f.graphView.refresh();
                }

                break;
            }
        }

        // Returning true tells the Handler the message was consumed, including any code the switch
        // does not list.
        return true;
    }
}
