/*
 * Main screen hosting the scan results, data transfer and TCP connections fragments from its
 * layout, along with a horizontal scroll view. It starts WifiMonitorService for interface wlan0
 * with floating start position 0,0. On M and later it first asks for location permission, then
 * starts the service only once overlay drawing is allowed, sending the user to the overlay
 * settings screen if needed and retrying in onActivityResult; earlier versions start the service
 * directly. Back presses clear the selection in whichever pane the scroll position points at
 * before falling back to default handling. The screen size goes into public static fields, and
 * onUpdate triggers a Wi-Fi scan.
 */
package com.lanrorex.wifimonitor.free;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import com.lanrorex.wifimonitor.free.utils.ResourceUtils;

public class MainActivity extends Activity implements MonitorCallback, ScanListener, Observer {

    boolean wifiEnabled;
    /**
     * Static so onUpdate can use it; it stays null until onCreate runs.
     */
    static WifiManager wifiManager;

    public static int screenWidth, screenHeight;
    /**
     * Screen width in pixels above which the scan pane keeps a fixed 400 dp width.
     */
    public static int layoutBreakpoint = ResourceUtils.dpToPx(600);

    WifiScanResultsFragment scanResultsFragment;
    DataTransferFragment dataTransferFragment;
    TcpConnectionsFragment tcpConnectionsFragment;

    @Override
    public void onBackPressed() {
        // A scroll of 200 px or more is treated as showing the TCP pane. A clearSelection result
        // of true consumes the press; only false goes on to default back handling.
        if (findViewById(R.id.horizontal_scroll_view).getScrollX() >= 200) {
            if (!tcpConnectionsFragment.clearSelection()) {
                super.onBackPressed();
            }
        } else {
            if (!scanResultsFragment.clearSelection()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String [] permissions, int[] result) {
        super.onRequestPermissionsResult(requestCode, permissions, result);
        // Every request code, including the 2 used in onCreate, returns without acting on the
        // result.
        switch (requestCode) {
            default:
                return;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wi-Fi state is read once, before super.onCreate; wifiEnabled is a snapshot and is not
        // refreshed later.
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (!(wifiManager.isWifiEnabled())) {
            wifiEnabled = false;
        } else {
            wifiEnabled = true;
        }
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_main);
        Point size = new Point();
        // Display size in pixels, for example 1080 by 1920, kept in static fields.
        getWindowManager().getDefaultDisplay().getSize(size);

        screenWidth = size.x;
        screenHeight = size.y;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Drawing the system bar background is needed for setStatusBarColor to take effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_primary_dark));
        }

        // These lookups need setContentView to have run first, because the fragments are declared
        // in that layout.
        dataTransferFragment = (DataTransferFragment) getFragmentManager().findFragmentById(R.id.data_transfer_fragment);
        scanResultsFragment = (WifiScanResultsFragment) getFragmentManager().findFragmentById(R.id.scan_results_fragment);
        tcpConnectionsFragment = (TcpConnectionsFragment) getFragmentManager().findFragmentById(R.id.tcp_connections_fragment);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Fine and coarse location are requested together, but only when fine location is
            // missing.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        2);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkOverlayPermission();
        } else {
            // Before M there is no overlay permission to check, so the service starts straight
            // away with the same extras.
            Intent intent = new Intent(this, WifiMonitorService.class);
            intent.putExtra("interfaceName", "wlan0");
            intent.putExtra("floatingStartX", 0);
            intent.putExtra("floatingStartY", 0);
            startService(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save the horizontal scroll position
        outState.putString("scroll", String.format("x:%s y:%s", findViewById(R.id.horizontal_scroll_view).getScrollX(), findViewById(R.id.horizontal_scroll_view).getScrollY()));

        super.onSaveInstanceState(outState);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void checkOverlayPermission() {
        if (!Settings.canDrawOverlays(this)) {
            // 1010101 is the request code that onActivityResult matches.
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 1010101);
        } else {
            Intent intent = new Intent(this, WifiMonitorService.class);
            intent.putExtra("interfaceName", "wlan0");
            intent.putExtra("floatingStartX", 0);
            intent.putExtra("floatingStartY", 0);
            startService(intent);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check if we get permission to display overlay
        if (requestCode == 1010101) {
            if (Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(this, WifiMonitorService.class);
                intent.putExtra("interfaceName", "wlan0");
                intent.putExtra("floatingStartX", 0);
                intent.putExtra("floatingStartY", 0);
                startService(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onUpdate() {
        // Scans only once onCreate has fetched the manager.
        if (wifiManager != null) {
            wifiManager.startScan();
        }
    }

    @Override
    public void onEvent(int eventType) {

    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onResume() {
        super.onResume();

        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
        // Posted so it runs after the scroll view has been laid out.
        horizontalScrollView.post(new ScrollResetRunnable(this, horizontalScrollView));
    }
}
