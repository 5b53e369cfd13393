// Stand-in for the Facebook Audience Network SDK (no ad network here): only what CommonAdsUtility
// uses; every load reports "no fill".
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");
    private final String message;

    private AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
