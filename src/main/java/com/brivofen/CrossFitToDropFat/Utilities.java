/*
 * Static helpers for the custom-ad flow. They fetch a URL's body into memory, parse that body as a
 * JSON ad description into CustomAdInfo, save a fetched image to app-private storage, produce the
 * hex MD5 of a string, and open a URL in a browser. Every method catches any exception, logs it
 * and returns a neutral value (null, false, "" or nothing), so callers must check results rather
 * than expect exceptions.
 */
package com.brivofen.CrossFitToDropFat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;

class Utilities {
    private static final String TAG = "Utilities";

    protected static CustomAdInfo getCustomAd(String url, Context context) {
        try {
            // If the fetch fails, getBitmapAdBytesArray gives null, new String(null, ...) throws,
            // and the catch turns that into null; a body that is not JSON ends the same way.
            // Missing tags read as 0 or "" through optInt and optString, so {"type": 0} gives type
            // 0 with empty URLs.
            JSONObject json = new JSONObject(new String(getBitmapAdBytesArray(url), "UTF-8"));
            CustomAdInfo customAdInfo = new CustomAdInfo();
            customAdInfo.setAdType(json.optInt(CustomAdInfo.AD_TYPE_JSON_TAG));
            customAdInfo.setBannerAdShowTimeLimit(json.optInt(CustomAdInfo.TIME_JSON_TAG));
            customAdInfo.setAdImageURL(json.optString(CustomAdInfo.IMAGE_URL_JSON_TAG));
            customAdInfo.setAdImageURLLandscapeBanner(json.optString(CustomAdInfo.IMAGE_URL_1_JSON_TAG));
            customAdInfo.setAdClickURL(json.optString(CustomAdInfo.CLICK_URL_JSON_TAG));
            return customAdInfo;
        } catch (Exception e) {
            Log.e(TAG, "getCustomAd(): " + e.toString());
        }
        return null;
    }

    /**
     * java.net.URL follows the JVM's http.proxyHost and http.proxyPort properties. That is how the
     * tests route every host to a local server.
     */
    protected static byte[] getBitmapAdBytesArray(String url) {
        try {
            InputStream is = new URL(url).openStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The body is copied in 8 KB chunks until read returns -1, so the whole response ends
            // up in memory as one array.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            is.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "getBitmapAdBytesArray(): " + e.toString());
        }
        return null;
    }

    protected static boolean saveInterstitialAdImage(String url, String fileName, Context context) {
        try {
            byte[] image = getBitmapAdBytesArray(url);
            // A null from a failed fetch skips the write and falls through to false, so no empty
            // file is created.
            if (image != null) {
                // MODE_PRIVATE replaces any existing file of that name in the app's files
                // directory.
                FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                fos.write(image);
                fos.close();
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "saveInterstitialAdImage(): " + e.toString());
        }
        return false;
    }

    protected static String getMD5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                // b & 0xff turns the signed byte into 0..255 so that %02x always gives two
                // lowercase digits. For example, byte -112 becomes 0x90, which prints as "90".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            Log.e(TAG, "getMD5(): " + e.toString());
        }
        return "";
    }

    protected static void openURLInBrowser(String url, Context context) {
        try {
            // A missing browser (ActivityNotFoundException) or a start refused by the context is
            // caught and only logged.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.e(TAG, "openURLInBrowser(): " + e.toString());
        }
    }
}
