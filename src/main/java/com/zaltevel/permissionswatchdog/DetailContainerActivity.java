/*
 * Hosts one of two screens, the alert management fragment or the settings fragment. The choice
 * comes from the EXTRA_KEY_CHILD string extra of the launching intent, whose value is expected to
 * be EXTRA_MANAGE_ALERTS or EXTRA_SETTINGS. onCreate sets the matching action bar title and places
 * the fragment in the container view under its tag. The Up button simply finishes the activity.
 */
package com.zaltevel.permissionswatchdog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

public class DetailContainerActivity extends ActionBarActivity {

    public static final String EXTRA_MANAGE_ALERTS = "extra_manage_alerts";
    public static final String EXTRA_SETTINGS = "extra_settings";
    /**
     * Tags under which the fragments are added, so they can be looked up later through the
     * fragment manager.
     */
    public static String FRAGMENT_TAG_MANAGE_ALERTS = "fragment_manage_alerts";
    public static String FRAGMENT_TAG_SETTINGS = "fragment_settings";

    public static final String EXTRA_KEY_CHILD = "extra_key_child";

    private final String TAG = "DetailContainerActivity";

    /***
     * Member Variables
     */

    private Context mContext = this;

    TextView mSensitivityLabel;
    private Toolbar mActionBar; 

    /***
     * Overriden Methods
     */

    /* onOptionsItemSelected - for handling actionItem clicks
     * @params: an item from the actionBar
     * @return: true if the Up/Home button was handled
     */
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
        setContentView(R.layout.detail_container_activity);

        // Configure ActionBar
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_back);
        ab.setDisplayHomeAsUpEnabled(true);

        // Get fragmentManager
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Determine which fragment to start
        String whichChild = getIntent().getStringExtra(EXTRA_KEY_CHILD);
        // replace runs on every onCreate, including after recreation, so a new fragment instance
        // always takes the container. An extra matching neither key adds no fragment and leaves
        // the default title.
        if (whichChild.equals(EXTRA_MANAGE_ALERTS)) {
            ab.setTitle(R.string.nav_drawer_manage_alerts);
            fragmentManager.beginTransaction().replace(R.id.container, new ManageAlertsFragment(),FRAGMENT_TAG_MANAGE_ALERTS).commit();
        } else if (whichChild.equals(EXTRA_SETTINGS)) {
            ab.setTitle(R.string.nav_drawer_settings);
            fragmentManager.beginTransaction().replace(R.id.container, new SettingsFragment(),FRAGMENT_TAG_SETTINGS).commit();
        }
    }
}
