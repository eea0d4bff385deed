/*
 * Tests the install alert end to end under Robolectric. install() registers a fake package with
 * the shadow PackageManager, checks that the manifest routes ACTION_PACKAGE_ADDED to
 * PackageAddedIntentReceiver, calls that receiver, and returns what was posted under notification
 * id 12001, or null. The tests check which installs raise the alert, how it looks, where a tap
 * leads, and how the alerts screen changes it.
 */
package com.zaltevel.permissionswatchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallAlertTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Preferences is reached through a static getInstance while Robolectric gives each test a
        // new Application, so killInstance runs after every test.
        Preferences.getInstance(app).killInstance();
    }

    /** Installs a package and delivers ACTION_PACKAGE_ADDED to the receiver the manifest names. */
    static Notification install(Application app, String packageName, boolean replacing, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = permissions;
        shadowOf(app.getPackageManager()).installPackage(info);

        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        // EXTRA_REPLACING set to true marks an update, which must not alert.
        added.putExtra(Intent.EXTRA_REPLACING, replacing);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        // Fails unless exactly one manifest receiver, PackageAddedIntentReceiver, matches the
        // broadcast; onReceive is then called directly on a new instance.
        assertEquals(1, receivers.size());
        assertEquals(PackageAddedIntentReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new PackageAddedIntentReceiver().onReceive(app, added);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when nothing was posted under that id. A notification left by an earlier install in
        // the same test would still be returned here.
        return shadowOf(manager).getNotification(12001);
    }

    @Test
    public void appAskingForInternetRaisesAlertThatOpensItsDetails() {
        Notification alert = install(app, "com.example.online", false, "android.permission.INTERNET");

        assertNotNull(alert);
        assertEquals(app.getString(R.string.notification_title),
                shadowOf(alert).getContentTitle().toString());
        assertEquals(Notification.PRIORITY_MAX, alert.priority);
        // The mask checks that the vibrate bit is set without requiring the other default bits.
        assertEquals(Notification.DEFAULT_VIBRATE, alert.defaults & Notification.DEFAULT_VIBRATE);
        Intent tap = shadowOf(alert.contentIntent).getSavedIntent();
        assertEquals(CheeseDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("com.example.online", tap.getStringExtra(CheeseDetailActivity.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void noAlertWithoutInternetOrForAnUpdate() {
        assertNull(install(app, "com.example.offline", false, "android.permission.CAMERA"));
        // CAMERA alone raises nothing, and neither does an update, even one asking for INTERNET.
        assertNull(install(app, "com.example.updated", true, "android.permission.INTERNET"));
    }

    @Test
    public void manageAlertsScreenChangesWhatTheAlertDoes() {
        PreferenceFragmentCompat manageAlerts = ScreensTest.openChild(DetailContainerActivity.EXTRA_MANAGE_ALERTS,
                DetailContainerActivity.FRAGMENT_TAG_MANAGE_ALERTS);
        CheckBoxPreference alerts = (CheckBoxPreference) manageAlerts.findPreference(Preferences.PREF_KEY_ALERTS_ENABLED);
        ListPreference priority = (ListPreference) manageAlerts.findPreference(Preferences.PREF_KEY_ALERT_PRIORITY);
        assertEquals(true, alerts.isChecked());
        // These are the defaults, alerts on and priority 1, which give the maximum priority with
        // vibration seen in the first test.
        assertEquals("1", priority.getValue());

        // Priority 3 lowers the alert to PRIORITY_DEFAULT and drops vibration.
        priority.setValue("3");
        Notification silent = install(app, "com.example.silent", false, "android.permission.INTERNET");
        assertEquals(Notification.PRIORITY_DEFAULT, silent.priority);
        assertEquals(0, silent.defaults & Notification.DEFAULT_VIBRATE);

        alerts.setChecked(false);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without cancelling, the silent alert would still sit under the same id, and the null
        // check below could not show that nothing new was posted.
        manager.cancelAll();
        assertNull(install(app, "com.example.muted", false, "android.permission.INTERNET"));
    }
}
