/*
 * Holds one custom ad description for MainActivity: its type, portrait and landscape banner image
 * URLs, click URL and banner display time, each behind a plain getter and setter. The JSON tag
 * constants name the keys these values can be read from. An ad type equal to NO_ADS (0) tells
 * callers to fall back to Google ads instead.
 */
package com.brivofen.CrossFitToDropFat;

class CustomAdInfo {
    protected static final String AD_TYPE_JSON_TAG = "type";
    protected static final String TIME_JSON_TAG = "time";
    protected static final String IMAGE_URL_JSON_TAG = "image_url";
    protected static final String IMAGE_URL_1_JSON_TAG = "image_url1";
    protected static final String CLICK_URL_JSON_TAG = "url";
    protected static final int NO_ADS = 0;
    private int adType;
    /**
     * Time in seconds: MainActivity multiplies it by 1000 for a handler delay, so a value of 30
     * keeps the custom banner up for 30000 ms.
     */
    private int bannerAdShowTimeLimit;
    private String adImageURL = "";
    private String adImageURLLandscapeBanner = "";
    private String adClickURL = "";

    protected void setAdType(int _adType) {
        adType = _adType;
    }

    protected int getAdType() {
        return adType;
    }

    protected void setAdImageURL(String _adImageURL) {
        adImageURL = _adImageURL;
    }

    protected String getAdImageURL() {
        return adImageURL;
    }

    protected void setAdImageURLLandscapeBanner(String _adImageURLLandscapeBanner) {
        adImageURLLandscapeBanner = _adImageURLLandscapeBanner;
    }

    protected String getAdImageURLLandscapeBanner() {
        return adImageURLLandscapeBanner;
    }

    protected void setAdClickURL(String _adClickURL) {
        adClickURL = _adClickURL;
    }

    protected String getAdClickURL() {
        return adClickURL;
    }

    protected void setBannerAdShowTimeLimit(int timeLimit) {
        bannerAdShowTimeLimit = timeLimit;
    }

    protected int getBannerAdShowTimeLimit() {
        return bannerAdShowTimeLimit;
    }

}
