/*
 * Shows a bundled PDF in a PDFView and runs two ad pipelines beside it. For both the banner and
 * the interstitial, a background thread asks Utilities.getCustomAd for a custom ad. If one comes
 * back with a type other than NO_ADS it is shown; otherwise Google Mobile Ads are loaded. View
 * changes always go back through runOnUiThread. Two handlers switch to the Google banner after a
 * custom banner's time limit and reload the interstitial periodically, and onDestroy removes both
 * pending runnables and deletes the saved interstitial image shared with
 * CustomInterstitialAdScreen.
 */
package com.brivofen.CrossFitToDropFat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.util.Locale;

public class MainActivity extends Activity implements OnPageChangeListener, View.OnClickListener {
    /**
     * Name of the file in app-private storage that holds the custom interstitial image;
     * CustomInterstitialAdScreen opens the same name and onDestroy deletes it.
     */
    protected static final String INTERSTIAL_AD_IMAGE = "InterstitialAd.png";
    private final String TAG = "MainActivity";
    PDFView pdfView;
    /**
     * Last page reported by onPageChanged, used as the start page when the PDF is loaded again
     * without jumping to the beginning.
     */
    Integer pageNumber = 1;
    String pdfName;
    ImageView shareIcon;
    ImageView infoIcon;
    private final boolean IS_DEBUGGING_ENABLE = BuildConfig.DEBUG;
    private final String CUSTOM_BANNER_AD_LINK = "http://www.ads.example/showmobileads.php?d=1&ad=1";
    private final String CUSTOM_INTERSTITIAL_SMARTPHONE_AD_LINK
            = "http://www.ads.example/showmobileads.php?d=2&ad=1";
    private final String CUSTOM_INTERSTITIAL_TABLET_AD_LINK = "http://www.ads.example/showmobileads.php?d=3&ad=1";

