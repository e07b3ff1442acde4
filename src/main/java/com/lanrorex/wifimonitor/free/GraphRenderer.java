/*
 * Draws the received and sent traffic history as a two-sided bar graph into an offscreen bitmap
 * that the view reads through getBitmap. resize must run before render or reset, because it
 * creates both bitmaps and canvases and sets the baselines and column spacing. Each render
 * snapshots the service's history lists and draws received bars upward and sent bars downward from
 * the middle. It circles each peak sample, copies the frame into the output bitmap and posts an
 * invalidate. While resizing is true, render skips the frame.
 */
package com.lanrorex.wifimonitor.free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.lanrorex.wifimonitor.free.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

class GraphRenderer {
    /**
     * Number of columns the width is divided into; set once in the constructor.
     */
    private int maxSamples;
    boolean dirty;
    public volatile boolean active;
    final DataGraphView view;
    private long lastUpdate;
    private int sampleCount;
    /**
     * Each frame is painted here first and then copied onto outputBitmap, the bitmap getBitmap
     * returns.
     */
    private Bitmap drawBitmap;
    private Canvas drawCanvas;
    private Bitmap outputBitmap;
    private Canvas outputCanvas;
    private float xStep;
    private List rxSamples;
    private List txSamples;
    /**
     * Vertical middle of the bitmap, where both kinds of bar start.
     */
    private float rxBaseline;
    private float txBaseline;
    /**
     * Volatile, so a render on another thread sees the flag while resize replaces the bitmaps.
     */
    volatile boolean resizing;

    public GraphRenderer(DataGraphView graphView, int width, int height, int numSamples) {
        view = graphView;
        active = false;
        lastUpdate = 0;
        sampleCount = 0;
        rxSamples = new ArrayList();
        txSamples = new ArrayList();

        // graphHeight is only a starting value; resize replaces it with half the real bitmap
        // height.
        rxBaseline = view.graphHeight / 2f;
        txBaseline = view.graphHeight / 2f;
        resizing = false;
        maxSamples = numSamples;
    }

    void resize(int width, int height ) {
        resizing = true;
        drawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(drawBitmap);
        drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

        outputBitmap = Bitmap.createBitmap(drawBitmap.getWidth(), drawBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        outputCanvas = new Canvas(outputBitmap);
        outputCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

        rxBaseline = drawBitmap.getHeight()/2f;
        txBaseline = drawBitmap.getHeight()/2f;
        // Integer division: a width of 1000 with 300 samples gives xStep 3, so the last column
        // sits at x 897. A maxSamples of zero throws ArithmeticException here.
        xStep = width / maxSamples;

        resizing = false;
    }


    public void render() {
        if(!resizing) {
            // Filling with the primary colour wipes the previous frame before any bars are drawn.
            drawCanvas.drawColor(ResourceUtils.getColor(R.color.color_primary, view.getContext()));


            rxSamples.clear();
            txSamples.clear();

            // Copying into local lists fixes how many entries this frame draws.
            rxSamples.addAll(WifiMonitorService.rxHistory);
            txSamples.addAll(WifiMonitorService.txHistory);

            // Peak values and indexes come straight from the service, so a circle is drawn only
            // where the loop index matches the stored index.
            float maxRxBytes = WifiMonitorService.rxPeakScaled;
            int maxRxIndex = WifiMonitorService.rxPeakIndex;

            float maxTxBytes = WifiMonitorService.txPeakScaled;
            int maxTxIndex = WifiMonitorService.txPeakIndex;

            int size = rxSamples.size();

            for (int i = 0; i < size; i++) {

                // Skips a column when either list holds null there or the sent list is shorter, so
                // both lists can be read at the same index.
                if (rxSamples.get(i) == null || i >= txSamples.size() || txSamples.get(i) == null) {
                    continue;
                }

                // A zero sample leaves its column blank.
                if ((Integer) rxSamples.get(i) != 0) {
                    float xpos = i * xStep;
                    // The bar length is the sample's share of the peak times the half-height. With
                    // baseline 100, peak 2000 and sample 500, ypos is 100 - 0.25 * 100 = 75, a 25
                    // pixel bar upward.
                    float ypos = rxBaseline - ((Integer) rxSamples.get(i) / maxRxBytes * rxBaseline);
                    drawCanvas.drawLine(xpos, ypos, xpos, rxBaseline, view.linePaint);

                    //If this is the largest item, draw a circle to mark its position
                    if (i == maxRxIndex) {
                        drawCanvas.drawCircle(xpos, ypos, 3, view.linePaint);
                    }
                }

                //Tx
                if ((Integer) txSamples.get(i) != 0) {
                    float xpos = i * xStep;
                    // Mirrored below the middle: the same sample of 500 against a peak of 2000
                    // gives ypos 125.
                    float ypos = txBaseline + ((Integer) txSamples.get(i) / maxTxBytes * txBaseline);
                    drawCanvas.drawLine(xpos, ypos, xpos, txBaseline, view.linePaint);

                    //If this is the largest item, draw a circle to mark its position
                    if (i == maxTxIndex) {
                        drawCanvas.drawCircle(xpos, ypos, 3, view.linePaint);
                    }
                }
            }

            // Copies the finished frame onto the bitmap the view draws.
            outputCanvas.drawBitmap(drawBitmap, 0f, 0f, view.bitmapPaint);
            // Invalidates through the static instance rather than the view field; postInvalidate
            // may be called from a non-UI thread.
            DataGraphView.instance.postInvalidate();
        }

    }

    /**
     * Clears both bitmaps, so the view shows an empty frame until the next render.
     */
    void reset() {
        // Requires resize to have run first; otherwise the canvases are null and this throws.
        drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        outputCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        DataGraphView.instance.postInvalidate();
    }

    /**
     * Returns null until resize has created the bitmap.
     */
    public Bitmap getBitmap() {
        return outputBitmap;
    }
}
