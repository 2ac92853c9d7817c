/*
 * Starts the filter server, then takes the launch intent from the package manager instead of
 * naming an activity, so the test follows whichever activity the manifest marks as launcher.
 */
package com.garvirix.toonphotos;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import filterserver.FilterServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start in its host, run by name (mvn -q test -Dtest=StartApp): starts the filter
 * server's stand-in, launches the manifest's launcher activity under Robolectric, prints the
 * filter data it loads and writes a screenshot of the home screen to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        FilterServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Gives null when the manifest has no launcher activity, and the next line then throws
        // NullPointerException.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> home = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the window is attached
        // before the screenshot is drawn.
        Activity activity = Robolectric.buildActivity(home, launcher).setup().get();
        // Waits at most 1500 rounds of 10 ms, about 15 seconds, before failing the test.
        TestSupport.waitFor(() -> MainActivity.filterData != null);
        System.out.println("MainActivity.filterData = " + MainActivity.filterData);

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels land in the bitmap only because the class runs in Robolectric's NATIVE
        // graphics mode.
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: target/home.png");
    }
}
