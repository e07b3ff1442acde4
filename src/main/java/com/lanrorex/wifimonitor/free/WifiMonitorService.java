/*
 * Runs a floating overlay that shows receive and transmit rates above other apps, and keeps
 * rolling rx/tx histories and their peaks in public static fields. onCreate builds the overlay:
 * two fixed-width labels in a shadowed container, added to the WindowManager, with both histories
 * filled with zeros. onStartCommand reads the interface name and start position from the intent,
 * places the overlay and starts a TrafficMonitorTask thread unless a live one exists.
 * ServiceUiHandler and the task are given the service; a single static Handler, set and cleared by
 * clients, receives notifications through sendMessage. onDestroy interrupts the thread and removes
 * the overlay.
 */
package com.lanrorex.wifimonitor.free;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrorex.wifimonitor.free.utils.ResourceUtils;
import com.lanrorex.wifimonitor.free.utils.ShadowViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WifiMonitorService extends Service {

    boolean running = false;
    public int rxRate, txRate;
    public static int rxTotal, txTotal;
    public static long lastRxBytes;
    public static long lastTxBytes;

    Thread worker;

    final Typeface boldTypeface = Typeface.create("sans-serif-smallcaps", Typeface.BOLD);
    final Typeface normalTypeface = Typeface.create("sans-serif-smallcaps", Typeface.NORMAL);

    /**
     * The last non-zero rx and tx samples that updatePeaks shifted off the front of the histories.
     */
    int lastRxValue = 0;
    int lastTxValue = 0;

    private LinearLayout container;

    TextView rxView;
    TextView txView;

    public static int rxSize = 0;
    public static int txSize = 0;
    public static int rxCounter = 0;
    public static int rxDelta = 0;
    public static int txCounter = 0;
    public static int txDelta = 0;
    public static int rxSpeed, txSpeed;
    int rxAccumulated, txAccumulated;
    long lastSampleTime, lastUiTime;


    /**
     * Peaks start at 500, and updatePeaks resets them to 500 or raises them from there. The scaled
     * value adds 10% headroom, so a peak of 500 scales to 550.
     */
    public static float rxPeak = 500.0f;
    public static float txPeak = 500.0f;
    public static float rxPeakScaled;
    public static float txPeakScaled;
    /**
     * Position of the current peak in its history, counted down as samples shift out; -1 means no
     * sample has reached the 500 floor.
     */
    public static int rxPeakIndex = -1;
    public static int txPeakIndex = -1;

    /**
     * Lists of Integer samples; index 0 is the next sample updatePeaks shifts out, so it holds the
     * oldest.
     */
    public static List rxHistory = new ArrayList();
    public static List txHistory = new ArrayList();

    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;

    ShadowViewGroup overlay;

    int floatingX;
    int floatingY;

    Handler uiHandler;
    /**
     * Static, so a client can register without binding; only the last caller of setHandler
     * receives messages.
     */
    static Handler handler;
    Message message;

    String interfaceName;


    Handler.Callback callback = new ServiceUiHandler(this);



    public WifiMonitorService() {
    }

    public static void setHandler(Handler newHandler) {
        handler = newHandler;
    }

    public static void clearHandler(Handler h) {
        // The handler is cleared only if h is the registered one, so a departing client does not
        // drop a newer client's handler.
        if(h.equals(handler)) {
            handler = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients reach the service through start intents and the static handler instead of
        // binding.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public void sendMessage(int msg) {
        // Messages are dropped when no handler is registered.
        if(handler != null) {
            handler.sendEmptyMessage(msg);
        }
    }

    // Switches each label between bold and normal, only when its state changes
    final void updateTypefaces(boolean rx, boolean tx) {
        if(rx) {
            // The tag caches the label's current weight (true means bold); a null tag means none
            // is set yet, so the first call always applies a typeface.
            if(rxView.getTag() == null || !(boolean) rxView.getTag()) {
                rxView.setTypeface(boldTypeface);
                rxView.setTag(true);
            }
        } else {
            if(rxView.getTag() == null || (boolean) rxView.getTag()) {
                rxView.setTypeface(normalTypeface);
                rxView.setTag(false);
            }
        }
        if(tx) {
            if(txView.getTag() == null || !(boolean) txView.getTag()) {
                txView.setTypeface(boldTypeface);
                txView.setTag(true);
            }
        } else {
            if(txView.getTag() == null || (boolean) txView.getTag()) {
                txView.setTypeface(normalTypeface);
                txView.setTag(false);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // With START_REDELIVER_INTENT, a restart after the process was killed delivers the last
        // intent again, so the new instance gets its interface and position back.
        if(intent != null) {
            interfaceName = intent.getStringExtra("interfaceName");

            floatingX = intent.getIntExtra("floatingStartX", ResourceUtils.dpToPx(0));
            floatingY = intent.getIntExtra("floatingStartY", ResourceUtils.dpToPx(0));

            // x puts the overlay's right edge at the screen width, and y places its bottom 32 dp
            // above floatingY; for example, Y 600 px, a 40 px tall overlay and 32 dp = 64 px give
            // y 496.
            layoutParams.x = MainActivity.screenWidth - overlay.getWidth();
            layoutParams.y = floatingY - (overlay.getHeight() + ResourceUtils.dpToPx(32));

            // updateViewLayout needs the overlay already added, and onCreate always runs before
            // the first start command.
            windowManager.updateViewLayout(overlay, layoutParams);

            // Repeated or redelivered start commands reuse an existing thread; a new one starts
            // only when none exists or the old one is marked interrupted.
            if(worker == null || worker.isInterrupted()) {
                worker = new Thread(new TrafficMonitorTask(this));
                worker.start();
            }

        }



        return START_REDELIVER_INTENT;
    }

    private void resetHistory(int size) {
        rxHistory.clear();
        txHistory.clear();
        // Zero selects the default length of 175; both lists get the same length, filled with
        // zeros.
        if(size == 0) {
            size = 175;
        }
        for(int i = 0 ; i < size; i++) {
            rxHistory.add(0);
            txHistory.add(0);
        }
    }

    /**
     * Shifts both histories left by ticks samples and ages each peak index by one per shift; a
     * peak at index 0 is about to leave, so it resets to the 500 floor. The scan below raises each
     * peak to the largest remaining sample at or above it, and ties go to the later index. For
     * example, with rxPeak 800 at index 3, ticks 2 leaves it at index 1, while ticks 4 resets it
     * on the fourth shift. ticks must not exceed the history length, since each shift reads index
     * 0.
     */
    public void updatePeaks(int ticks) {
        for(int t = 0; t < ticks; t++) {
            if(rxPeakIndex == 0) {
                rxPeakIndex = -1;
                rxPeak = 500.0f;
                rxPeakScaled = rxPeak + (rxPeak * 0.10f);
            } else if(rxPeakIndex > -1) {
                rxPeakIndex--;
            }
            if(txPeakIndex == 0) {
                txPeakIndex = -1;
                txPeak = 500.0f;
                txPeakScaled = txPeak + (txPeak * 0.10f);
            } else if(txPeakIndex > -1) {
                txPeakIndex--;
            }

            if((int) rxHistory.get(0) > 0) {
                lastRxValue = (int) rxHistory.get(0);
            }
            if((int) txHistory.get(0) > 0) {
                lastTxValue = (int) txHistory.get(0);
            }
            rxHistory.remove(0);
            txHistory.remove(0);
        }


        for(int i = 0; i < rxHistory.size(); i++) {
            if((int) rxHistory.get(i) >= rxPeak) {
                rxPeakIndex = i;
                rxPeak = (int) rxHistory.get(i);
                rxPeakScaled = rxPeak + (rxPeak * 0.10f);
            }
            if((int) txHistory.get(i) >= txPeak) {
                txPeakIndex = i;
                txPeak = (int) txHistory.get(i);
                txPeakScaled = txPeak + (txPeak * 0.10f);
            }
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Built on the main thread, so ServiceUiHandler runs where the labels may be touched.
        uiHandler = new Handler(callback);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        overlay = new ShadowViewGroup(this);
        // The lists hold 175 zeros before onStartCommand starts the worker.
        resetHistory(0);


        overlay.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        overlay.setShadow(2.0f, 0xaa000000, 0, 1, 4, false);

        container = new LinearLayout(this);
        container.setBackgroundResource(R.drawable.shadowoverlay);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        txView = new TextView(this);
        txView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        txView.setGravity(Gravity.START);
        txView.setPadding(4, 0, 0, 0);
        txView.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
        txView.setText(String.format(Locale.US, "tx %11s/s", "0 B"));
        txView.setTextColor(ResourceUtils.getColor(R.color.default_text_color, this));

        // The width is fixed from a sample of wide text, so the label does not resize as the rates
        // change.
        int txTextWidth = (int) txView.getPaint().measureText("tx 777.7 mB/s");
        txView.setWidth(txTextWidth + (txView.getPaddingLeft() + txView.getPaddingRight()));

        rxView = new TextView(this);
        rxView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rxView.setGravity(Gravity.START);
        rxView.setPadding(16, 0, 4, 0);
        rxView.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14);
        rxView.setText(String.format(Locale.US, "rx %11s/s", "0 B"));
        rxView.setTextColor(ResourceUtils.getColor(R.color.default_text_color, this));

        // Called only after both labels exist, since it touches both; both labels start bold.
        updateTypefaces(true, true);

        int rxTextWidth = (int) rxView.getPaint().measureText("rx 777.7 mB/s");
        rxView.setWidth(rxTextWidth + (rxView.getPaddingLeft() + rxView.getPaddingRight()));

        container.addView(rxView);
        container.addView(txView);
        overlay.addView(container);

        // TYPE_PHONE draws above other apps and needs the overlay permission; FLAG_NOT_FOCUSABLE
        // leaves key input to the app underneath.
        layoutParams = new WindowManager.LayoutParams(
                //Width
                ViewGroup.LayoutParams.WRAP_CONTENT,
                //Height
                ViewGroup.LayoutParams.WRAP_CONTENT,
                //Type
                WindowManager.LayoutParams.TYPE_PHONE,
                //Flags
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                //Format
                PixelFormat.TRANSLUCENT);
        windowManager.addView(overlay, layoutParams);
        overlay.updateShadow(2.0f);
        overlay.setOnTouchListener(new OverlayTouchListener(this));


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(worker != null) {
            // running is cleared only when a worker exists, along with the interrupt.
            worker.interrupt();
            running = false;
        }

        if(overlay != null) {
            // The overlay must be removed from the WindowManager, or its window outlives the
            // service.
            windowManager.removeView(overlay);
        }

    }
}
