/*
 * Draws a column of 20 signal-level labels, "-  0" through "- 95" in steps of 5, down the left
 * edge of the view. onSizeChanged recomputes the 20 y positions from the height, and onDraw reads
 * them back in the same order.
 */
package com.lanrorex.wifimonitor.free;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WifiScanResultsGraph extends View {
    /**
     * Row baselines filled by onSizeChanged; onDraw reads all 20 by index.
     */
    List yPositions = new ArrayList(20);
    private TextPaint labelPaint;
    public WifiScanResultsGraph(Context context) {
        super(context);
        init(null, 0);
    }

    public WifiScanResultsGraph(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(attributeSet, 0);
    }

    public WifiScanResultsGraph(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(attributeSet, defStyle);
    }

    private void init(AttributeSet attributeSet, int defStyle) {
        // The attributes are obtained and recycled straight away; no values are read from them.
        getContext().obtainStyledAttributes(attributeSet, StyleableIds.WifiScanResultsGraph, defStyle, 0).recycle();

        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Paint text size is in pixels, so labels are 12 px whatever the screen density.
        labelPaint.setTextSize(12F);
        labelPaint.setColor(Color.WHITE);

        ensureLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rows share the height minus 40 px. For example, h = 440 gives rowSpacing = 20,
        // putting labels at y = 20, 40, …, 400.
        float rowSpacing = (h - 40F) / 20F;
        float y = rowSpacing;
        yPositions.clear();
        for (int i = 0;  i < 20; i++) {
            yPositions.add(y);
            y += rowSpacing;
        }
    }

    private void ensureLayout() {}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int level = 0; level < 20; level++) {
            // "-%3d" pads the number to three characters, so level 3 draws "- 15" at x = 5.
            canvas.drawText(String.format(Locale.US, "-%3d", level * 5), 5F, (Float) yPositions.get(level), labelPaint);
        }

    }
}
