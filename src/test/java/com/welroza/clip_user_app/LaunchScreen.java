/*
 * Manual launch tools, not part of the test run: each test starts the stub server, follows the
 * app's launcher activity to the first screen it starts, and prints every visible text on it. land
 * drives the main looper by hand and follows only one hop, while printVisibleText walks the view
 * tree depth first. png also draws the decor view into a bitmap of its own size and writes it to a
 * file.
 */
package com.welroza.clip_user_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** Not a unit test (surefire's default includes skip it): started by {@link Start}. */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreen {

    /** Starts the launcher activity, follows it to the screen it lands on and prints that screen's text. */
    @Test
    public void start() throws Exception {
        printVisibleText(land().getWindow().getDecorView());
    }

    /** Same, then renders the window to a PNG with Robolectric's native graphics. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void png() throws Exception {
        View root = land().getWindow().getDecorView();
        printVisibleText(root);
        // Bitmap.createBitmap throws if the decor view was never laid out and its width or height
        // is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output path comes from the "png" system property, and defaults to target/screen.png.
        String file = System.getProperty("png", "target/screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG " + root.getWidth() + "x" + root.getHeight() + " -> " + file);
    }

    private static Activity land() throws Exception {
        // The stub server starts before the activity so that requests made during setup are
        // answered.
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent is resolved through the package manager from the manifest, not named
        // in code.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        System.out.println("Started " + activityClass.getName());
        // Polls at most 100 times: each pass sleeps 50 ms of real time, so work on other threads
        // can finish, and advances the looper by 100 ms, about 5 s of wall time and 10 s of looper
        // time in all. If nothing starts, the launcher activity itself is returned.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) continue;
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Runs the new screen's queued work once before returning; any further hop it starts
            // is not followed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Landed on " + activity.getClass().getName());
            break;
        }
        return activity;
    }

    private static void printVisibleText(View view) {
        // isShown is false if the view or any ancestor is hidden, so a hidden subtree is skipped
        // as a whole.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printVisibleText(group.getChildAt(i));
        }
    }
}
