/*
 * Robolectric tests of MainActivity's banner slot, with ads served by the TestAdServer rule. With
 * a custom type-1 GIF banner, customAdLayout must show while the Google AdView is hidden; the GIF
 * must animate, open its click link, and hand over to AdView after its time. With a type-0 answer,
 * only AdView shows. The tests read the package fields customAdLayout and adView directly.
 */
package com.brivofen.CrossFitToDropFat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    @Rule
    public final TestAdServer server = new TestAdServer();

    private static int pixel(GifDecoderView gif) {
        // Reads the top-left pixel of the bitmap currently shown. It differs between frames only
        // if banner.gif's frames differ at that point.
        return ((BitmapDrawable) gif.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void customBannerAnimatesOpensItsLinkAndGivesWayToGoogleAfterItsTime() throws Exception {
        // Arguments are d, type, time and image: d=1 is the banner request, and time 5 means 5
        // seconds of custom banner.
        server.ad(1, 1, 5, "banner.gif", "http://www.ads.example/click/banner");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for a drawable, not just a child, covers the off-thread fetch and decode plus
        // the first posted frame.
        TestAdServer.runMainLooperUntil(() -> activity.customAdLayout.getChildCount() > 0
                && ((GifDecoderView) activity.customAdLayout.getChildAt(0)).getDrawable() != null);

        GifDecoderView gif = (GifDecoderView) activity.customAdLayout.getChildAt(0);
        assertEquals(View.VISIBLE, activity.customAdLayout.getVisibility());
        assertEquals(View.GONE, activity.adView.getVisibility());
        int firstFrame = pixel(gif);
        // This relies on banner.gif's first frame delay being under 500 ms, so at least one new
        // frame is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotEquals(firstFrame, pixel(gif));

        gif.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.ads.example/click/banner", browser.getDataString());

        // 5 seconds matches the time of 5 in the ad answer, after which the Google banner must
        // take over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        assertEquals(View.GONE, activity.customAdLayout.getVisibility());
    }

    @Test
    public void noAdShowsTheGoogleBanner() throws Exception {
        // A bare type-0 answer has no image, so no custom view should be added.
        server.answers.put("d=1", "{\"type\": 0}".getBytes());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestAdServer.runMainLooperUntil(() -> activity.adView.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        assertEquals(0, activity.customAdLayout.getChildCount());
    }
}
