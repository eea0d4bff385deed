/*
 * Checks whether an app requests the INTERNET permission, in two separate ways. getPermissions
 * reads a freshly installed package's permissions locally and, when alerts are enabled, raises a
 * notification that opens CheeseDetailActivity. queryPermissions sends a package name to a web
 * service on a background AsyncTask. The task's onPostExecute reduces the reply to INTERNET,
 * NO_INTERNET or FAIL and passes it to processResult, which forwards it on the main thread to the
 * one listener held by the shared instance.
 */
package com.zaltevel.permissionswatchdog;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AsyncServiceApi {
    private static final String TAG = "AsyncServiceApi";
    /**
     * Created on the first call to instance() and never cleared by this class, so every caller
     * shares the same listener field.
     */
    private static AsyncServiceApi mInstance=null;

    private AsyncServiceApi() {
    }

    // This callback lets us process results
    ServiceListener activityCallback;
    public static AsyncServiceApi instance(){
        if (null==mInstance){
            mInstance= new AsyncServiceApi();
        }
        return mInstance;
    }

    /**
     * The callback is stored before the task starts, so it is already set when onPostExecute runs.
     * A new task is built on each call because an AsyncTask instance can be executed only once.
     */
    public void queryPermissions(String param, ServiceListener callback){
        // Assigns activity callback
        activityCallback=callback;
        // Run AsyncTask with param
        GetPermissionsTask gpt=new GetPermissionsTask();
        gpt.execute(param);
    }

    /**
     * Called on the main thread from onPostExecute. Any exception thrown by the listener call is
     * caught and ignored, so the second log line appears only when the listener returned normally.
     */
    public void processResult(String result){
        // Call listener with result
        Log.i(TAG, "callback: " + result);
        try {
            activityCallback.onQueriedPermissions(result);
            Log.i(TAG, "callback: " + result);
        }catch (Exception e){}
    }
    /**
     * Receives a package name and fetches the list of permissions it requires.
     * If it requests the INTERNET permission, shows a Notification with the option to view the full list.
     *
     * */
    public void getPermissions(Context context, String packageName) {
        // Only show alerts if they were enabled
        if (Preferences.getInstance(context).getAlertsEnabled()){
            // The permissions are joined one per line, and the check below is a plain substring
            // search on this text. If the package is not found, the text stays empty and the app
            // is treated as not requesting INTERNET.
            StringBuffer appNameAndPermissions = new StringBuffer();
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;
                // requestedPermissions is null when the package declares no permissions, leaving
                // the text empty.
                if(requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        Log.d("test", requestedPermissions[i]);
                        appNameAndPermissions.append(requestedPermissions[i] + "\n");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (appNameAndPermissions.toString().contains("android.permission.INTERNET")) {
                // Log it
                Log.i(TAG, "Installed app contains the INTERNET-permission, show alert!");

                // Show Alert
                Intent resultIntent = new Intent(context, CheeseDetailActivity.class);
                // The package name travels as an extra, so tapping the alert opens details for
                // this app.
                resultIntent.putExtra(CheeseDetailActivity.EXTRA_PACKAGE_NAME, packageName);

                // Every alert uses request code 0 with FLAG_UPDATE_CURRENT, so they share one
                // PendingIntent whose extra is overwritten with the latest package name.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context,0,resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context)
                                .setSmallIcon(R.drawable.notification_icon)
                                .setContentTitle(context.getResources().getString(R.string.notification_title))
                                .setContentText(context.getResources().getString(R.string.notification_text))
                                .setContentIntent(resultPendingIntent)
                                .setAutoCancel(true);

                //prepare notification according to user's preference
                switch (Integer.valueOf(Preferences.getInstance(context).getAlertPriority())) {
                    // The priority is stored as a string and parsed here. Preferences defaults it
                    // to "1", which gives maximum priority with vibration; any value outside 1 to
                    // 3 keeps the builder's defaults.
                    case 1: //max priority with vibration
                        mBuilder.setPriority(Notification.PRIORITY_MAX);
                        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                        break;
                    case 2: //default priority with vibration
                        mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
                        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                        break;
                    case 3: //silent: notification only
                        mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
                        break;
                    default:
                        break;
                }

                // Gets an instance of the NotificationManager service
                int mNotificationId = 12001;
                // Every alert is posted under the same fixed id, so a later install's notification
                // replaces the earlier one instead of stacking.
                NotificationManager mNotifyMgr =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Builds the notification and issues it.
                mNotifyMgr.notify(mNotificationId, mBuilder.build());
            } else {
                // Log it
                Log.i(TAG, "Installed app does NOT contain the INTERNET-permission");
            }
        }
    }

    /**
     * Interface declaration to setup callback for activity
     *
     */
    public interface ServiceListener {
        void onQueriedPermissions(String response);
    }

    /**
     * AsyncTask that calls the Permissions API and passes the classified result to processResult
     *
     */
    class GetPermissionsTask extends AsyncTask<String, String, Void> {

        /**
         * Starts empty and stays empty if the request throws, which onPostExecute then maps to
         * FAIL.
         */
        String result = "";
        InputStream inputStream=null;

        @Override
        protected Void doInBackground(String... urls) {
            // The base address comes from the watchdog.service system property, or a built-in
            // default. The package name is URI-encoded and appended as the id parameter, so
            // "com.foo bar" becomes id=com.foo%20bar.
            String baseURL = System.getProperty("watchdog.service", "http://www.watchdog-service.example") + "/check.php?id=";
            String getURL = baseURL + Uri.encode(urls[0]);

            Log.i(TAG, "getURL: " + getURL);

            // The request is a POST that carries its only parameter in the query string, and the
            // whole response body is read into result as text.
            try {
                // create HttpClient
                DefaultHttpClient httpClient = new DefaultHttpClient();

                // instantiate http post
                HttpPost httpPost = new HttpPost(getURL);

                // execute request
                HttpResponse httpResponse = httpClient.execute(httpPost);

                // receive response entity
                HttpEntity httpEntity = httpResponse.getEntity();

                result = EntityUtils.toString(httpEntity);
            } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
            } catch (ClientProtocolException e) {
                    e.printStackTrace();
            } catch (IOException e) {
                    e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // A body containing the permission text gives INTERNET. A body that is exactly "no"
            // after trimming (for example "no\n") gives NO_INTERNET. Anything else, including an
            // empty body from a failed request, gives FAIL.
            if(result != null) {
                if(result.contains("android.permission.INTERNET")) {
                    result = "INTERNET";
                } else if(result.trim().equals("no")) {
                    result = "NO_INTERNET";
                } else {
                    result = "FAIL";
                }
            } else {
                result = "FAIL";
            }
            Log.i(TAG, "processResult: " + result);
            // onPostExecute runs on the main thread, so the listener may update views directly.
            processResult(result);
        }
    }
}
