/*
 * Boots the app inside Robolectric through a JUnit runner and starts the activity the manifest
 * names as launcher. The app's HTTP traffic is sent to a loopback proxy port. The main looper is
 * then driven through simulated time, and the view tree is printed twice. Finally the code lists
 * every activity the app asked to start. All output goes to stdout, and Android log calls are
 * routed there too through ShadowLog.stream.
 */
package com.brivofen.CrossFitToDropFat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The app's start, not a test: runs the launcher activity in Robolectric, Android's stand-in host here,
 * with the ad host reached through the ad server stand-in on the loopback port that ad.proxy.port names.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // The proxy must be set before the activity is built, because ad fetches begin during
        // setup. Any http host then reaches the loopback server, on port 8765 unless ad.proxy.port
        // is given.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", System.getProperty("ad.proxy.port", "8765"));
        Application app = RuntimeEnvironment.getApplication();
        // Fixes ANDROID_ID before launch so that any value the app reads from it is the same on
        // every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c4e7b1d0a65");

        // getLaunchIntentForPackage gives null when the manifest declares no launcher activity,
        // and getComponent would then throw.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("start: " + launcher);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();

        // Advances 3 seconds of looper time in 30 steps of 100 ms, with real sleeps between steps.
        // This lets background network threads finish and post their results back.
        runMainLooper(Duration.ofSeconds(3), 30);
        printViews("screen after the ad server's answers:", activity);
        // A single 60-second jump runs every task posted with a delay of up to a minute.
        runMainLooper(Duration.ofSeconds(60), 1);
        printViews("screen a minute later:", activity);
        // Each getNextStartedActivity call removes one recorded intent, so the loop drains them in
        // start order until it gets null.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + started + " " + started.getExtras());
        }
    }

    private static void runMainLooper(Duration span, int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            // idleFor moves the fake clock forward by span/steps and runs the tasks that fall due;
            // 3 s / 30 gives 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(span.dividedBy(steps));
            // Real time, unlike looper time, is what worker threads need in order to progress.
            Thread.sleep(100);
        }
    }

    private static void printViews(String title, Activity activity) {
        System.out.println(title);
        printView(activity.findViewById(android.R.id.content), "  ");
    }

    private static void printView(View view, String indent) {
        // getResourceEntryName would throw for NO_ID, so views without an id print no name.
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getSimpleName() + id
                + (view.getVisibility() == View.VISIBLE ? " (visible)" : " (gone)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printView(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
