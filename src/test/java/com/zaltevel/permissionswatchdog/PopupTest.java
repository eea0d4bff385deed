/*
 * Runs PopupActivity against an HTTP service started as a child JVM for the whole class, whose
 * address goes into the watchdog.service system property. check() resolves the intent through the
 * manifest and starts the popup. It then alternates real sleeps, which give the network answer
 * time, with advancing the main looper, which lets the delayed result appear, until the result
 * view shows. The tests cover shared links and searched names with and without INTERNET, inputs
 * that must end in an error, and a failed service reply.
 */
package com.zaltevel.permissionswatchdog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;

/** PopupActivity against the stand-in service of stubs/, answering from src/test/resources/manifests. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    private static Process service;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startService() throws Exception {
        // Runs java on the source file with port 0, so the service picks a free port; the relative
        // paths assume the project root as working directory.
        service = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/PermissionsService.java", "0", "src/test/resources/manifests")
                .redirectErrorStream(true).start();
        // Blocks until the child prints its first line. Because stderr is merged, a startup error
        // shows here instead. A line without http makes indexOf return -1, so substring throws and
        // the class setup fails.
        String line = new BufferedReader(new InputStreamReader(service.getInputStream())).readLine();
        System.setProperty("watchdog.service", line.substring(line.indexOf("http")));
    }

    @AfterClass
    public static void stopService() {
        service.destroy();
    }

    /** Starts the popup as Android starts it, and waits for the answer and its 1.5 s delay. */
    private PopupActivity check(Intent intent) throws InterruptedException {
        // Throws a NullPointerException when no activity in the manifest accepts the intent.
        ResolveInfo popup = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, popup.activityInfo.name);
        PopupActivity activity = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
        TextView result = (TextView) activity.findViewById(R.id.tvResult);
        // At most 400 rounds of 25 ms real time, about 10 s in all; each round also moves the
        // looper 1.5 s so that the result's delay can elapse.
        for (int i = 0; i < 400 && result.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.ltLoading).getVisibility());
        return activity;
    }

    private PopupActivity share(CharSequence text) throws InterruptedException {
        return check(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
    }

    private static String result(PopupActivity popup) {
        return ((TextView) popup.findViewById(R.id.tvResult)).getText().toString();
    }

    @Test
    public void sharedLinkOfAppWithInternetIsFlaggedAndOpensItsDetails() throws Exception {
        PopupActivity popup = share("https://play.google.com/store/apps/details?id=com.example.online");
        assertEquals(app.getString(R.string.result_internet), result(popup));
        assertEquals(app.getString(R.string.result_internet),
                result(share(new SpannableString("https://play.google.com/store/apps/details?id=com.example.online"))));

        popup.findViewById(R.id.ivExpandMore).performClick();
        Intent details = shadowOf(popup).getNextStartedActivity();
        assertEquals(CheeseDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("com.example.online", details.getStringExtra(CheeseDetailActivity.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void searchedPackageWithoutInternetIsCleared() throws Exception {
        Intent search = new Intent(app, PopupActivity.class)
                .putExtra(PopupActivity.EXTRA_SEARCH_STRING, "com.example.offline");
        assertEquals(app.getString(R.string.result_no_internet), result(check(search)));
    }

    @Test
    public void unknownAppOrTextWithoutIdIsAnError() throws Exception {
        String error = app.getString(R.string.result_error);
        assertEquals(error, result(share("https://play.google.com/store/apps/details?id=com.example.unknown")));
        assertEquals(error, result(share("https://example.com/no/app/here")));
        // A share with no EXTRA_TEXT at all must also end in the error text, and so must the
        // search string with a space below.
        assertEquals(error, result(check(new Intent(Intent.ACTION_SEND).setType("text/plain"))));
        assertEquals(error, result(check(new Intent(app, PopupActivity.class)
                .putExtra(PopupActivity.EXTRA_SEARCH_STRING, "com.example offline"))));
    }

    @Test
    public void serviceErrorMentioningNoIsAFailure() {
        AsyncServiceApi api = AsyncServiceApi.instance();
        String[] answer = new String[1];
        api.activityCallback = response -> answer[0] = response;
        AsyncServiceApi.GetPermissionsTask task = api.new GetPermissionsTask();
        // Set directly, skipping the network: the text holds no inside not, and the callback must
        // still get FAIL.
        task.result = "Service not available";
        task.onPostExecute(null);
        assertEquals("FAIL", answer[0]);
    }
}
