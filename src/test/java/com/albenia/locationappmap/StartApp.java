/*
 * Starts the app the way a device would. Beginning from the package's launcher intent, it builds
 * each activity, runs queued main-thread work and follows the intent that activity started,
 * stopping at a screen that starts nothing. It then draws that last screen's window into a bitmap
 * of the configured size and saves it as a PNG.
 */
package com.albenia.locationappmap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (see README): starts the launcher activity under Robolectric with the sample
 * database in stubs/, opens each screen that it starts in turn, and writes the last one shown to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.setProperty("firebase.database.file", "stubs/sample-database.json");
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher activity declared in the manifest.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        while (intent != null) {
            // Each started intent names its target class, so chains such as a map screen that
            // sends a signed-out user to sign-in are followed.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // null when the screen started nothing, which ends the loop and leaves the last screen
            // in activity.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View view = activity.getWindow().getDecorView();
        // The decor view already has its laid-out size; at xxhdpi's three pixels per dp, the
        // configured 411 dp width is 1233 pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The relative path resolves from the working directory, and the stream cannot be opened
        // unless a target folder exists there.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Shown: " + activity.getClass().getSimpleName() + ", written to target/screen.png");
    }
}
