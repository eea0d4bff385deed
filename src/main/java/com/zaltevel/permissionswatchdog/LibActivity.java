/*
 * Shows the libraries screen from LibsActivity and adds a back arrow to the action bar; tapping
 * the arrow acts the same as the system back key.
 */
package com.zaltevel.permissionswatchdog;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.mikepenz.aboutlibraries.ui.LibsActivity;

public class LibActivity extends LibsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Configure ActionBar
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_back);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    /* onOptionsItemSelected - for handling actionItem clicks
     * @params: an item from the actionBar
     * @return: true if the Up/Home button was handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
