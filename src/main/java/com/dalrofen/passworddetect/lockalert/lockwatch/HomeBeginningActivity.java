package com.dalrofen.passworddetect.lockalert.lockwatch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dalrofen.passworddetect.lockalert.lockwatch.AdsAndCommonFiles.CommonAdsUtility;
import com.dalrofen.passworddetect.lockalert.lockwatch.AdsAndCommonFiles.InterstitialAdViewInterface;
import com.dalrofen.passworddetect.lockalert.lockwatch.AdsAndCommonFiles.NativeAdViewInterface;
import com.dalrofen.passworddetect.lockalert.lockwatch.AdsAndCommonFiles.PermissionUtility;

/**
 * Start screen. The start button reaches MainActivity only through the interstitial callback, not
 * directly.
 */
public class HomeBeginningActivity extends AppCompatActivity implements View.OnClickListener {

    public LinearLayout bannerbottom_ll;
    public ImageView start_iv;

    public ImageView how_to_use_iv;
    RelativeLayout start_main_ll;
    LinearLayout nativead_container;
    public UnifiedNativeAd unifynativeAd;
    private NativeAdViewInterface nativeAdViewInterface;
    private CommonAdsUtility oCommonAdsUtility;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        start_main_ll = findViewById(R.id.start_main_ll);

        bannerbottom_ll = findViewById(R.id.bannerbottom_ll);
        // interstitialAd is a field initializer. Field initializers run during construction,
        // before onCreate, so it is already set when passed here.
        oCommonAdsUtility = new CommonAdsUtility(this, interstitialAd);

        oCommonAdsUtility.showbannerads(bannerbottom_ll);

        start_iv = findViewById(R.id.start_iv);
        start_iv.setOnClickListener(this);

        how_to_use_iv = findViewById(R.id.how_to_use_iv);
        how_to_use_iv.setOnClickListener(this);

        PermissionUtility.checkPermissionForSDK(HomeBeginningActivity.this);

        nativeAdViewInterface = new NativeAdViewInterface() {
            @Override
            public void nativeloadads(boolean loaded, String network) {

                // The container is looked up before branching, so both ad paths use the same view.
                nativead_container = findViewById(R.id.nativead_container);
                if (network.equals("facebook")) {
                    if (oCommonAdsUtility != null) {
                        if (oCommonAdsUtility.getFbNativeAd() != null) {
                            oCommonAdsUtility.ShowFbNativeAd(HomeBeginningActivity.this, nativead_container);
                        }
                    }
                } else if (network.equals("admob")) {

                    if (oCommonAdsUtility != null) {

                        if (oCommonAdsUtility.getNativeAds().size() > 0) {
                            // The previous admob ad is destroyed before it is replaced, so
                            // repeated callbacks hold one ad at a time.
                            if (unifynativeAd != null) {
                                unifynativeAd.destroy();
                            }
                            unifynativeAd = oCommonAdsUtility.getNativeAds().get(0);
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_admob, null);

                            oCommonAdsUtility.populateUnifiedNativeAdView(unifynativeAd, adView);

                            nativead_container.removeAllViews();
                            nativead_container.addView(adView);


                        }
                    }
                }

            }
        };

        oCommonAdsUtility.callnativeadsload(this, nativeAdViewInterface);
    }

    InterstitialAdViewInterface interstitialAd = new InterstitialAdViewInterface() {
        @Override
        public void position(int click, String name, String extra) {


            // Only "Start_Local_Activity" opens MainActivity.
            if (name.equals("Start_Local_Activity")) {
                startActivity(new Intent(HomeBeginningActivity.this, MainActivity.class));

            }
        }
    };


    @Override
    public void onBackPressed() {

        // With an ads helper, the helper shows the exit dialog. Otherwise ExitDialogActivity
        // starts in a fresh task that clears this one, and this activity finishes.
        if (oCommonAdsUtility != null) {
            oCommonAdsUtility.showexitdialog(this, true);
        } else {
            Intent dialogExit = new Intent(this, ExitDialogActivity.class);
            dialogExit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(dialogExit);
            finish();
        }


    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.start_iv) {

            // This name must match the one checked in interstitialAd.position, or the button leads
            // nowhere.
            oCommonAdsUtility.interstitialAdShow(0, "Start_Local_Activity", "0", true);
        } else if (id == R.id.how_to_use_iv) {

            openHowToVideo();
        }
    }

    public void openHowToVideo() {
        startActivity(new Intent(this, Videoplay_Activity.class));
    }
}
