/*
 * Inflates the alert preferences from XML; their widgets write shared preferences directly, which
 * the install receiver then reads, as InstallAlertTest checks.
 */
package com.zaltevel.permissionswatchdog;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * Alerts on or off and their priority, stored under Preferences' keys.
 */
public class ManageAlertsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.manage_alerts);
    }
}
