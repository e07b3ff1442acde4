/*
 * Draws a signal strength chart: eight labelled rows from -30 to -99 over a background and a
 * green, yellow and red vertical gradient, with one dot per sample from a history of ten.
 * addSample appends a value, drops the oldest when ten are already held, and requests a redraw
 * through postInvalidate, which works from any thread. initView reads style attributes once, and
 * updateMeasurements turns them and the size from onSizeChanged into row, column and text metrics.
 * onDraw places each negative value on a y scale between the first and last row lines. Zero marks
 * an empty slot: initView and clearSamples fill the history with zeros, and these are never drawn.
 */
package com.lanrorex.wifimonitor.free;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RssiChartView extends View {
    /**
     * 10 dp in pixels, shared by label and plot offsets.
     */
    final int padding = dpToPx(10);
    private Paint textPaint;

    private int minRssi;
    int colorGood, colorFair, colorPoor;
    int backgroundColor;
    float labelTextSize;
    private float labelWidth, fontHeight;
    int contentWidth, contentHeight;
    int viewWidth, viewHeight;

    float rowHeight, columnWidth, graphLeft, firstRowY, dataStartX;

    LinearGradient gradient;
    Paint gradientPaint;

    Paint.FontMetrics fontMetrics;

    /**
     * Raw list of label strings, cast back to String in onDraw; its size sets the row count.
     */
    List labels = new ArrayList();

    float offset = 0;

    /**
     * Holds the sample history in entries, with the oldest value first.
     */
    private RssiChartState chartState = new RssiChartState(this);

    Paint backgroundPaint;
    RectF bounds = new RectF();

    public RssiChartView(Context context) {
        super(context);
        initView(null, 0);
    }

    public RssiChartView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(attributeSet, 0);
    }

    public RssiChartView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        initView(attributeSet, defaultStyle);
    }

    public static int dpToPx(int dp) {
        // Uses the system display density and truncates, for example 10 dp at density 2.75 gives
        // 27 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void initView(AttributeSet attributeSet, int defaultStyle) {
        // Ten zero slots fill the history from the start, so columnWidth always divides by 10 and
        // placeholder slots are skipped in onDraw.
        chartState.title = "MyNetwork";
        chartState.entries.add(0);
        chartState.entries.add(0);
        chartState.entries.add(0);
        chartState.entries.add(0);
        chartState.entries.add(0);
        chartState.entries.add(0);
        chartState.entries.add(0);
        chartState.entries.add(0);
        chartState.entries.add(0);
        chartState.entries.add(0);

        // The defaults are min RSSI -99, green, yellow, red, black and 14 dp text.
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, StyleableIds.RssiChartView, defaultStyle, 0);

        minRssi = typedArray.getInteger(StyleableIds.RssiChartView_rssi, -99);
        colorGood = typedArray.getColor(StyleableIds.RssiChartView_startGradient, 0xFF00FF00);
        colorFair = typedArray.getColor(StyleableIds.RssiChartView_middleGradient, 0xFFFFFF00);
        colorPoor = typedArray.getColor(StyleableIds.RssiChartView_endGradient, 0xFFFF0000);
        backgroundColor = typedArray.getColor(StyleableIds.RssiChartView_backgroundColor, 0xFF000000);
        labelTextSize = typedArray.getDimension(StyleableIds.RssiChartView_textSize, dpToPx(14));

        typedArray.recycle();

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);

        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.create("sans-serif-smallcaps",Typeface.NORMAL));

        // At this point the size is zero and labels is still empty, so row values are not yet
        // usable; onSizeChanged calls this again with real sizes.
        updateMeasurements();

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStyle(Paint.Style.FILL);
        // At alpha 50 the gradient only tints the background drawn beneath it.
        gradientPaint.setAlpha(50);

        labels.add("-30");
        labels.add("-40");
        labels.add("-50");
        labels.add("-60");
        labels.add("-70");
        labels.add("-80");
        labels.add("-90");
        labels.add("-99");
    }

    public void addSample(int rssiValue) {
        // Keeps at most ten samples by dropping the oldest before appending.
        if (chartState.entries.size() > 9) {
            chartState.entries.remove(0);
        }
        chartState.entries.add(rssiValue);

        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        contentWidth = viewWidth - paddingLeft - paddingRight;
        contentHeight = viewHeight - paddingTop - paddingBottom;

        // The gradient runs from 40% of the height to the bottom, and clamping holds colorGood
        // above that point. With h = 500 it spans y 200 to 500, with the middle colour at 350.
        gradient = new LinearGradient(0, 0.4f * h, 0, h, new int[]{colorGood, colorFair, colorPoor}, null, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);

        bounds.left = 0;
        bounds.right = viewWidth;
        bounds.top = 0;
        bounds.bottom = viewHeight;

        updateMeasurements();
    }

    private void updateMeasurements() {
        textPaint.setTextSize(labelTextSize);
        textPaint.setColor(0xFFFF0000);
        // Width of a four-character label, used to reserve the label column.
        labelWidth = textPaint.measureText("-XXX");

        fontMetrics = textPaint.getFontMetrics();
        fontHeight = textPaint.getTextSize();

        Rect textBounds = new Rect();
        final String plusLabel = "-00";
        textPaint.getTextBounds(plusLabel, 0, plusLabel.length(), textBounds);

        textPaint.setColor(0xFFFFFFFF);
        textPaint.setAlpha(100);

        graphLeft = padding + labelWidth;
        dataStartX = graphLeft + padding;
        // For example, contentHeight 400 over 8 labels gives rows 50 px tall, and columns share
        // the width right of graphLeft across 10 slots.
        rowHeight = (float) contentHeight / labels.size();
        columnWidth = (contentWidth - graphLeft) / chartState.entries.size();

        // The first grid line sits near the middle of the first row: with rowHeight 50 and
        // fontHeight 38.5 it lands at 48.25.
        firstRowY = (rowHeight + fontHeight) / 2 + 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background goes first so the translucent gradient blends over it, both with 10 px
        // corners.
        canvas.drawRoundRect(bounds, 10, 10, backgroundPaint);
        canvas.drawRoundRect(bounds, 10, 10, gradientPaint);

        textPaint.setColor(0xFFFFFFFF);
        textPaint.setAlpha(125);
        // These locals shadow the field; lastRowY is set only for the final label, giving
        // firstRowY + 7 × rowHeight with eight labels.
        float lastRowY = 0, firstRowY = 0;
        for (int i = 0; i < labels.size(); i++) {
            if (i == 0) {
                firstRowY = this.firstRowY;
                // Each label's baseline sits at its row's middle plus the text size.
                canvas.drawText((String)labels.get(i), padding, rowHeight / 2 + fontHeight,textPaint);
                canvas.drawLine(graphLeft, this.firstRowY, contentWidth - padding, this.firstRowY, textPaint);
            } else {
                if (i == labels.size() - 1) {
                    lastRowY = this.firstRowY + (i * rowHeight);
                }
                canvas.drawText((String)labels.get(i), padding, i * rowHeight + rowHeight / 2 + fontHeight, textPaint);
                canvas.drawLine(graphLeft, this.firstRowY + (i * rowHeight), contentWidth - padding, this.firstRowY + (i * rowHeight), textPaint);
            }
        }

        for (int i = 0; i < chartState.entries.size(); i++) {
            // Maps |rssi| from 30 to 99 onto the span between the first and last lines. For
            // example -65 gives 35 / 69 ≈ 0.507, which is about y 225.8 when the lines are at
            // 48.25 and 398.25; values outside that range fall outside the grid.
            float point = firstRowY + ((Math.abs((int) chartState.entries.get(i)) - 30) / 69f) * (lastRowY - firstRowY);

            // Zero entries are placeholders and are not drawn
            if ((int) chartState.entries.get(i) < 0) {
                if (i == chartState.entries.size() - 1) {
                    // setColor with a full-alpha colour resets the alpha, so the newest sample is
                    // drawn opaque and larger than the rest.
                    textPaint.setColor(0xFFFFFFFF);
                    canvas.drawCircle(dataStartX + (i * columnWidth), point, 12, textPaint);
                } else {
                    textPaint.setColor(0xFFFFFFFF);
                    textPaint.setAlpha(100);
                    canvas.drawCircle(dataStartX + (i * columnWidth), point, 10, textPaint);
                }
            }
        }
    }

    public void clearSamples() {
        // Restores ten zero placeholders but does not request a redraw itself.
        chartState.entries.clear();
        for (int i = 0; i < 10; i++) {
            chartState.entries.add(0);
        }
    }
}
