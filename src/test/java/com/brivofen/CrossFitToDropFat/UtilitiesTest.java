/*
 * Tests Utilities against TestAdServer: getCustomAd maps every JSON tag to CustomAdInfo, a body
 * that is not JSON gives null, and getMD5 returns lowercase hex.
 */
package com.brivofen.CrossFitToDropFat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    /**
     * The host is never resolved; the proxy server answers this link by its first parameter, d=1.
     */
    private static final String AD_LINK = "http://www.ads.example/showmobileads.php?d=1&ad=1";
    @Rule
    public final TestAdServer server = new TestAdServer();

    @Test
    public void getCustomAdReadsEveryTag() {
        server.answers.put("d=1", ("{\"type\": 2, \"time\": 15, \"image_url\": \"http://a.example/p.gif\","
                + " \"image_url1\": \"http://a.example/l.gif\", \"url\": \"http://a.example/go\"}").getBytes());
        CustomAdInfo ad = Utilities.getCustomAd(AD_LINK, RuntimeEnvironment.getApplication());

        assertEquals(2, ad.getAdType());
        assertEquals(15, ad.getBannerAdShowTimeLimit());
        assertEquals("http://a.example/p.gif", ad.getAdImageURL());
        assertEquals("http://a.example/l.gif", ad.getAdImageURLLandscapeBanner());
        assertEquals("http://a.example/go", ad.getAdClickURL());
    }

    @Test
    public void getCustomAdGivesNullForAnAnswerThatIsNoJson() {
        // JSONObject throws on this body, and getCustomAd turns the exception into null.
        server.answers.put("d=1", "<html>busy</html>".getBytes());
        assertNull(Utilities.getCustomAd(AD_LINK, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void getMD5GivesTheHexDigest() {
        // The known MD5 of "abc"; it checks all 16 bytes as zero-padded lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utilities.getMD5("abc"));
    }
}
