/* Part of the Google Mobile Ads stand-in (see MobileAds). */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
