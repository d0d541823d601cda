/*
 * Stand-in for Google Mobile Ads' InterstitialAd (that SDK is not served by a public registry).
 * There is no ad network here, so no ad ever loads and isLoaded stays false.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * This does nothing, unlike the real InterstitialAd, which shows its loaded ad full screen.
     */
    public void show() {
    }
}
