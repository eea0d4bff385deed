/*
 * Reacts to install broadcasts. For a newly added package, it takes the package name from the
 * intent's data URI and asks AsyncServiceApi to check its permissions and possibly raise an alert.
 */
package com.zaltevel.permissionswatchdog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class PackageAddedIntentReceiver extends BroadcastReceiver {
    private static final String TAG = "PAIReceiver";

    public PackageAddedIntentReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "PAIReceiver: " + intent.getAction());
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) || intent.getAction().equals(Intent.ACTION_PACKAGE_INSTALL) ){
            // EXTRA_REPLACING is true when an installed app is being updated; those updates are
            // skipped so that only first installs are checked.
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if(!replacing) {
                Uri data = intent.getData();
                // The data URI has the form package:<name>, so the scheme-specific part is the
                // package name itself.
                String packageName = data.getEncodedSchemeSpecificPart();
                Log.i(TAG, "PACKAGE ADDED: " + packageName);

                // Get Permissions
                AsyncServiceApi.instance().getPermissions(context, packageName);
            }
        }
    }

}
