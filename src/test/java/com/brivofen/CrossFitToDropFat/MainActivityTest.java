/*
 * Robolectric tests of MainActivity's non-ad parts. The PDF layout must hold a PDFView loaded from
 * the bundled cross.pdf at page 1. The share icon must open a chooser wrapping a plain-text
 * ACTION_SEND. The info icon must open InformationPopup, whose subscribe image opens a browser.
 */
package com.brivofen.CrossFitToDropFat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.joanzapata.pdfview.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        // setup() runs create, start, resume and makes the activity visible, so the layout and its
        // click listeners exist.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void readsTheBundledPdfFromPageOne() {
        MainActivity activity = start();
        LinearLayout pdfLayout = activity.findViewById(R.id.surfaceView);
        assertTrue(pdfLayout.getChildAt(0) instanceof PDFView);
        // With the stub PDFView, the page can only arrive through its onPageChanged call, which
        // passes the default page of 1.
        assertEquals(Integer.valueOf(1), activity.pageNumber);
        // "3" is the number of /Type /Page markers the stub finds in cross.pdf. get(0) requires
        // this load to be the first PDFView log entry.
        assertEquals("load(): cross.pdf, page 1 of 3", ShadowLog.getLogsForTag("PDFView").get(0).msg);
    }

    @Test
    public void shareIconOpensTheChooserOverPlainText() {
        MainActivity activity = start();
        activity.findViewById(R.id.shareIcon).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent sharing = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sharing.getAction());
        assertEquals("text/plain", sharing.getType());
        assertEquals("Ebook Reader", sharing.getStringExtra(Intent.EXTRA_SUBJECT));
        // The expected text is the exact string the activity joins together, so any change to
        // either part breaks the test.
        assertEquals("cross.http://apps.example/CrossFitToDropFat.php", sharing.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void infoIconOpensThePopupWhoseSubscribeImageOpensTheBrowser() {
        MainActivity activity = start();
        activity.findViewById(R.id.infoIcon).performClick();

        Intent info = shadowOf(activity).getNextStartedActivity();
        // Robolectric only records the intent, so the popup is then built by hand from it.
        assertEquals(InformationPopup.class.getName(), info.getComponent().getClassName());
        InformationPopup popup = Robolectric.buildActivity(InformationPopup.class, info).setup().get();
        popup.findViewById(R.id.subscribe).performClick();

        Intent browser = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.subscribe.example/?apps", browser.getDataString());
    }
}
