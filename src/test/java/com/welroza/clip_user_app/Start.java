package com.welroza.clip_user_app;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Command-line "start" of the app: runs {@link LaunchScreen} (a Robolectric test) through JUnitCore, with the
 * stand-in servers running. No argument: start the launcher activity, follow it to the screen it lands on and
 * print its visible text; "png": also render a PNG of that screen.
 */
public class Start {
    public static void main(String[] args) {
        String method = args.length > 0 ? args[0] : "start";
        Result result = new JUnitCore().run(Request.method(LaunchScreen.class, method));
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        // Robolectric leaves a non-daemon main thread running: end the JVM here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
