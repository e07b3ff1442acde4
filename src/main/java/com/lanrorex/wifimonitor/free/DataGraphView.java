/*
 * Draws a two-part traffic graph, with the peak received rate labelled at the top, the peak sent
 * rate at the bottom, and a line across the vertical middle. onSizeChanged derives the graph area,
 * half rectangles and horizontal scale, and builds a GraphRenderer sized to the view for 175
 * samples. onDraw copies that renderer's bitmap, then paints accent boxes, endpoint ticks and text
 * showing WifiMonitorService's static rxPeak and txPeak. refresh, setGraphRunning and resetGraph
 * all forward to the renderer, which exists only after a positive size has been reported. The most
 * recently constructed view is published through the static instance field.
 */
package com.lanrorex.wifimonitor.free;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lanrorex.wifimonitor.free.utils.ResourceUtils;

public class DataGraphView extends View {
    // Dimensions
    int viewWidth, viewHeight, graphWidth, graphHeight;
    /**
     * Read while fields initialize, which runs after the View constructor has applied any XML
     * padding; they are not re-read afterwards.
     */
    int paddingLeft = getPaddingLeft();
    int paddingTop = getPaddingTop();
    int paddingRight = getPaddingRight();
    int paddingBottom = getPaddingBottom();

    float midY;
    float halfGraphHeight;
    float scaleX;
    float rxLabelWidth;
    float txLabelWidth;

    Paint textPaint;
    Paint fillPaint;
    Paint accentPaint;
    Paint linePaint;
    Paint bitmapPaint;

    GraphRenderer graphRenderer;
    boolean reservedFlag = false;
    int reservedInt1 = 0;
    int reservedInt2 = 0;
    int reservedInt3 = 0;
    int reservedInt4 = 0;

    RectF fullRect = new RectF();
    RectF topRect = new RectF();
    RectF bottomRect = new RectF();

    long lastUpdateTime = 0;

    /**
     * Overwritten by initView on every construction, so it refers to the latest DataGraphView
     * created.
     */
    public static DataGraphView instance;

    public DataGraphView(Context context) {
        super(context);
        initView(null, 0);
    }

