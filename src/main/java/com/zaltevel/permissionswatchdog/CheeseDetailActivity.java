/*
 * Shows one package's requested permissions. The package name arrives in an intent extra, and
 * PackageManager supplies the app's label for the action bar title and the permission names for
 * the text. A package that is not installed gets a message instead, and Up just finishes the
 * activity.
 */
package com.zaltevel.permissionswatchdog;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows an app's name and the permissions it requests.
 */
public class CheeseDetailActivity extends ActionBarActivity {

    /**
     * The install alert and the popup's expand button both put the package name under this key, as
     * the tests check.
     */
    public static final String EXTRA_PACKAGE_NAME = "com.android.settings.ApplicationPkgName";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cheese_detail_activity);

        // Configure ActionBar
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_back);
        ab.setDisplayHomeAsUpEnabled(true);

        String packageName = getIntent().getStringExtra(EXTRA_PACKAGE_NAME);
        TextView tvPermissions = (TextView) findViewById(R.id.tvPermissions);
        PackageManager pm = getPackageManager();
        try {
            // GET_PERMISSIONS is what fills requestedPermissions.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            ab.setTitle(packageInfo.applicationInfo.loadLabel(pm));
            StringBuilder permissions = new StringBuilder();
            // The array is null when the app requests nothing, which gives an empty text. INTERNET
            // and CAMERA give each name followed by a newline, the trailing one included.
            if (packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    permissions.append(permission).append("\n");
                }
            }
            tvPermissions.setText(permissions);
        } catch (PackageManager.NameNotFoundException e) {
            // The title keeps its default, and the text reads, for example, com.example.missing is
            // not installed.
            tvPermissions.setText(getString(R.string.detail_not_installed, packageName));
        }
    }
}
