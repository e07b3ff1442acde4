/*
 * Switches the fragment's password field between plain and masked text as the show-password
 * checkbox changes.
 */
package com.lanrorex.wifimonitor.free;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final WifiScanResultsFragment f;

    PasswordVisibilityListener(WifiScanResultsFragment wifiScanResultsFragment) {
        f = wifiScanResultsFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            f.passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            f.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Changing the input type can move the cursor, so it is placed back after the last
        // character.
        f.passwordField.setSelection(f.passwordField.length());
    }
}