    public DataGraphView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(attributeSet, 0);
    }

    public DataGraphView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        initView(attributeSet, defaultStyle);
    }

    private void initView(AttributeSet attributeSet, int defaultStyle) {
        instance = this;
        initPaints();
    }



    private void initPaints() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.data_transfer_graph_header_text_size));
        textPaint.setTypeface(Typeface.create("sans-serif-smallcaps",Typeface.NORMAL));
        textPaint.setColor(Color.WHITE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ResourceUtils.getColor(R.color.white, getContext()));

        accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        accentPaint.setStyle(Paint.Style.FILL);
        accentPaint.setColor(ResourceUtils.getColor(R.color.color_primary, getContext()));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(ResourceUtils.getColor(R.color.white, getContext()));

        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // The padded inner area, for example 1080 px wide with 16 px padding on each side gives
        // 1048.
        graphWidth = viewWidth - paddingLeft - paddingRight;
        graphHeight = viewHeight - paddingTop - paddingBottom;

        // The two halves share the boundary at graphHeight / 2, in coordinates relative to the
        // padded area.
        topRect.top = 0f;
        topRect.left = 0f;
        topRect.right = graphWidth;
        topRect.bottom = graphHeight / 2f;

        bottomRect.top = (graphHeight / 2f);
        bottomRect.left = 0f;
        bottomRect.right = graphWidth;
        bottomRect.bottom = graphHeight;

        midY = (graphHeight / 2f);
        halfGraphHeight = graphHeight / 2f;

        // The renderer needs a positive bitmap size, so a zero-sized layout pass leaves any
        // earlier renderer in place; each positive size change replaces it with a new one.
        if (viewWidth > 0 && viewHeight > 0) {
            graphRenderer = new GraphRenderer(this, viewWidth, viewHeight, 175);
            graphRenderer.resize(viewWidth, viewHeight);
        }

        // Pixels per sample slot, matching the 175 passed to the renderer: 1048 / 175 is about
        // 5.99 px.
        scaleX = graphWidth / 175f;

        // Label width is the formatted peak text plus a 12 px margin; onDraw measures again
        // because the peaks change between frames.
        rxLabelWidth = textPaint.measureText(String.format("%s", SpeedFormatter.formatBytes((long)WifiMonitorService.rxPeak, true))) + 12;
        txLabelWidth = textPaint.measureText(String.format("%s", SpeedFormatter.formatBytes((long)WifiMonitorService.txPeak, true))) + 12;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rxLabelX, txLabelX;

        // Nothing is drawn until onSizeChanged has reported a positive size, which is also when
        // the renderer first exists.
        if(viewWidth <= 0 || viewHeight <=0) {
            return;
        }
        canvas.drawBitmap(graphRenderer.getBitmap(), 0, 0, fillPaint);

        rxLabelWidth = textPaint.measureText(String.format("%s", SpeedFormatter.formatBytes((long)WifiMonitorService.rxPeak, true))) + 12;
        txLabelWidth = textPaint.measureText(String.format("%s", SpeedFormatter.formatBytes((long)WifiMonitorService.txPeak, true))) + 12;


        // Both labels use the wider of the two widths so the top and bottom boxes line up, for
        // example widths 80 and 64 both become 80.
        if (rxLabelWidth > txLabelWidth) {
            rxLabelX = rxLabelWidth;
            txLabelX = rxLabelWidth;
        } else {
            rxLabelX = txLabelWidth;
            txLabelX = txLabelWidth;
        }



        // Left rectangle underlaying data from screen edge to left-most line start point
        canvas.drawRect(0, 5, rxLabelX - 5, midY - 1, accentPaint);
        // The two strips stop 1 px either side of midY, leaving a 2 px gap for the middle line.
        canvas.drawRect(0, midY + 1, rxLabelX - 5, graphHeight - 5, accentPaint);

        // Middle line connecting RX/TX border
        canvas.drawLine(0, midY, viewWidth, midY, fillPaint);

        // Horizontal top/bottom left-most lines showing endpoint
        canvas.drawLine(rxLabelX - 15, graphHeight * 0.05f, rxLabelX, graphHeight * 0.05f, fillPaint);
        // Ticks sit 5% in from each edge, 15 px long and ending at the label edge: with
        // graphHeight 400 they are at y 20 and 380.
        canvas.drawLine(rxLabelX - 15, graphHeight - (graphHeight * 0.05f), rxLabelX, graphHeight - (graphHeight * 0.05f), fillPaint);

        // Horizontal rectangle background for TX/RX bytes
        canvas.drawRect(0, 0, rxLabelX - 5, ResourceUtils.dpToPx(14), accentPaint);
        // Draw RX bytes
        canvas.drawText(SpeedFormatter.formatBytes((long) WifiMonitorService.rxPeak, true), 4, ResourceUtils.dpToPx(12), textPaint);

        // Mirrors the top header box: 14 dp tall, flush with the bottom of the graph area, with
        // the text baseline 2 px above that edge.
        canvas.drawRect(0, graphHeight - ResourceUtils.dpToPx(14), txLabelX - 5, graphHeight, accentPaint);
        // Draw TX bytes
        canvas.drawText(SpeedFormatter.formatBytes((long) WifiMonitorService.txPeak, true), 4, graphHeight - 2, textPaint);

        // Circles marking the ends of the endpoint lines
        canvas.drawCircle(rxLabelX, graphHeight * 0.05f, 3, fillPaint);
        // Dots of radius 3 mark the right end of each tick.
        canvas.drawCircle(rxLabelX, graphHeight - (graphHeight * 0.05f), 3, fillPaint);
    }

    public void setGraphRunning(boolean running) {
        // No null check, so this must not be called before a positive size has created the
        // renderer.
        graphRenderer.active = running;
    }

    /**
     * Renders a new frame from the service's history; the renderer then invalidates this view.
     * Does nothing before the view has had a positive size.
     */
    public void refresh() {
        if (graphRenderer != null) {
            graphRenderer.render();
        }
    }

    public void resetGraph() {
        // Like setGraphRunning, this needs the renderer to exist.
        graphRenderer.reset();
    }
}
