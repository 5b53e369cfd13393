package com.dalrofen.passworddetect.lockalert.lockwatch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dalrofen.passworddetect.lockalert.lockwatch.AdsAndCommonFiles.CommonAdsUtility;
import com.dalrofen.passworddetect.lockalert.lockwatch.AdsAndCommonFiles.NativeAdViewInterface;

/**
 * Exit confirmation screen. "no" returns to MainActivity and "yes" ends the whole process.
 */
public class ExitDialogActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout nativead_container;

    public TextView yes_tv, no_tv;


    public UnifiedNativeAd unifynativeAd;
    CommonAdsUtility oCommonAdsUtility;
    RecyclerView recyel_view_local;
    private NativeAdViewInterface nativeAdViewInterface;


    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_backexit);

        oCommonAdsUtility = new CommonAdsUtility(this);
        yes_tv = findViewById(R.id.yes);
        no_tv = findViewById(R.id.no);

        yes_tv.setOnClickListener(this);
        no_tv.setOnClickListener(this);


        nativeAdViewInterface = new NativeAdViewInterface() {
            @Override
            public void nativeloadads(boolean loaded, String network) {


                // Only "facebook" and "admob" fill the container. Any other name leaves it
                // unchanged.
                if (network.equals("facebook")) {
                    if (oCommonAdsUtility != null) {
                        if (oCommonAdsUtility.getFbNativeAd() != null) {
                            nativead_container = findViewById(R.id.nativead_container);
                            oCommonAdsUtility.ShowFbNativeAd(ExitDialogActivity.this, nativead_container);
                        }
                    }
                } else if (network.equals("admob")) {

                    if (oCommonAdsUtility != null) {

                        if (oCommonAdsUtility.getNativeAds().size() > 0) {
                            nativead_container = findViewById(R.id.nativead_container);
                            // The previous admob ad is destroyed before the next one is taken, so
                            // repeated callbacks keep only one ad alive.
                            if (unifynativeAd != null) {
                                unifynativeAd.destroy();
                            }

                            // Only the first ad in the list is shown. The list is fetched again
                            // here rather than reused from the size check.
                            unifynativeAd = oCommonAdsUtility.getNativeAds().get(0);
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_admob, null);

                            oCommonAdsUtility.populateUnifiedNativeAdView(unifynativeAd, adView);

                            // Clearing the container first keeps a single ad view in it when the
                            // callback fires more than once.
                            nativead_container.removeAllViews();
                            nativead_container.addView(adView);


                        }
                    }
                }


            }
        };

        oCommonAdsUtility.callnativeadsload(this, nativeAdViewInterface);

        recyel_view_local = findViewById(R.id.recyel_view);

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.no) {
            startActivity(new Intent(ExitDialogActivity.this, MainActivity.class));
            finish();
        } else if (id == R.id.yes) {
            // System.exit ends the process outright instead of only finishing this activity.
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        if (unifynativeAd != null) {
            unifynativeAd.destroy();
        }
        super.onDestroy();
    }
}
