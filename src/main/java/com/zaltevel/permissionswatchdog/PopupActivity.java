/*
 * Shows a popup that reports whether an app needs INTERNET. The package name comes either from
 * EXTRA_SEARCH_STRING or from the id= parameter of a shared plain-text link. onStart slides the
 * bottom panel up, starts the remote query through AsyncServiceApi with this activity as listener,
 * and sets the expand button to open CheeseDetailActivity. onQueriedPermissions switches the
 * loading view to success or error at once and, 1.5 seconds later, replaces it with the result
 * text.
 */
package com.zaltevel.permissionswatchdog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PopupActivity extends Activity implements AsyncServiceApi.ServiceListener {

    public static final String TAG = "SearchActivity";

    public static final String EXTRA_SEARCH_STRING = "extra_search_string";

    /***
     * Member Variables
     */

    private Context mContext = this;

    private AsyncServiceApi asyncService;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_popup);
        // The shared instance is kept here; this activity is registered as its listener again on
        // each query.
        asyncService = AsyncServiceApi.instance();


        // Hide initially bottom_content until onStart to avoid showing an empty bottom bar
        LinearLayout llExpandedContent = (LinearLayout) findViewById(R.id.bottom_content);
        // The panel is made visible again in slidePanelUp, which onStart calls.
        llExpandedContent.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStart(){
        super.onStart();
        Log.i(TAG, "onStart");
        // Animate panel sliding up
        slidePanelUp();

        // Check if there is an intent with a search term to search for
        if(getIntent().getStringExtra(EXTRA_SEARCH_STRING) != null) {
            String packageName = getIntent().getStringExtra(EXTRA_SEARCH_STRING);
            // The extra is removed after it is read, so a later onStart, such as on returning from
            // the details screen, does not repeat the query.
            getIntent().removeExtra(EXTRA_SEARCH_STRING);
            // Start query
            queryPermissions(packageName);
            // Set onClickListener for "expand more" button
            setMoreAction(packageName);
        }

        // Get intent, action and MIME type
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // If intent is to share...
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                // Fetch sharedText from Intent
                CharSequence sharedText = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
                String url = sharedText == null ? "" : sharedText.toString();
                // Handle the share once, not again each time the popup comes back to the front
                intent.setAction(null);

                // Get package name from URL query string
                Pattern p = Pattern.compile("id=[^&]*");
                Matcher m = p.matcher(url);
                if (m.find()) {
                    String packageName = m.group().substring(3);
                    Log.i(TAG, "packageName: " + packageName);
                    // Query permissions
                    queryPermissions(packageName);
                    // Set onClickListener for "expand more" button
                    setMoreAction(packageName);
                } else {
                    // Apparently shared text was not an app's URL
                    onQueriedPermissions("FAIL");
                }
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        Log.i(TAG, "onPause");
    }

    private void slidePanelUp(){
        // Load animation
        Animation bottomUp = AnimationUtils.loadAnimation(this, R.anim.panel_slide_up);

        // Get LinearLayout bottom-content
        LinearLayout bottomPanel = ((LinearLayout) findViewById(R.id.bottom_content));

        // Start animation
        bottomPanel.startAnimation(bottomUp);
        //show after animation starts, so there's no flash of empty bottomPanel when app start
        bottomPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Each call replaces the button's previous listener, so the latest package name is the one
     * opened.
     */
    private void setMoreAction(final String packageName){
        ImageView moreButton = (ImageView) findViewById(R.id.ivExpandMore);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show Detail Activity with one fragment
                Intent viewAppDetails = new Intent(mContext, CheeseDetailActivity.class);
                viewAppDetails.putExtra(CheeseDetailActivity.EXTRA_PACKAGE_NAME, packageName);

                startActivity(viewAppDetails);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void queryPermissions(String packageName) {


        // Perform query permissions async
        asyncService.queryPermissions(packageName, this);
    }

    private void showMessageDelayed(final String message) {
        // The Handler is created on the main thread and posts there. The success or error state of
        // the loading view stays up for 1.5 seconds before the view is hidden and the text is
        // shown.
        Handler handlerTimer = new Handler();
        handlerTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextView tvResult = (TextView) findViewById(R.id.tvResult);
                tvResult.setText(message);
                tvResult.setVisibility(View.VISIBLE);

                LoadToastView ltLoading = (LoadToastView) findViewById(R.id.ltLoading);
                ltLoading.setVisibility(View.GONE);
            }
        }, 1500);
    }

    // Entry point to this Activity from Service Call
    @Override
    public void onQueriedPermissions(String response){
        // When the query is done, this callback should be used to handle the repsonse
        Log.i(TAG, "response: " + response);
        // A null response changes nothing on screen. Any string other than the two known values,
        // such as FAIL, takes the error branch.
        if(response != null) {
            // This is where you could set text from our query
            if (response.equals("INTERNET")) {
                Log.i(TAG, "App requires the INTERNET-permission");
                // show loadtoast in error mode
                LoadToastView ltLoading = (LoadToastView) findViewById(R.id.ltLoading);
                ltLoading.error();

                showMessageDelayed(getString(R.string.result_internet));
            } else if (response.equals("NO_INTERNET")) {
                Log.i(TAG, "App does **NOT** require the INTERNET-permission");
                // show loadtoast in success mode
                LoadToastView ltLoading = (LoadToastView) findViewById(R.id.ltLoading);
                ltLoading.success();

                showMessageDelayed(getString(R.string.result_no_internet));
            } else {
                Log.e(TAG, "Error querying permissions");
                // show loadToast in error mode
                LoadToastView ltLoading = (LoadToastView) findViewById(R.id.ltLoading);
                ltLoading.error();

                showMessageDelayed(getString(R.string.result_error));
            }
        }
    }
}
