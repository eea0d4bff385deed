/*
 * Reads the app's own version name from the package manager and returns "1.0" only if the lookup
 * throws NameNotFoundException. A manifest without a versionName yields null.
 */
package com.zaltevel.permissionswatchdog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Utility methods.
 */
public class Util {
    private static final String TAG = "Util";


    public static String getVersionName(Context context){
        String versionName = "1.0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e){

        }
        return versionName;
    }

}
