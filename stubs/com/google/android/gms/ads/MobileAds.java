/* Stand-in for Google Mobile Ads (an ad service, not rebuilt here): shows no ad, calls no network. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing, unlike the library, which starts the ads SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
