/*
 * Shows TCP connections in two lists, one bound to TcpConnectionsAdapter and one of apps bound to
 * AppConnectionsAdapter, with a detail panel for a selected app and an ad banner. Because the
 * instance is retained, onCreate runs once: it builds the adapters and a Handler that routes
 * messages to TcpConnectionsHandler, and it starts a worker thread running ConnectionPollingTask.
 * onCreateView and onViewCreated run each time the view is rebuilt, inflating the layout and
 * wiring listeners for clearing, sorting, opening and closing details. Each helper class is given
 * this fragment and shares its package-private fields.
 */
package com.lanrorex.wifimonitor.free;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanrorex.wifimonitor.free.utils.AppInfoStore;
import com.lanrorex.wifimonitor.free.utils.ConnectionMonitor;

public class TcpConnectionsFragment extends Fragment {
    /**
     * Messages are handled by this callback, which is built with the fragment so it can reach its
     * fields; the Handler made in onCreate wraps it.
     */
    Handler.Callback callback = new TcpConnectionsHandler(this);
    private MonitorCallback listener;
    private View.OnClickListener clearAllListener = new ClearClickListener(this);
    private View.OnClickListener sortListener = new ButtonClickListener(this);
    private View.OnClickListener iconClickListener = new CloseDetailListener(this);
    TcpConnectionsAdapter interfaceAdapter;
    AppConnectionsAdapter appsAdapter;
    ListView appsList;
    View rootView;
    private LinearLayout menu;
    /**
     * Index of the app whose detail is shown; -1 means none, and clearSelection tests for it.
     */
    int selectedIndex = -1;
    TextView appName;
    ImageView appIcon;
    LinearLayout appIconContainer;
    AppInfoStore appInfoStore;

    private AdView adView;
    private Thread worker;
    int filterMode;
    int sortMode;
    Handler handler;
    boolean running;
    boolean layoutReady;
    int screenWidth, screenHeight;
    boolean landscape;
    int panelWidth;
    boolean loading = false;
    boolean pendingSelect = false;
    ConnectionMonitor connectionMonitor;


    public TcpConnectionsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Retaining the fragment keeps the adapters, handler and worker thread across
        // configuration changes, so only the views are rebuilt and the thread is started once.
        setRetainInstance(true);

        appInfoStore = new AppInfoStore(getActivity());



        // The Handler is created on the main thread, so the callback runs there. It must exist
        // before it is handed to appInfoStore on the next lines.
        handler = new Handler(callback);
        interfaceAdapter = new TcpConnectionsAdapter();
        appsAdapter = new AppConnectionsAdapter();
        appInfoStore.setHandler(handler);

        running = true;

        // The task receives the fragment; onCreateView and onViewCreated never start another
        // thread.
        worker = new Thread(new ConnectionPollingTask(this));
        worker.start();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_tcp_connections, container, false);
        // The listener, which is given the fragment, fires whenever the view tree's layout
        // changes, once measured sizes are available.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new FragmentLayoutListener(this));

        menu = (LinearLayout) rootView.findViewById(R.id.tcp_connections_menu);

        final TextView clearAll = (TextView) rootView.findViewById(R.id.tcp_connections_clear_all);
        clearAll.setOnClickListener(clearAllListener);

        appName = (TextView) rootView.findViewById(R.id.app_name);
        appIcon = (ImageView) rootView.findViewById(R.id.app_icon);
        appIconContainer = (LinearLayout) rootView.findViewById(R.id.app_icon_container);
        appIconContainer.setOnClickListener(iconClickListener);

        /* these only need to be set once */
        final LinearLayout localHeader = (LinearLayout) rootView.findViewById(R.id.local);
        final LinearLayout remoteHeader = (LinearLayout) rootView.findViewById(R.id.remote);
        final TextView connectionState = (TextView) rootView.findViewById(R.id.connection_state);
        final ImageView statusIcon = (ImageView) rootView.findViewById(R.id.status_icon);
        final TextView lastActivity = (TextView) rootView.findViewById(R.id.last_activity);

        // All four headers share sortListener, which receives the clicked view.
        localHeader.setOnClickListener(sortListener);
        remoteHeader.setOnClickListener(sortListener);
        statusIcon.setOnClickListener(sortListener);
        lastActivity.setOnClickListener(sortListener);



        return rootView;
    }


    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapters belong to the retained fragment, so binding them to the freshly inflated
        // lists keeps their data across view rebuilds.
        final ListView interfaceConnections = (ListView) rootView.findViewById(R.id.interface_connections_list);
        interfaceConnections.setAdapter(interfaceAdapter);

        appsList = (ListView) rootView.findViewById(R.id.apps_connections_list);
        appsList.setAdapter(appsAdapter);
        appsList.setOnItemClickListener(new ShowDetailListener(this));


        menu = (LinearLayout) rootView.findViewById(R.id.tcp_connections_menu);
        final TextView clearAll = (TextView) rootView.findViewById(R.id.tcp_connections_clear_all);
        clearAll.setOnClickListener(clearAllListener);

        adView = (AdView) rootView.findViewById(R.id.tcp_connections_ad_view);
        // A new ad request is made each time the view is created.
        adView.loadAd(new AdRequest.Builder().build());
    }

    // Closes the detail view if an app is selected; returns whether it did
    public boolean clearSelection() {
        boolean cleared = false;
        if(selectedIndex != -1) {
            // performClick runs iconClickListener, so closing from code takes the same path as a
            // tap on the icon.
            appIconContainer.performClick();
            cleared = true;
        }

        return cleared;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement MonitorCallback; any other host fails here at attach
        // time with a RuntimeException.
        if (context instanceof MonitorCallback) {
            listener = (MonitorCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The reference is dropped so the retained fragment does not keep the old activity after
        // detaching.
        listener = null;
    }



}
