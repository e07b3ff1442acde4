/*
 * Shows the Wi-Fi networks held in WifiScanReceiver.networks. loadNewResults copies them into this
 * adapter's own list, sorted by RSSI text; getView draws each row's SSID, lock icon, channel and
 * signal, and resetFlags clears selection and highlight on all networks.
 */
package com.lanrorex.wifimonitor.free;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrorex.wifimonitor.free.utils.ResourceUtils;
import com.lanrorex.wifimonitor.free.utils.WifiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Rows come only from loadNewResults. Networks are appended here and removed only while
 * out-of-range results are hidden.
 */
public class WifiScanResultsAdapter extends BaseAdapter {
    /**
     * Static, so one comparator of each kind is shared by every adapter instance.
     */
    private static final Comparator rssiComparator = new RssiComparator();
    private static final Comparator ssidComparator = new ScanResultSsidComparator();
    /**
     * Holds the same WifiNetwork objects as the receiver's list, so flag changes on a network
     * appear here after notifyDataSetChanged.
     */
    private List results = new ArrayList();
    /**
     * Set from the fragment's out-of-range toggle before each pass of loadNewResults.
     */
    boolean hideOutOfRange;

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
     */
    public WifiNetwork getResult(int position) {
        return (WifiNetwork) this.results.get(position);
    }

    public int getCount() {
        return this.results.size();
    }

    public Object getItem(int position) {
        return getResult(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ScanResultViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wifi_scan_result_list_item, viewGroup, false);
            holder = new ScanResultViewHolder();
            holder.ssidLabel = (TextView) convertView.findViewById(R.id.ssid_label);
            holder.rssiLabel = (TextView) convertView.findViewById(R.id.rssi_label);
            holder.securedIcon = (ImageView) convertView.findViewById(R.id.secured_icon);
            holder.signalLevel = (SignalStrengthView) convertView.findViewById(R.id.signal_level);
            holder.channelLabel = (TextView) convertView.findViewById(R.id.channel_label);
            convertView.setTag(holder);
        } else {
            holder = (ScanResultViewHolder) convertView.getTag();
        }
        WifiNetwork network = (WifiNetwork) this.results.get(position);
        holder.ssidLabel.setText(network.getSsid());
        // GONE, not INVISIBLE, so the lock icon takes no space on unsecured rows.
        holder.securedIcon.setVisibility(network.isSecured() ? View.VISIBLE : View.GONE);
        holder.securedIcon.setColorFilter(ResourceUtils.getColor(R.color.color_primary_dark, viewGroup.getContext()), PorterDuff.Mode.SRC_ATOP);
        // The frequency is stored as text and parsed here, so a non-numeric value throws
        // NumberFormatException; Locale.US keeps the channel digits ASCII whatever the device
        // locale.
        holder.channelLabel.setText(String.format(Locale.US, "ch %d", WifiUtils.frequencyToChannel(Integer.parseInt(network.getFrequency()))));
        if (network.isInRange()) {
            // The level is written only when it differs from the value a recycled row already
            // shows.
            if (holder.signalLevel.getLevel() != network.getSignalLevel()) {
                holder.signalLevel.setLevel(network.getSignalLevel());
            }
            holder.signalLevel.setVisibility(View.VISIBLE);
            holder.rssiLabel.setText(network.getRssiText());
            if (network.isConnected()) {
                // Only the connected network is shown bold.
                holder.ssidLabel.setTypeface(holder.ssidLabel.getTypeface(), Typeface.BOLD);
            } else if (holder.ssidLabel.getTypeface().isBold()) {
                holder.ssidLabel.setTypeface(Typeface.create(holder.ssidLabel.getTypeface(), Typeface.NORMAL));
            }
        } else {
            // Out-of-range rows drop the RSSI text, reset the level to -1, hide the strength view
            // and unbold the name, undoing what an in-range binding may have left on a recycled
            // row.
            holder.rssiLabel.setText("");
            if (holder.signalLevel.getLevel() != -1) {
                holder.signalLevel.setLevel(-1);
            }
            holder.signalLevel.setVisibility(View.GONE);
            if (holder.ssidLabel.getTypeface().isBold()) {
                holder.ssidLabel.setTypeface(Typeface.create(holder.ssidLabel.getTypeface(), Typeface.NORMAL));
            }
        }
        return convertView;
    }

    public void loadNewResults() {
        // With no networks, the current rows are kept and the list is only refreshed.
        if (!WifiScanReceiver.networks.isEmpty()) {
            for (WifiNetwork network : (List<WifiNetwork>) WifiScanReceiver.networks) {
                // The new-result flag is consumed here, so this path adds a network once for each
                // time the flag is set.
                if (network.isNewResult()) {
                    this.results.add(network);
                    network.setNewResult(false);
                }
                // Hidden out-of-range networks leave the list, and return once shown or back in range.
                if (hideOutOfRange && !network.isInRange()) this.results.remove(network);
                else if (!this.results.contains(network)) this.results.add(network);
            }
            // The list is sorted after every pass, ascending by RSSI text, so positions can change
            // between calls.
            Collections.sort(this.results, rssiComparator);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the flags on every receiver network, including any not currently listed, then
     * refreshes the list.
     */
    public void resetFlags() {
        Iterator it = WifiScanReceiver.networks.iterator();
        while (it.hasNext()) {
            WifiNetwork network = (WifiNetwork) it.next();
            network.setSelected(false);
            network.setHighlighted(false);
        }
        notifyDataSetChanged();
    }
}
