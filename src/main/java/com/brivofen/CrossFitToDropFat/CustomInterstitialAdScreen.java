/*
 * Shows a full-screen custom interstitial ad. Before starting this screen, MainActivity saves the
 * ad image to app-private storage under INTERSTIAL_AD_IMAGE and passes the click URL as an extra.
 * onCreate wires both image views to onClick and then decodes the saved file into the ad view.
 * Tapping the ad opens the URL in a browser and closes the screen, while the close button only
 * closes it. Any failure is logged and leaves the screen as it is.
 */
package com.brivofen.CrossFitToDropFat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

public class CustomInterstitialAdScreen extends Activity implements View.OnClickListener {
    protected static final String AD_CLICK_URL = "Ad_Click_URL";
    private final String TAG = "CustomInterstitialAdScreen";
    ImageView crossImage;
    ImageView interstitialAdView;
    private String adClickURL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.custom_interstitial_ad_screen);
            // With no extras, adClickURL stays null and is passed on unchanged when the ad is
            // tapped.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                adClickURL = bundle.getString(AD_CLICK_URL);
            }
            interstitialAdView = findViewById(R.id.customIntersAd);
            crossImage = findViewById(R.id.adCloseButton);
            interstitialAdView.setOnClickListener(this);
            crossImage.setOnClickListener(this);
            showCustomInterstitialAd();

        } catch (Exception e) {
            Log.e(TAG, "onCreate(): " + e.toString());
        }
    }


    private void showCustomInterstitialAd() {
        try {
            // Reads the file MainActivity wrote before starting this screen. If the file is
            // missing, the exception is logged and no bitmap is set.
            InputStream is = openFileInput(MainActivity.INTERSTIAL_AD_IMAGE);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            interstitialAdView.setImageBitmap(bitmap);
        } catch (Exception e) {
            Log.e(TAG, "showCustomInterstitialAd(): " + e.toString());
        }
    }


    @Override
    public void onClick(View v) {
        try {
            int viewID = v.getId();
            if (viewID == R.id.adCloseButton) {
                finish();
            } else if (viewID == R.id.customIntersAd) {
                Utilities.openURLInBrowser(adClickURL, this);
                finish();
            }
        } catch (Exception e) {
            Log.e(TAG, "onClick(): " + e.toString());
        }
    }

}
