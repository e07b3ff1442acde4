/*
 * Shows Wi-Fi scan results in a list and, for a tapped network, fills a details panel with signal,
 * BSSID, channel, frequency, security, WPS and RSSI history, plus address details when it is the
 * connected network. WifiScanReceiver is built with a Handler whose messages go to
 * ScanMessageHandler, and setScanning starts a ScanPollRunnable thread. The fragment is retained,
 * so the handler, receiver and adapter made in onCreate survive configuration changes, while views
 * are looked up again in onViewCreated. The receiver is registered in onActivityCreated and
 * unregistered through whichever of onDestroy or onDetach runs first, guarded by
 * receiverRegistered. The host activity must implement ScanListener.
 */
package com.lanrorex.wifimonitor.free;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanrorex.wifimonitor.free.utils.ResourceUtils;
import com.lanrorex.wifimonitor.free.utils.StyledSegment;
import com.lanrorex.wifimonitor.free.utils.StyledTextBuilder;
import com.lanrorex.wifimonitor.free.utils.WifiUtils;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WifiScanResultsFragment extends Fragment {
    private static final Comparator signalComparator = new RssiTextComparator();
    ListView resultsList;
    private RelativeLayout selectedContainer;
    WifiScanResultsAdapter adapter;
    Handler handler;
    ScanListener listener;
    /**
     * -1 means no list row is selected; clearSelection tests against this value.
     */
    int selectedPosition = -1;
    WifiNetwork selectedNetwork;

    /**
     * When true, updateDetails keeps the network's connected and available flags as they are
     * instead of clearing them first.
     */
    boolean suppressReset;
    /**
     * Volatile so that a write on one thread is seen by others, such as the thread started by
     * setScanning.
     */
    volatile boolean scanning;
    private TextView ssidLabel;
    private TextView rssiLabel;
    private TextView connectedLabel;
    private TextView outOfRangeLabel;
    private TextView bssidLabel;
    private TextView channelLabel;
    private TextView frequencyLabel;
    private TextView securityLabel;
    private TextView wpsLabel;
    private TextView linkSpeedLabel;
    private TextView serverIpLabel;
    private TextView gatewayLabel;
    private TextView netmaskLabel;
    private TextView dns1Label;
    private TextView leaseLimitLabel;
    private TextView dns2Label;
    EditText passwordField;
    private Button connectButton;
    private RssiChartView rssiChart;
    private View signalLevelContainer;
    private SignalStrengthView signalStrengthView;
    private CheckBox showPasswordCheck;
    CheckBox useSavedConfigCheck;
    /**
     * Captured from bssidLabel in onViewCreated; its default color is used for every value segment
     * in the details panel.
     */
    private ColorStateList defaultTextColors;
    private RelativeLayout connectedDetailsContainer;
    View connectContainer;
    private ImageView showConnectButton;

    int screenWidth;
    int screenHeight;
    View rootView;
    WifiScanReceiver scanReceiver;
    boolean hideOutOfRange;
    boolean ready;
    TextView wifiDisabledLabel;
    AdView adView;
    /**
     * Set on register and cleared on unregister, so onDestroy and onDetach together unregister the
     * receiver only once.
     */
    boolean receiverRegistered = false;

    private OutOfRangeToggleListener longClickListener = new OutOfRangeToggleListener(this);

    Handler.Callback scanMessageCallback = new ScanMessageHandler(this);

    /**
     * A fresh click listener bound to the given network replaces the old one on each call, so the
     * button always acts on the network last shown.
     */
    void setConnectButton(boolean connectNotDisconnect, WifiNetwork network) {
        if (connectNotDisconnect) {
            connectButton.setText("connect");
            connectButton.setOnClickListener(new ConnectClickListener(this, network));
            passwordField.setEnabled(true);
        } else {
            connectButton.setText("disconnect");
            connectButton.setOnClickListener(new ConnectedNetworkClickListener(this, network));
            passwordField.setEnabled(false);
        }
    }

    /**
     * Deselects by triggering the selected panel's own click listener; returns true only when a
     * row was selected.
     */
    public boolean clearSelection() {
        boolean result = false;
        if (selectedPosition != -1) {
            selectedContainer.performClick();
            result = true;
        }
        return result;
    }

    void updateDetails(WifiNetwork network) {
        int connectedFlag = 0; // 1 when the network is connected, else 0
        // Unless suppressReset is set, the connected and available flags are cleared here before
        // the branches below read them.
        if (!suppressReset) {
            if (network.isConnected()) network.setConnected(false);
            if (network.isInRange()) network.setAvailable(false);
        }

        // Three states pick the controls: connected shows only the disconnect button; in range
        // shows the password field, show-password box, connect button and, for saved networks, the
        // saved-config box; otherwise all four are hidden.
        if (network.isConnected()) {
            setConnectButton(false, network);
            connectedFlag = 1;
            passwordField.setVisibility(View.GONE);
            connectButton.setVisibility(View.VISIBLE);
            showPasswordCheck.setVisibility(View.GONE);
            useSavedConfigCheck.setVisibility(View.GONE);
        } else if (network.isInRange()) {
            passwordField.setVisibility(View.VISIBLE);
            connectButton.setVisibility(View.VISIBLE);
            showPasswordCheck.setVisibility(View.VISIBLE);
            if (network.isSaved()) {
                useSavedConfigCheck.setVisibility(View.VISIBLE);
            } else {
                useSavedConfigCheck.setVisibility(View.GONE);
            }
            setConnectButton(true, network);
        } else {
            passwordField.setVisibility(View.GONE);
            connectButton.setVisibility(View.GONE);
            showPasswordCheck.setVisibility(View.GONE);
            useSavedConfigCheck.setVisibility(View.GONE);
        }
        // An open network needs no password, so this overrides whatever the branch above showed,
        // in every state.
        if (!network.isSecured()) {
            passwordField.setVisibility(View.GONE);
            showPasswordCheck.setVisibility(View.GONE);
            useSavedConfigCheck.setVisibility(View.GONE);
        }

        // rightDetailsColor is the value color for every segment built below.
        int rightDetailsColor = defaultTextColors.getDefaultColor();
        ResourceUtils.getColor(R.color.color_text_accent, getActivity());

        signalStrengthView.setLevel(network.getSignalLevel());
        signalStrengthView.setVisibility(View.VISIBLE);

        ssidLabel.setText(network.getSsid());
        // Connected-only details come from the static WifiScanReceiver.currentConnection rather
        // than from network, so they show whatever connection the receiver last recorded.
        if (connectedFlag != 0) {
            connectedLabel.setTextColor(ResourceUtils.getColor(R.color.color_primary, getActivity()));
            connectedLabel.setText("connected");
            connectedLabel.setVisibility(View.VISIBLE);
            outOfRangeLabel.setVisibility(View.INVISIBLE);
            rssiLabel.setText(network.getRssiText());
            signalLevelContainer.setVisibility(View.VISIBLE);
            connectedDetailsContainer.setVisibility(View.VISIBLE);

            // Each label is built from one segment; slot 0 is replaced before each build, so each
            // label gets only its own value.
            StyledSegment[] segments = new StyledSegment[]{
                    new StyledSegment(WifiScanReceiver.currentConnection.getLinkSpeed(), rightDetailsColor, true)
            };

            linkSpeedLabel.setText(StyledTextBuilder.buildStyledText(segments, false), TextView.BufferType.SPANNABLE);

            segments[0] = new StyledSegment(WifiScanReceiver.currentConnection.getServerIp(), rightDetailsColor, true);
            serverIpLabel.setText(StyledTextBuilder.buildStyledText(segments, false), TextView.BufferType.SPANNABLE);

            segments[0] = new StyledSegment(WifiScanReceiver.currentConnection.getDns1Text(), rightDetailsColor, true);
            dns1Label.setText(StyledTextBuilder.buildStyledText(segments, false), TextView.BufferType.SPANNABLE);

            segments[0] = new StyledSegment(WifiScanReceiver.currentConnection.getDns2Text(), rightDetailsColor, true);
            dns2Label.setText(StyledTextBuilder.buildStyledText(segments, false), TextView.BufferType.SPANNABLE);

            segments[0] = new StyledSegment(WifiScanReceiver.currentConnection.getNetmaskText(), rightDetailsColor, true);
            netmaskLabel.setText(StyledTextBuilder.buildStyledText(segments, false), TextView.BufferType.SPANNABLE);

            segments[0] = new StyledSegment(WifiScanReceiver.currentConnection.getGatewayText(), rightDetailsColor, true);
            gatewayLabel.setText(StyledTextBuilder.buildStyledText(segments, false), TextView.BufferType.SPANNABLE);

            // The lease limit is formatted with Locale.US so its digits stay ASCII in any device
            // locale.
            segments[0] = new StyledSegment(String.format(Locale.US, "%d", WifiScanReceiver.currentConnection.getLeaseLimit()), rightDetailsColor, true);
            leaseLimitLabel.setText(StyledTextBuilder.buildStyledText(segments, false), TextView.BufferType.SPANNABLE);
        } else {
            connectedDetailsContainer.setVisibility(View.GONE);
            // Out of range: the signal widgets hide, the level is set to -1, and the red label
            // shows getLastSeen(), read as epoch milliseconds and formatted as month/day/year with
            // 24-hour time.
            if (!network.isInRange()) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
                String lastSeen = sdf.format(new Date(network.getLastSeen()));
                signalLevelContainer.setVisibility(View.GONE);
                signalStrengthView.setLevel(-1);
                signalStrengthView.setVisibility(View.GONE);
                connectedLabel.setVisibility(View.VISIBLE);
                connectedLabel.setTextColor(Color.RED);
                connectedLabel.setText("out of range");
                outOfRangeLabel.setText(String.format("last seen: %s", lastSeen));
                outOfRangeLabel.setVisibility(View.VISIBLE);
                rssiLabel.setText("");
            } else {
                signalLevelContainer.setVisibility(View.VISIBLE);
                rssiLabel.setText(network.getRssiText());
                connectedLabel.setVisibility(View.INVISIBLE);
                outOfRangeLabel.setVisibility(View.INVISIBLE);
            }
        }

        StyledSegment[] segments = new StyledSegment[]{
                new StyledSegment(network.getBssid(), rightDetailsColor, true)
        };

        bssidLabel.setText(StyledTextBuilder.buildStyledText(segments, false), TextView.BufferType.SPANNABLE);

        // getFrequency returns text, parsed by Integer.valueOf before WifiUtils converts it to a
        // channel; non-numeric text throws here.
        segments = new StyledSegment[]{
                new StyledSegment(
                        String.format(Locale.US, "%d", WifiUtils.frequencyToChannel(Integer.valueOf(network.getFrequency()))),
                        rightDetailsColor,
                        true
                )
        };
        channelLabel.setText(StyledTextBuilder.buildStyledText(segments, false), TextView.BufferType.SPANNABLE);

        // The unit is appended to the raw frequency text, so "2412" shows as "2412 mHz".
        segments = new StyledSegment[]{
                new StyledSegment(network.getFrequency(), rightDetailsColor, true),
                new StyledSegment(" mHz", rightDetailsColor, true)
        };
        frequencyLabel.setText(StyledTextBuilder.buildStyledText(segments, false), TextView.BufferType.SPANNABLE);

        if (network.isSecured()) {
            // Flags are joined in a fixed order, each after the first with a leading space, so WPA
            // plus WPA2 gives "wpa wpa2" while WPA2 alone gives " wpa2".
            String sourceText = (network.isWpaPsk() ? "wpa" : "") +
                    (network.isWpa2() ? " wpa2" : "") +
                    (network.isEap() ? " eap" : "") +
                    (network.isWep() ? " wep" : "");
            segments = new StyledSegment[]{
                    new StyledSegment(sourceText, rightDetailsColor, true)
            };
            securityLabel.setText(StyledTextBuilder.buildStyledText(segments, false), TextView.BufferType.SPANNABLE);
        } else {
            segments = new StyledSegment[]{
                    new StyledSegment("unsecured ", rightDetailsColor, true)
            };
            securityLabel.setText(StyledTextBuilder.buildStyledText(segments, false), TextView.BufferType.SPANNABLE);
        }

        // Renders "(wps) is enabled" or "(wps) is disabled"; the bracket parts use the
        // two-argument constructor, "wps" and the state the three-argument form with true.
        segments = new StyledSegment[]{
                new StyledSegment("(", rightDetailsColor),
                new StyledSegment("wps", rightDetailsColor, true),
                new StyledSegment(") is ", rightDetailsColor),
                new StyledSegment((network.isWps() ? "enabled" : "disabled"), rightDetailsColor, true)
        };
        wpsLabel.setText(StyledTextBuilder.buildStyledText(segments, false), TextView.BufferType.SPANNABLE);

        // The chart is cleared before the history is replayed, so switching networks never mixes
        // two histories.
        rssiChart.clearSamples();
        for (Integer num : (List<Integer>) network.getHistory())
            rssiChart.addSample(num);

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A retained fragment is not recreated on rotation, so onCreate and everything it builds
        // run only once per fragment.
        setRetainInstance(true);
        Point point = new Point();
        // The screen size is read once here, so after a rotation screenWidth and screenHeight
        // still hold the size at creation.
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);

        screenWidth = point.x;
        screenHeight = point.y;
        // Handler(Callback) binds to the looper of the thread running onCreate, the main thread,
        // so scanMessageCallback runs there.
        handler = new Handler(scanMessageCallback);
        scanReceiver = new WifiScanReceiver(handler);
        adapter = new WifiScanResultsAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle bundle) {
        rootView = inflater.inflate(R.layout.fragment_wifi_scan_results, parent, false);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(this));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        resultsList = (ListView) view.findViewById(R.id.scan_results);
        resultsList.setEmptyView(view.findViewById(R.id.empty));
        resultsList.setAdapter(adapter);
        resultsList.setOnItemClickListener(new NetworkItemClickListener(this, view));
        resultsList.setOnItemLongClickListener(longClickListener);


        selectedContainer = (RelativeLayout) view.findViewById(R.id.selected_container);
        selectedContainer.setOnClickListener(new ResetPositionClickListener(this));

        ssidLabel = (TextView) view.findViewById(R.id.ssid_label);
        connectedLabel = (TextView) view.findViewById(R.id.connected_label);
        outOfRangeLabel = (TextView) view.findViewById(R.id.out_of_range_label);
        bssidLabel = (TextView) view.findViewById(R.id.bssid);
        channelLabel = (TextView) view.findViewById(R.id.channel);
        frequencyLabel = (TextView) view.findViewById(R.id.frequency);
        securityLabel = (TextView) view.findViewById(R.id.security);
        wpsLabel = (TextView) view.findViewById(R.id.wps);
        rssiLabel = (TextView) view.findViewById(R.id.selected_wifi_rssi);
        signalLevelContainer = view.findViewById(R.id.selected_wifi_signal_level_container);
        signalStrengthView = (SignalStrengthView) view.findViewById(R.id.selected_wifi_signal_level);
        linkSpeedLabel = (TextView) view.findViewById(R.id.link_speed);
        serverIpLabel = (TextView) view.findViewById(R.id.server_ip);
        dns1Label = (TextView) view.findViewById(R.id.dns1_ip);
        dns2Label = (TextView) view.findViewById(R.id.dns2_ip);
        netmaskLabel = (TextView) view.findViewById(R.id.netmask);
        gatewayLabel = (TextView) view.findViewById(R.id.gateway_ip);
        leaseLimitLabel = (TextView) view.findViewById(R.id.lease_limit);

        connectedDetailsContainer = (RelativeLayout) view.findViewById(R.id.connected_details_container);
        passwordField = (EditText) view.findViewById(R.id.password);
        connectButton = (Button) view.findViewById(R.id.connect);
        showPasswordCheck = (CheckBox) view.findViewById(R.id.show_password);
        showPasswordCheck.setOnCheckedChangeListener(new PasswordVisibilityListener(this));

        useSavedConfigCheck = (CheckBox) view.findViewById(R.id.use_saved_wifi_config);
        // The default colors are taken here, before updateDetails recolors any label.
        defaultTextColors = bssidLabel.getTextColors();
        // The connect controls start hidden until updateDetails decides which ones to show.
        passwordField.setVisibility(View.GONE);
        connectButton.setVisibility(View.GONE);
        showPasswordCheck.setVisibility(View.GONE);
        useSavedConfigCheck.setVisibility(View.GONE);
        wifiDisabledLabel = (TextView) view.findViewById(R.id.wifi_disabled);

        // MainActivity.wifiManager must already be set when the view is created; the label shows
        // Wi-Fi state only as of this moment.
        if (MainActivity.wifiManager.isWifiEnabled()) {
            wifiDisabledLabel.setVisibility(View.GONE);
        } else {
            wifiDisabledLabel.setVisibility(View.VISIBLE);
        }

        adView = (AdView) rootView.findViewById(R.id.wifi_scan_results_ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        rssiChart = (RssiChartView) view.findViewById(R.id.rssi_graph);

        connectContainer = view.findViewById(R.id.connect_container);
        showConnectButton = (ImageView) view.findViewById(R.id.show_connect_container);
        showConnectButton.setOnClickListener(new FilterPanelToggleListener(this));
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Registration waits until the activity exists because getActivity() supplies the context;
        // scanning starts right after.
        registerScanReceiver(true);
        setScanning(true);
    }

    /**
     * true registers for five WifiManager broadcasts; false clears receiverRegistered and
     * scanning, then unregisters.
     */
    private void registerScanReceiver(boolean startNotStop) {
        if (startNotStop) {
            receiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            getActivity().registerReceiver(scanReceiver, intentFilter);
        } else {
            receiverRegistered = false;
            scanning = false;
            if (scanReceiver != null) getActivity().unregisterReceiver(scanReceiver);
        }
    }

    /**
     * Each call with true starts another polling thread; the scanning flag is cleared only through
     * registerScanReceiver(false).
     */
    void setScanning(boolean flag) {
        if (flag) {
            scanning = true;
            (new Thread(new ScanPollRunnable(this))).start();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a ScanListener fails at attach time with a RuntimeException.
        if (context instanceof ScanListener)
            listener = (ScanListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ScanListener)
            listener = (ScanListener) activity;
        else
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy(); onDetach checks the same flag
        // afterwards and finds it already cleared.
        if (receiverRegistered) registerScanReceiver(false);
        setScanning(false);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (receiverRegistered) registerScanReceiver(false);
        // Clearing listener drops the fragment's reference to the host activity.
        listener = null;
    }
}
