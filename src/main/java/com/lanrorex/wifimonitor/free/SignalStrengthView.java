/*
 * Draws a Wi-Fi style signal indicator of up to four nested arcs in one colour. All three
 * constructors pass through init, which reads the level and colour attributes and builds one paint
 * per arc. onSizeChanged then sizes the arc bounds from the view's dimensions, and onDraw paints
 * arcs 0 through the current level. setLevel requests a redraw, while setColor only updates the
 * paints.
 */
package com.lanrorex.wifimonitor.free;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class SignalStrengthView extends View {

    private int viewWidth;
    private int viewHeight;
    private int halfWidth;
    private int halfHeight;
    private int color = Color.GREEN;
    private int level = 0;
    /**
     * One paint per arc, indexed like arcRects: index 0 fills its arc, and the outer three stroke
     * theirs with widths of 2, 3 and 4 px.
     */
    private Paint[] paints = new Paint[4];
    /**
     * Bounds of the four arcs, innermost first; they stay null until onSizeChanged runs.
     */
    private RectF[] arcRects = new RectF[4];

    private TextPaint textPaint;




    public SignalStrengthView(Context context) {
        super(context);
        init(null, 0);
    }

    public SignalStrengthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SignalStrengthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.SignalStrengthView, defStyle, 0);
        // The level falls back to 3, all four arcs, and the colour to green.
        level = a.getInteger(StyleableIds.SignalStrengthView_level, 3);
        color = a.getColor(StyleableIds.SignalStrengthView_color, color);
        a.recycle();

        paints[0] = new Paint(Paint.ANTI_ALIAS_FLAG);
        paints[0].setStyle(Paint.Style.FILL);
        paints[0].setStrokeWidth(1.0f);
        paints[0].setColor(color);
        paints[1] = new Paint(Paint.ANTI_ALIAS_FLAG);
        paints[1].setStyle(Paint.Style.STROKE);
        paints[1].setStrokeWidth(2.0f);
        paints[1].setColor(color);
        paints[2] = new Paint(Paint.ANTI_ALIAS_FLAG);
        paints[2].setStyle(Paint.Style.STROKE);
        paints[2].setStrokeWidth(3.0f);
        paints[2].setColor(color);
        paints[3] = new Paint(Paint.ANTI_ALIAS_FLAG);
        paints[3].setStyle(Paint.Style.STROKE);
        paints[3].setStrokeWidth(4.0f);
        paints[3].setColor(color);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xaa000000);
        textPaint.setTextSize(10);


    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w,h,oldw,oldh);
        viewHeight = h;
        halfHeight = viewHeight / 2;
        viewWidth = w;
        halfWidth = viewWidth / 2;

        // Each arc is wider and starts higher than the previous one
        arcRects[0] = new RectF(halfWidth - (halfWidth * 0.3f) , 0.0f + viewHeight * 0.7f , halfWidth + (halfWidth * 0.3f), viewHeight);
        // All four rects share the bottom edge at viewHeight and are centred on halfWidth; for a
        // 100×80 view, arc 0 spans x 35..65 and y 56..80, and arc 3 spans x 5..95 and y 8..80.
        arcRects[1] = new RectF(halfWidth - (halfWidth * 0.5f) , 0.0f + viewHeight * 0.5f , halfWidth + (halfWidth * 0.5f), viewHeight);
        arcRects[2] = new RectF(halfWidth - (halfWidth * 0.7f) , 0.0f + viewHeight * 0.3f , halfWidth + (halfWidth * 0.7f), viewHeight);
        arcRects[3] = new RectF(halfWidth - (halfWidth * 0.9f) , 0.0f + viewHeight * 0.1f , halfWidth + (halfWidth * 0.9f), viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // -1 means no signal, so no arc is drawn; otherwise the level counts arcs from 0, so level
        // 2 draws arcs 0, 1 and 2.
        if(level != -1) {
            for (int i = 0; i <= level; i++) {
                // Angles run clockwise from 3 o'clock, so starting at 225° and sweeping 90° gives
                // the upward-facing top quarter of each oval; with useCenter false, the FILL paint
                // of arc 0 fills the segment between its arc and chord.
                canvas.drawArc(arcRects[i], 225, 90, false, paints[i]);
            }
        }
    }

    public int getLevel() {
        return level;
    }

    /**
     * The new level shows on the next draw, which invalidate schedules.
     */
    public void setLevel(int l) {
        level = l;
        this.invalidate();
    }

    /**
     * All four paints change together, but no redraw is requested, so the colour appears on the
     * next invalidate.
     */
    public void setColor(int c) {
        color = c;
        paints[0].setColor(color);
        paints[1].setColor(color);
        paints[2].setColor(color);
        paints[3].setColor(color);
    }
}
