package com.dalrofen.passworddetect.lockalert.lockwatch.AdsAndCommonFiles;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrofen.passworddetect.lockalert.lockwatch.AppLog;
import com.dalrofen.passworddetect.lockalert.lockwatch.ExitDialogActivity;
import com.dalrofen.passworddetect.lockalert.lockwatch.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens' ads: banner, interstitial before a step, AdMob and Facebook native ads, and the
 * exit confirmation.
 */
public class CommonAdsUtility {
    private final Activity activity;
    private InterstitialAdViewInterface interstitialListener;
    private InterstitialAd interstitialAd;
    private int click;
    private String name;
    private String extra;
    private final List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    private NativeAd fbNativeAd;

    public CommonAdsUtility(Activity activity) {
        this.activity = activity;
    }

    /** Also loads an interstitial; the listener hears the step to take once it closes. */
    public CommonAdsUtility(Activity activity, InterstitialAdViewInterface listener) {
        this(activity);
        interstitialListener = listener;
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.admob_interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                AppLog.logDebug("CommonAdsUtility", "Interstitial not loaded: " + errorCode);
            }

            @Override
            public void onAdClosed() {
                interstitialListener.position(click, name, extra);
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showbannerads(LinearLayout container) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.admob_banner_id));
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Shows a loaded interstitial, then the step; with none loaded, the step at once. */
    public void interstitialAdShow(int click, String name, String extra, boolean show) {
        if (show && interstitialAd != null && interstitialAd.isLoaded()) {
            this.click = click;
            this.name = name;
            this.extra = extra;
            interstitialAd.show();
        } else if (interstitialListener != null) {
            interstitialListener.position(click, name, extra);
        }
    }

    public void callnativeadsload(Activity activity, final NativeAdViewInterface listener) {
        new AdLoader.Builder(activity, activity.getString(R.string.admob_native_id))
                .forUnifiedNativeAd(ad -> {
                    nativeAds.add(ad);
                    listener.nativeloadads(true, "admob");
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        listener.nativeloadads(false, "admob");
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());

        final NativeAd ad = new NativeAd(activity, activity.getString(R.string.fb_native_id));
        ad.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad loaded) {
                fbNativeAd = ad;
                listener.nativeloadads(true, "facebook");
            }

            @Override
            public void onError(Ad failed, AdError error) {
                AppLog.logDebug("CommonAdsUtility", "Facebook native ad: " + error.getErrorMessage());
                listener.nativeloadads(false, "facebook");
            }
        });
        ad.loadAd();
    }

    public List<UnifiedNativeAd> getNativeAds() {
        return nativeAds;
    }

    public NativeAd getFbNativeAd() {
        return fbNativeAd;
    }

    public void ShowFbNativeAd(Activity activity, LinearLayout container) {
        TextView headline = new TextView(activity);
        headline.setText(fbNativeAd.getAdHeadline());
        container.removeAllViews();
        container.addView(headline);
    }

    public void populateUnifiedNativeAdView(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        headline.setText(ad.getHeadline());
        adView.setHeadlineView(headline);
        adView.setNativeAd(ad);
    }

    /** Opens the exit confirmation in a fresh task, finishing the caller when asked. */
    public void showexitdialog(Activity caller, boolean finish) {
        Intent dialogExit = new Intent(caller, ExitDialogActivity.class);
        dialogExit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        caller.startActivity(dialogExit);
        if (finish) {
            caller.finish();
        }
    }
}
