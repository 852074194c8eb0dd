// Stand-in for Google Mobile Ads, an ad service that no reachable registry serves.
// Loaded on the main thread, as the SDK demands, an ad loads later, once a listener is set; show() only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private AdListener adListener;
    private boolean requested;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("loadAd must be called on the main UI thread.");
        }
        requested = true;
        answer();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
        answer();
    }

    private void answer() {
        final AdListener listener = adListener;
        // Every request here succeeds, whereas the SDK can also report a failure through
        // onAdFailedToLoad.
        if (requested && listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                loaded = true;
                listener.onAdLoaded();
            });
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("InterstitialAd", "show(): Google interstitial shown");
    }
}
