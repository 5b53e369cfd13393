// Stand-in for the Google Mobile Ads SDK (no ad network here): only what CommonAdsUtility and the
// layouts use; every load reports "no fill".
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
