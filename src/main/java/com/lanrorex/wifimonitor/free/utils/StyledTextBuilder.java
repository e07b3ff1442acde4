/*
 * Joins StyledSegments into one Spannable, in order and optionally separated by single spaces.
 * Each segment's own characters get its color and, if set, bold.
 */
package com.lanrorex.wifimonitor.free.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class StyledTextBuilder {

    /**
     *
     * @param segments an array of StyledSegments
     * @param space is a space needed between each segment
     * @return a formatted spannable
     */
    public static Spannable buildStyledText(StyledSegment[] segments, boolean space){

        SpannableStringBuilder sb = new SpannableStringBuilder();
        boolean first = true;

        // Spans are measured back from the end right after each append, covering [length -
        // text.length, length), so separator spaces stay unstyled. For example, "ab" then "cd"
        // with spacing gives "ab cd", and the second span covers 3 to 5.
        for (StyledSegment segment : segments) {
            if (space) {
                if (first) {
                    // The first segment gets no leading space, so the text never starts with a
                    // separator.
                    sb.append("").append(segment.text);
                    first = false;
                } else {
                    sb.append(" ").append(segment.text);
                }
            }

            else sb.append(segment.text);

            if(segment.bold) {
                sb.setSpan(new StyleSpan(Typeface.BOLD), sb.length() - segment.text.length(), sb.length(), 0);
            }

            ForegroundColorSpan fcs = new ForegroundColorSpan(segment.color);
            sb.setSpan(fcs, sb.length() - segment.text.length(), sb.length(), 0);
        }

        return sb;
    }
}
