/*
 * Hosts the data transfer screen: it inflates its layout, finds the DataGraphView and the received
 * and sent text labels, and attaches a click listener to the graph and a global layout listener to
 * the root. Messages for the fragment arrive through a Handler built in onCreate on
 * DataTransferMessageHandler. The host context must implement Observer or onAttach throws. Because
 * the instance is retained across configuration changes, onCreate and onDestroy run once while
 * views may be rebuilt several times. onDestroy stops the graph, removes the handler from
 * WifiMonitorService and stops that service.
 */
package com.lanrorex.wifimonitor.free;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DataTransferFragment extends Fragment {
    // Layout objects
    View rootView;
    TextView txFormattedLabel, rxFormattedLabel;
    TextView txMegabytesLabel, rxMegabytesLabel;
    DataGraphView graphView;

    // Message handler stuff
    Handler.Callback callback = new DataTransferMessageHandler(this);
    Handler handler;
    int messageCount;

    /**
     * Cleared in onDestroyView, when the current views stop being valid.
     */
    boolean ready = false;
    boolean active;

    int screenWidth, screenHeight;
    boolean portrait;
    int previousHeight;
    View graphContainer;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;

    private Observer listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both params stay null.
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }

        handler = new Handler(callback);
        // Keeps this instance, its handler and its fields across activity recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_data_transfer, container, false);
        graphContainer = rootView;

        // A new listener is registered on each view creation, because each recreated view has its
        // own tree observer.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new DataTransferLayoutListener(this));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ready = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Throws ClassCastException if the layout id refers to a view of another type.
        graphView = (DataGraphView) view.findViewById(R.id.fragment_data_transfer_data_transfer_graph);
        graphView.setOnClickListener(new GraphExpandClickListener(this));

        rxMegabytesLabel = (TextView) view.findViewById(R.id.fragment_data_transfer_rx_megabytes);
        rxFormattedLabel = (TextView) view.findViewById(R.id.fragment_data_transfer_rx_formattedbytes);
        // Formatted labels start blank until an update writes them.
        rxFormattedLabel.setText("");

        txMegabytesLabel = (TextView) view.findViewById(R.id.fragment_data_transfer_tx_megabytes);
        txFormattedLabel = (TextView) view.findViewById(R.id.fragment_data_transfer_tx_formattedbytes);
        txFormattedLabel.setText("");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only Observer hosts are accepted; any other context fails fast here during attach.
        if (context instanceof Observer) {
            listener = (Observer) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops graph, messages and the monitor service once the fragment is destroyed
        graphView.setGraphRunning(false);
        WifiMonitorService.clearHandler(handler);
        // Stops the service for the whole app, not just for this fragment's updates.
        getActivity().stopService(new Intent(getActivity(), WifiMonitorService.class));
    }
}
