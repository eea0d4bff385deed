/*
 * Renders MainActivity's first screen to a PNG under Robolectric, starting it from the launcher
 * intent. It asserts nothing and fails only if starting, drawing or writing throws.
 */
package com.zaltevel.permissionswatchdog;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host: starts MainActivity as Android's launcher does and
 * writes a picture of its screen to target/main-screen.png. Not a test; run it with
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() lays out the window, so the decor view has the width and height that size the
        // bitmap; a zero size would make createBitmap throw.
        Activity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        View screen = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing gives real pixels only under the NATIVE graphics mode set on the class.
        screen.draw(new Canvas(picture));
        // The target directory must already exist relative to the working directory, or opening
        // the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
