// Stand-in for Google Mobile Ads, an ad service that no reachable registry serves.
// The banner view shows no ad; it logs each request.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("AdView", "loadAd(): Google banner requested");
    }
}