    /**
     * Query pair appended with "&" to the interstitial link, so the custom ad request carries the
     * screen orientation.
     */
    private final String LANDSCAPE_PARAMETER_AND_VALUE = "o=L";
    private final String PORTRAIT_PARAMETER_AND_VALUE = "o=P";
    private final int TABLET_RESOLUTION = 1792;
    private final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Both handlers are created along with the activity on the main thread, so the runnables
     * posted to them run there.
     */
    Handler interstitialHandler = new Handler();
    Handler bannerHandler = new Handler();
    /**
     * In milliseconds: 600000 ms is ten minutes between interstitial reloads.
     */
    private final int INTERSTITIAL_AD_RELOAD_TIME = 600000;
    /**
     * Filled on the banner worker thread and read by the UI runnable posted right after it, which
     * is how the bytes reach the GIF view.
     */
    byte[] bannerAdBytes;
    private InterstitialAd interstitial;
    AdView adView;
    LinearLayout customAdLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);

            final LinearLayout pdfLayout = findViewById(R.id.surfaceView);
            adView = findViewById(R.id.adView);
            customAdLayout = findViewById(R.id.customAdLayout);
            shareIcon = findViewById(R.id.shareIcon);
            infoIcon = findViewById(R.id.infoIcon);
            shareIcon.setOnClickListener(this);
            infoIcon.setOnClickListener(this);

            pdfView = new PDFView(this, null);
            pdfLayout.addView(pdfView);
            // Loads the PDF from page 1 before starting both ad pipelines. Each pipeline does its
            // network work on its own thread, so onCreate does not wait for it.
            display("cross.pdf",true);
            startBannerAdLoadingProcess();
            startInterstitialAdLoadingProcess();

        } catch (Exception e) {
            Log.e(TAG, "onCreate(): " + e.toString());
        }
    }

    private void showInformationPopup() {
        Intent infoScreen = new Intent(this, InformationPopup.class);
        startActivity(infoScreen);
    }

    private void share() {
        String shareBody = "cross.http://apps.example/CrossFitToDropFat.php";
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Ebook Reader");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getText(R.string.share_title).toString()));
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Kept so that display(..., false) can reopen the PDF at the page the reader was on.
        pageNumber = page;
    }

    private void display(String fileName, boolean jumpToFirstPage) {
    	// true resets to page 1; false keeps the page saved by onPageChanged, so after reading to
    	// page 12 a reload opens at 12.
    	if(jumpToFirstPage){
    		pageNumber = 1;
    	}
        pdfName = fileName;
        // defaultPage sets the starting page, and onPageChange registers this activity so
        // pageNumber follows the reader's position.
        pdfView.fromAsset("cross.pdf").defaultPage(pageNumber).onPageChange(this).load();
    }

    private void startBannerAdLoadingProcess() {
        try {
            // The custom banner lookup runs off the main thread; only view updates go back through
            // runOnUiThread.
            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean loadGoogleBannerAds = true;
                        CustomAdInfo customAdInfo = Utilities
                                .getCustomAd(CUSTOM_BANNER_AD_LINK, MainActivity.this);
                        // A null result and an ad type of NO_ADS both leave loadGoogleBannerAds
                        // true, which makes the Google banner the fallback.
                        if (customAdInfo != null) {
                            if (customAdInfo.getAdType() != CustomAdInfo.NO_ADS) {
                                loadGoogleBannerAds = false;
                                showCustomBannerAd(customAdInfo);
                            }
                        }
                        if (loadGoogleBannerAds) {
                            loadGoogleBannerAds();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "startBannerAdLoadingProcess() Thread: " + e.getMessage());
                    }
                }
            });
            t.start();
        } catch (Exception e) {
            Log.e(TAG, "startBannerAdLoadingProcess(): " + e.getMessage());
        }
    }

    /**
     * Treats a screen as a tablet when its pixel height plus width reaches TABLET_RESOLUTION. For
     * example, 1080x1920 sums to 3000 and counts, while 480x800 sums to 1280 and does not. On any
     * error it returns false, so the smartphone link is used.
     */
    private boolean isTablet() {
        boolean result = false;
        try {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            if ((height + width) >= TABLET_RESOLUTION) {
                result = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "isTablet(): " + e.toString());
        }
        return result;
    }

    /**
     * Reports landscape when the default display is rotated 90 or 270 degrees. Rotation 0 or 180,
     * or an error, gives false.
     */
    private boolean isLandscapeMode() {
        boolean result = false;
        try {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int orientation = display.getRotation();
            if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {
                result = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "getScreenOrientation(): " + e.toString());
        }
        return result;
    }

    private void showCustomBannerAd(final CustomAdInfo customAdInfo) {
        try {
            // The image bytes are fetched here, on the calling worker thread, before the method
            // switches to the UI thread to build the view.
            bannerAdBytes = Utilities.getBitmapAdBytesArray(customAdInfo.getAdImageURL());
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        GifDecoderView gif = new GifDecoderView(MainActivity.this);
                        gif.setBytes(bannerAdBytes);
                        gif.startAnimation();
                        customAdLayout.addView(gif);
                        customAdLayout.setVisibility(View.VISIBLE);
                        // The click URL is stored in the view's tag, and the listener reads it
                        // back from the clicked view.
                        gif.setTag(customAdInfo.getAdClickURL());
                        gif.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String adClickURL = v.getTag().toString();
                                Utilities.openURLInBrowser(adClickURL, MainActivity.this);
                            }
                        });
                        if (adView != null) {
                            adView.setVisibility(View.GONE);
                        }
                        // Converts the show time from seconds to milliseconds: a limit of 30 posts
                        // bannerRunnable after 30000 ms, and that run switches to the Google
                        // banner.
                        bannerHandler.postDelayed(bannerRunnable, customAdInfo.getBannerAdShowTimeLimit() * 1000);
                    } catch (Exception e) {
                        Log.e(TAG, "showCustomBannerAd(): " + e.toString());
                    }
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "showCustomBannerAd(): " + e.getMessage());
        }
    }

    /**
     * Replaces the custom banner with a Google banner once its time limit runs out; onDestroy
     * removes it if it is still pending.
     */
    private Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            loadGoogleBannerAds();
        }
    };

    /**
     * Always posts its work to the UI thread, because it is called both from the banner worker
     * thread and from bannerRunnable. It loads a request into adView, shows it, and hides the
     * custom banner layout.
     */
    private void loadGoogleBannerAds() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

                    String android_id = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    // The emulator is always added as a test device; the uppercased MD5 of
                    // ANDROID_ID is added as well only when IS_DEBUGGING_ENABLE is true.
                    String deviceId = Utilities.getMD5(android_id).toUpperCase(Locale.ENGLISH);
                    adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
                    if (IS_DEBUGGING_ENABLE) {
                        adRequestBuilder.addTestDevice(deviceId);
                    }
                    AdRequest adRequest = adRequestBuilder.build();
                    adView.loadAd(adRequest);
                    adView.setVisibility(View.VISIBLE);
                    if (customAdLayout != null) {
                        customAdLayout.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "loadGoogleBannerAds(): " + e.toString());
        }
    }

    /**
     * Creates a new InterstitialAd on each call and shows it as soon as it loads, then schedules
     * interstitialRunnable to run after INTERSTITIAL_AD_RELOAD_TIME. It is reached only through
     * runOnUiThread or interstitialHandler, so it runs on the main thread. The failure callback
     * only logs in debug builds and posts nothing.
     */
    private void loadGoogleInterstitialAds() {
        try {
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
            // Create ad request.
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String deviceId = Utilities.getMD5(android_id).toUpperCase(Locale.ENGLISH);
            adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
            if (IS_DEBUGGING_ENABLE) {
                adRequestBuilder.addTestDevice(deviceId);
            }

            AdRequest adRequest = adRequestBuilder.build();

            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Checks isLoaded again before showing the ad, and the next reload is
                    // scheduled only after it has been shown.
                    if (interstitial != null && interstitial.isLoaded()) {
                        interstitial.show();
                        interstitialHandler.postDelayed(interstitialRunnable, INTERSTITIAL_AD_RELOAD_TIME);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (IS_DEBUGGING_ENABLE) {
                        Log.d(TAG, "errorCode: " + errorCode);
                    }
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "loadGoogleBannerAds(): " + e.toString());
        }
    }

    /**
     * Picks a custom interstitial link by device class and orientation, then asks for a custom ad
     * on a worker thread. When a custom ad comes back, a second thread saves its image to
     * INTERSTIAL_AD_IMAGE. If the save succeeds, CustomInterstitialAdScreen is opened on the UI
     * thread; otherwise the Google interstitial is loaded.
     */
    private void startInterstitialAdLoadingProcess() {
        try {
            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean loadGoogleInterstitialAds = true;
                        String adsURL;
                        // A tablet in portrait, for example, gets the tablet link with "&o=P"
                        // appended.
                        if (isTablet()) {
                            adsURL = CUSTOM_INTERSTITIAL_TABLET_AD_LINK;
                        } else {
                            adsURL = CUSTOM_INTERSTITIAL_SMARTPHONE_AD_LINK;
                        }
                        if (isLandscapeMode()) {
                            adsURL += "&" + LANDSCAPE_PARAMETER_AND_VALUE;
                        } else {
                            adsURL += "&" + PORTRAIT_PARAMETER_AND_VALUE;
                        }

                        final CustomAdInfo customAdInfo = Utilities
                                .getCustomAd(adsURL, MainActivity.this);

                        if (customAdInfo != null) {
                            if (customAdInfo.getAdType() != CustomAdInfo.NO_ADS) {
                                loadGoogleInterstitialAds = false;
                                Thread t = new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            // The image must be fully written before the screen
                                            // that reads it starts, so the save runs first and the
                                            // intent is sent only after it reports success.
                                            final boolean isInterstitialAdImageSaved = Utilities
                                                    .saveInterstitialAdImage(customAdInfo.getAdImageURL(),
                                                            INTERSTIAL_AD_IMAGE,
                                                            MainActivity.this);

                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    try {
                                                        if (isInterstitialAdImageSaved) {
                                                            Intent customInterstitialIntent = new Intent(
                                                                    MainActivity.this,
                                                                    CustomInterstitialAdScreen.class);
                                                            customInterstitialIntent
                                                                    .putExtra(CustomInterstitialAdScreen.AD_CLICK_URL,
                                                                            customAdInfo.getAdClickURL());
                                                            startActivity(customInterstitialIntent);
                                                            // After a custom interstitial is shown, the next ad
                                                            // is a Google interstitial loaded through
                                                            // interstitialRunnable once the reload time has
                                                            // passed.
                                                            interstitialHandler
                                                                    .postDelayed(interstitialRunnable,
                                                                            INTERSTITIAL_AD_RELOAD_TIME);
                                                        } else {
                                                            loadGoogleInterstitialAds();
                                                        }
                                                    } catch (Exception e) {
                                                        Log.e(TAG, "startInterstitialAdLoadingProcess() runOnUiThread: "
                                                                + e.toString());
                                                    }
                                                }
                                            });

                                        } catch (Exception e) {
                                            Log.e(TAG,
                                                    "startInterstitialAdLoadingProcess(): " + e.toString());
                                        }
                                    }
                                });
                                t.start();
                            }
                        }
                        // Reached when no custom ad came back or its type was NO_ADS; the Google
                        // load is then posted to the UI thread.
                        if (loadGoogleInterstitialAds) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadGoogleInterstitialAds();
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.e(TAG,
                                "startInterstitialAdLoadingProcess(): " + e.toString());
                    }
                }
            });
            t.start();

        } catch (Exception e) {
            Log.e(TAG, "startInterstitialAdLoadingProcess(): " + e.toString());
        }
    }


    /**
     * Loads a Google interstitial and posts itself again, so reloads keep coming every
     * INTERSTITIAL_AD_RELOAD_TIME until onDestroy removes it.
     */
    private Runnable interstitialRunnable = new Runnable() {

        @Override
        public void run() {
            loadGoogleInterstitialAds();
            interstitialHandler.postDelayed(this, INTERSTITIAL_AD_RELOAD_TIME);
        }
    };


    @Override
    public void onClick(View v) {
        try {
            int viewID = v.getId();
            if (viewID == R.id.shareIcon) {
                share();
            } else if (viewID == R.id.infoIcon) {
                showInformationPopup();
            }
        } catch (Exception e) {
            Log.e(TAG, "onClick(): " + e.toString());
        }
    }


    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // Dropping the pending runs of both runnables means no ad load or banner switch fires
            // after the activity is gone; the saved interstitial image is then deleted.
            interstitialHandler.removeCallbacks(interstitialRunnable);
            bannerHandler.removeCallbacks(bannerRunnable);
            deleteFile(INTERSTIAL_AD_IMAGE);
        } catch (Exception e) {
            Log.e(TAG, "onDestroy(): " + e.toString());
        }
    }

}
