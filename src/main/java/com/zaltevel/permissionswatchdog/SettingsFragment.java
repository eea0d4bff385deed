/*
 * Settings screen built from XML. After inflating, it looks up three preferences by key: one shows
 * the version name as its summary, and the other two get click actions for the library list and
 * for the reset.
 */
package com.zaltevel.permissionswatchdog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.mikepenz.aboutlibraries.LibsBuilder;

/**
 * The app's version, its open-source libraries, and a reset of all settings.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    public static final String PREF_KEY_VERSION = "settings_version";
    public static final String PREF_KEY_LIBRARIES = "settings_libraries";
    public static final String PREF_KEY_RESET = "settings_reset";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings);

        // findPreference needs the XML added first, and gives null for a key the XML lacks.
        findPreference(PREF_KEY_VERSION).setSummary(Util.getVersionName(getActivity()));

        findPreference(PREF_KEY_LIBRARIES).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent libraries = new LibsBuilder()
                        .withActivityTitle(getString(R.string.settings_libraries))
                        .intent(getActivity());
                // The builder's intent is retargeted so that LibActivity hosts the list;
                // ScreensTest checks the started component.
                libraries.setClass(getActivity(), LibActivity.class);
                startActivity(libraries);
                return true;
            }
        });

        findPreference(PREF_KEY_RESET).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Clears every stored value, so later reads fall back to defaults, which
                // ScreensTest expects to be alerts enabled and priority 1.
                Preferences.getInstance(getActivity()).clearAllPreferences();
                return true;
            }
        });
    }
}
