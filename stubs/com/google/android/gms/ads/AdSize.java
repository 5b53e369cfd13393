// Stand-in for the Google Mobile Ads SDK (no ad network here): only what CommonAdsUtility and the
// layouts use; every load reports "no fill".
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
