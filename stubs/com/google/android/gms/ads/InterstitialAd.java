/* Part of the Google Mobile Ads stand-in (see MobileAds): a full-screen ad that never shows. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Shows nothing, unlike the library, which displays a loaded ad.
     */
    public void show() {
    }
}
