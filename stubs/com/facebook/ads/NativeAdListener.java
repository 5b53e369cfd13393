// Stand-in for the Facebook Audience Network SDK (no ad network here): only what CommonAdsUtility
// uses; every load reports "no fill".
package com.facebook.ads;

public interface NativeAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);
}
