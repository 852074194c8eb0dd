/*
 * Shows the info popup layout and makes its subscribe image open a fixed web page through an
 * ACTION_VIEW intent, so the system picks the app that handles it. Errors while building the
 * screen or starting the intent are caught and logged. A device with no app for the link therefore
 * leaves the popup open instead of crashing.
 */
package com.brivofen.CrossFitToDropFat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class InformationPopup extends Activity {
    private final String TAG = "InformationPopup";
    ImageView subscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.info_popup);

            subscribe = findViewById(R.id.subscribe);
            subscribe.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Uri uri = Uri.parse("http://www.subscribe.example/?apps");
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        Log.e(TAG, "onCreate(): " + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "onCreate(): " + e.getMessage());
        }
    }
}
