/*
 * Tests MainActivity's interstitial flow against TestAdServer. A type-2 answer must save the image
 * to app files and start CustomInterstitialAdScreen with the click URL; destroying MainActivity
 * must clean up. A landscape tablet must ask for d=3 with o=L. With no ad, or an image that
 * answers 404, the app must fall back to Google's InterstitialAd, which is detected through the
 * "InterstitialAd" log tag that the stubbed show() writes. startMain keeps its controller in main
 * for later steps.
 */
package com.brivofen.CrossFitToDropFat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private static final String CLICK_URL = "http://www.ads.example/click/interstitial";
    @Rule
    public final TestAdServer server = new TestAdServer();

    private ActivityController<MainActivity> main;

    /** Starts MainActivity and gives the activity it starts, once it starts one or shows the Google interstitial. */
    private Intent startMain() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // A one-element array lets the lambda store the intent, because lambdas may only capture
        // effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept the first
        // time it appears. A log entry under "InterstitialAd" ends the wait when Google's ad was
        // shown instead.
        TestAdServer.runMainLooperUntil(() -> (started[0] = shadowOf(main.get()).getNextStartedActivity()) != null
                || !ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        // Null means the Google fallback ended the wait, or ten seconds passed.
        return started[0];
    }

    @Test
    public void customInterstitialIsSavedShownOpensItsLinkAndIsDeletedAndStopsWithMainActivity() throws Exception {
        // Type 2 on d=2 is the phone interstitial; time 0 is not used for it.
        server.ad(2, 1, 0, "interstitial.png", CLICK_URL);
        Intent screen = startMain();
        File image = main.get().getFileStreamPath(MainActivity.INTERSTIAL_AD_IMAGE);

        assertEquals(CustomInterstitialAdScreen.class.getName(), screen.getComponent().getClassName());
        assertEquals(CLICK_URL, screen.getStringExtra(CustomInterstitialAdScreen.AD_CLICK_URL));
        // The image is written before the screen starts, so the screen can read it from the file.
        assertTrue(image.length() > 0);

        CustomInterstitialAdScreen ad = Robolectric.buildActivity(CustomInterstitialAdScreen.class, screen).setup().get();
        ImageView adImage = ad.findViewById(R.id.customIntersAd);
        // Expects the served interstitial.png to decode 320 pixels wide, which shows the saved
        // file was read back whole.
        assertEquals(320, ((BitmapDrawable) adImage.getDrawable()).getBitmap().getWidth());
        adImage.performClick();
        assertEquals(CLICK_URL, shadowOf(ad).getNextStartedActivity().getDataString());
        assertTrue(ad.isFinishing());

        // A fresh screen from the same intent tests the close button, because the first one is
        // already finishing.
        CustomInterstitialAdScreen closed = Robolectric.buildActivity(CustomInterstitialAdScreen.class, screen)
                .setup().get();
        closed.findViewById(R.id.adCloseButton).performClick();
        assertTrue(closed.isFinishing());
        // Closing only finishes; no browser opens.
        assertNull(shadowOf(closed).getNextStartedActivity());

        main.destroy();
        assertFalse(image.exists());
        // After destroy, no message with what 0 may stay queued on the activity's handler.
        assertFalse(main.get().interstitialHandler.hasMessages(0));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void tabletInLandscapeAsksForTheTabletLandscapeAd() throws Exception {
        server.ad(3, 1, 0, "interstitial.png", CLICK_URL);
        assertNotNull(startMain());
        // Requests through a proxy carry the absolute URL, so each recorded request includes the
        // host. The message lists every request if the assertion fails.
        assertTrue(server.requests.toString(),
                server.requests.contains("http://www.ads.example/showmobileads.php?d=3&ad=1&o=L"));
    }

    @Test
    public void noAdOrAnImageThatCannotBeFetchedFallsBackToTheGoogleInterstitial() throws Exception {
        server.answers.put("d=2", "{\"type\": 0}".getBytes());
        // Null with one log line means Google's interstitial was shown and no custom screen was
        // started.
        assertNull(startMain());
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());

        server.ad(2, 1, 0, "interstitial.png", CLICK_URL);
        // With the image gone the server answers 404, so the fetch fails even though the JSON
        // names an image.
        server.answers.remove("/interstitial.png");
        // Clearing the logs makes the count cover only this second run.
        ShadowLog.clear();
        assertNull(startMain());
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
