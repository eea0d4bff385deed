/*
 * Launcher screen. On first launch it clears the first-launch flag and opens the setup intro. It
 * then wires a Check button that sends the typed package name to PopupActivity, and two buttons
 * that open DetailContainerActivity on the alerts or the settings child.
 */
package com.zaltevel.permissionswatchdog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

/**
 * The launcher: checks an app by package name, and leads to the setup intro, alerts and settings.
 */
public class MainActivity extends ActionBarActivity {

    /**
     * Kept as a field so the anonymous and inner listeners can pass the activity as Context,
     * because inside them this would mean the listener.
     */
    private Context mContext = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Show the setup intro on first launch only
        Preferences preferences = Preferences.getInstance(mContext);
        if (preferences.getIsFirstLaunch()) {
            // Cleared before setup starts, so the intro shows once even if it is left unfinished;
            // MainActivityTest relies on the second launch starting nothing.
            preferences.setIsFirstLaunch(false);
            startActivity(new Intent(mContext, SetupActivity.class));
        }

        final EditText etPackageName = (EditText) findViewById(R.id.etPackageName);
        findViewById(R.id.btnCheck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent search = new Intent(mContext, PopupActivity.class);
                // Read at click time, not in onCreate, and passed as typed, empty text included.
                search.putExtra(PopupActivity.EXTRA_SEARCH_STRING, etPackageName.getText().toString());
                startActivity(search);
            }
        });

        findViewById(R.id.btnManageAlerts).setOnClickListener(new ChildOpener(DetailContainerActivity.EXTRA_MANAGE_ALERTS));
        findViewById(R.id.btnSettings).setOnClickListener(new ChildOpener(DetailContainerActivity.EXTRA_SETTINGS));
    }

    /**
     * Opens DetailContainerActivity with the given child.
     */
    private class ChildOpener implements View.OnClickListener {
        private final String mChild;

        ChildOpener(String child) {
            mChild = child;
        }

        @Override
        public void onClick(View v) {
            Intent detail = new Intent(mContext, DetailContainerActivity.class);
            detail.putExtra(DetailContainerActivity.EXTRA_KEY_CHILD, mChild);
            startActivity(detail);
        }
    }
}
