/*
 * Robolectric tests of the smaller screens: the two-page setup intro and its buttons, the app
 * detail screen for an installed and a missing package, and the settings screen's version, reset
 * and library list. openChild and click are shared helpers, and InstallAlertTest also uses
 * openChild to reach the alerts screen.
 */
package com.zaltevel.permissionswatchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Preferences.getInstance(app).killInstance();
    }

    @Test
    public void setupPagesSwitchButtonsAndDoneCloses() {
        ActivityController<SetupActivity> controller = Robolectric.buildActivity(SetupActivity.class).setup();
        SetupActivity setup = controller.get();
        Button back = (Button) setup.findViewById(R.id.back);
        Button next = (Button) setup.findViewById(R.id.next);
        // Page 0 labels the buttons Skip and Next; page 1 labels them Back and Done.
        assertEquals("Skip", back.getText().toString());
        assertEquals("Next", next.getText().toString());

        next.performClick();
        assertEquals(1, setup.vpIntroContainer.getCurrentItem());
        assertEquals("Back", back.getText().toString());
        assertEquals("Done", next.getText().toString());

        back.performClick();
        assertEquals(0, setup.vpIntroContainer.getCurrentItem());
        assertEquals("Skip", back.getText().toString());
        assertEquals("Next", next.getText().toString());

        next.performClick();
        // The first click moves to page 1, and the second, now labeled Done, finishes the
        // activity.
        next.performClick();
        assertTrue(setup.isFinishing());

        // Closed before the pages' animations start: they must not run on the destroyed views.
        controller.pause().stop().destroy();
        // Advancing the looper by a second runs any pending animation callbacks, and the test
        // passes only if none of them throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void appDetailListsPermissionsOrSaysNotInstalled() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.online";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // loadLabel returns this label, which becomes the action bar title.
        info.applicationInfo.nonLocalizedLabel = "Online App";
        info.requestedPermissions = new String[] {"android.permission.INTERNET", "android.permission.CAMERA"};
        shadowOf(app.getPackageManager()).installPackage(info);

        CheeseDetailActivity detail = detail("com.example.online");
        assertEquals("Online App", detail.getSupportActionBar().getTitle().toString());
        assertEquals("android.permission.INTERNET\nandroid.permission.CAMERA\n",
                ((TextView) detail.findViewById(R.id.tvPermissions)).getText().toString());

        // The text is formatted from detail_not_installed with the package name, because that
        // package was never installed here.
        assertEquals("com.example.missing is not installed.",
                ((TextView) detail("com.example.missing").findViewById(R.id.tvPermissions)).getText().toString());
    }

    private CheeseDetailActivity detail(String packageName) {
        Intent intent = new Intent(app, CheeseDetailActivity.class)
                .putExtra(CheeseDetailActivity.EXTRA_PACKAGE_NAME, packageName);
        // setup() runs through resume, so onCreate has already filled the title and the text.
        return Robolectric.buildActivity(CheeseDetailActivity.class, intent).setup().get();
    }

    static PreferenceFragmentCompat openChild(String child, String tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailContainerActivity.class)
                .putExtra(DetailContainerActivity.EXTRA_KEY_CHILD, child);
        DetailContainerActivity container =
                Robolectric.buildActivity(DetailContainerActivity.class, intent).setup().get();
        // Returns null when the container holds no fragment under that tag for the given child.
        return (PreferenceFragmentCompat) container.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void click(Preference preference) {
        // Calls the attached listener directly, skipping the preference's own click handling; a
        // preference with no listener throws NullPointerException here.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    @Test
    public void settingsShowVersionAndResetRestoresDefaults() {
        Preferences preferences = Preferences.getInstance(app);
        // Alerts are disabled before settings open, so the reset has a non-default value to
        // restore.
        preferences.setAlertsEnabled(false);
        PreferenceFragmentCompat settings = openChild(DetailContainerActivity.EXTRA_SETTINGS,
                DetailContainerActivity.FRAGMENT_TAG_SETTINGS);
        // The summary is whatever Util.getVersionName returns, and 1.1 is the value this build
        // expects.
        assertEquals("1.1", settings.findPreference(SettingsFragment.PREF_KEY_VERSION).getSummary().toString());

        click(settings.findPreference(SettingsFragment.PREF_KEY_RESET));
        assertTrue(preferences.getAlertsEnabled());
        assertEquals("1", preferences.getAlertPriority());
    }

    @Test
    public void openSourceLibrariesAreListed() {
        PreferenceFragmentCompat settings = openChild(DetailContainerActivity.EXTRA_SETTINGS,
                DetailContainerActivity.FRAGMENT_TAG_SETTINGS);
        click(settings.findPreference(SettingsFragment.PREF_KEY_LIBRARIES));
        // The click must start LibActivity rather than the library's own activity, because
        // SettingsFragment retargets the intent.
        Intent libraries = shadowOf(app).getNextStartedActivity();
        assertEquals(LibActivity.class.getName(), libraries.getComponent().getClassName());

        LibActivity activity = Robolectric.buildActivity(LibActivity.class, libraries).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(com.mikepenz.aboutlibraries.R.id.cardListView);
        // Building LibActivity from that intent must fill the list with more than one row.
        assertTrue(list.getAdapter().getItemCount() > 1);
    }
}
