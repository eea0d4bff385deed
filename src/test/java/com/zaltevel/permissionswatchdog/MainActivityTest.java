/*
 * Launches MainActivity with the launcher intent. It checks that setup opens on the first launch
 * only, and that each button starts the expected activity with the expected extra, reading started
 * intents from the shadow Application's queue.
 */
package com.zaltevel.permissionswatchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Preferences.getInstance(app).killInstance();
    }

    private MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume, so the first-launch check in onCreate has already
        // run when this returns.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private Intent click(MainActivity main, int button) {
        main.findViewById(button).performClick();
        // Takes the oldest started intent not yet read, or null if none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOnlyStartsSetup() {
        launch();
        assertEquals(SetupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // This is the same test, so the flag cleared by the first launch is still cleared here.
        launch();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void buttonsStartTheCheckAndTheDetailScreens() {
        // Without this, the setup intent would be queued first, and the first click() would return
        // it instead of the button's intent.
        Preferences.getInstance(app).setIsFirstLaunch(false);
        MainActivity main = launch();

        ((EditText) main.findViewById(R.id.etPackageName)).setText("com.example.app");
        Intent check = click(main, R.id.btnCheck);
        assertEquals(PopupActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("com.example.app", check.getStringExtra(PopupActivity.EXTRA_SEARCH_STRING));

        assertEquals(DetailContainerActivity.EXTRA_MANAGE_ALERTS,
                click(main, R.id.btnManageAlerts).getStringExtra(DetailContainerActivity.EXTRA_KEY_CHILD));
        assertEquals(DetailContainerActivity.EXTRA_SETTINGS,
                click(main, R.id.btnSettings).getStringExtra(DetailContainerActivity.EXTRA_KEY_CHILD));
    }
}
