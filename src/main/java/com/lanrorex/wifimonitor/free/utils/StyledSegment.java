/*
 * One run of text with a color and a bold flag, consumed by StyledTextBuilder; the two-argument
 * constructor leaves bold false.
 */
package com.lanrorex.wifimonitor.free.utils;

public class StyledSegment {

    String text;
    int color;
    boolean bold;

    public StyledSegment(String text, int color){
        this.color = color;
        this.text = text;
    }

    public StyledSegment(String text, int color, boolean bold){
        this.color = color;
        this.text = text;
        this.bold = bold;
    }
}
