/*
 * Walks the app as a chain of activities, starting from SplashScreenActivity. Each activity is set
 * up and drawn to a numbered PNG by save. The activity is then polled for the intent it starts,
 * and the activity that intent names becomes the next link. The chain ends when an activity starts
 * nothing within eight seconds. Native graphics mode lets the decor view draw real pixels into the
 * bitmap.
 */
package com.cydano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cydano.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.StubServer;

/**
 * The start command (see README), not part of the test run: Robolectric plays the Android host.
 * It starts the stubs/ server, launches SplashScreenActivity, follows each activity it starts and
 * saves a screenshot of every screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started before the first activity is built, so any request the splash screen sends finds
        // the server listening.
        StubServer.ensureStarted();
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The screen counter numbers the file names from 1 and grows once per activity, and a null
        // activity ends the walk.
        for (int screen = 1; activity != null; screen++) {
            save(activity, screen);
            Intent next = null;
            // Polls for up to 8000 ms, sleeping 50 ms after each check that finds no started
            // intent.
            for (long end = System.currentTimeMillis() + 8000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                // Idling runs whatever is queued on the main looper, such as answers or callbacks
                // that lead the activity to start the next one.
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            // The intent's target class is loaded by name and built with that same intent, so its
            // extras reach the next screen. asSubclass throws if the class is not an Activity.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void save(Activity activity, int screen) throws Exception {
        // Idling first applies pending view updates before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, screen 1 of SplashScreenActivity becomes
        // target/screens/1-SplashScreenActivity.png, relative to the working directory.
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + screen + ": " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
