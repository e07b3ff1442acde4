/*
 * Static helpers that render byte counts with unit prefixes and render timestamps as hours,
 * minutes and seconds.
 */
package com.lanrorex.wifimonitor.free;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class SpeedFormatter {
    /**
     * One shared formatter, built with the default locale when the class loads.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public static String formatBytes(long bytes, boolean si) {
            int unit = si ? 1000 : 1024;
            // Counts below the unit, including negative ones, print as plain bytes padded to six
            // characters.
            if (bytes < unit) return String.format("%1$6s B", bytes);
            // exp is the number of whole unit steps. With si on, 1,500,000 gives a log ratio of
            // about 2.18, so exp is 2, the prefix is M and the result is " 1.5 MB". The non-SI
            // form appends i, as in KiB.
            int exp = (int) (Math.log(bytes) / Math.log(unit));
            String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");

            return String.format(Locale.US, "%1$4.1f %2$sB", bytes / Math.pow(unit, exp), pre);
    }

    public static String formatTime(long timestamp) {
        return dateFormat.format(new Date(timestamp));
    }
}
