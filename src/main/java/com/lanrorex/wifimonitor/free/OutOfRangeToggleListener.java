package com.lanrorex.wifimonitor.free;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * A long press on a row of the scan list flips f.hideOutOfRange. The toast says the change takes
 * effect on the next pass, not at once. Returning true consumes the long press.
 */
class OutOfRangeToggleListener implements View.OnLongClickListener, AdapterView.OnItemLongClickListener {
    final WifiScanResultsFragment f;

    OutOfRangeToggleListener(WifiScanResultsFragment wifiScanResultsFragment) {
        f = wifiScanResultsFragment;
    }

    @Override
    public boolean onLongClick(View v) {
        f.hideOutOfRange = !f.hideOutOfRange;
        if(f.hideOutOfRange) {
            Toast.makeText(f.getActivity(), "hiding out of range results on next pass", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(f.getActivity(), "showing out of range results on next pass", Toast.LENGTH_LONG).show();
        }
        return true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return onLongClick(view);
    }
}
