package com.dalrofen.passworddetect.lockalert.lockwatch;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import java.util.Date;

public class MainApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    private void logFirstInstallTime() {
        int firstInstallTime = defaultpref.getFirstInstallTime(this);
        // The stored time is in seconds and is widened to long before multiplying for Date. For
        // example, 1,700,000,000 s becomes 1,700,000,000,000 ms, which would overflow an int.
        AppLog.logDebug("MainApplication", String.format("FirstInstallTime=%s (%s)", firstInstallTime, new Date(((long)firstInstallTime)*1000)));
        // 0 means nothing has been saved yet, so the install time is recorded once on first launch
        // and kept after that.
        if(firstInstallTime == 0) {
            defaultpref.saveFirstInstallTime(this);
        }
    }

    private void logFirstInstallVersion() {
        int firstInstallVersion = defaultpref.getFirstInstallVersion(this);
        AppLog.logDebug("MainApplication", String.format("FirstInstallVersion=%s", firstInstallVersion));
        // As with the install time, 0 means unsaved, so the first installed version is written
        // once.
        if(firstInstallVersion == 0) {
            defaultpref.saveFirstInstallVersion(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sharecontent.doNothingWithContext(this);

        AppLog.logDebug("MainApplication", String.format("Launching v%s (%s) on %s %s",
                locationcheck.getAppVersionCode(this),
                locationcheck.getAppVersionName(this),
                Build.MANUFACTURER,
                Build.MODEL
        ));

        AppLog.logDebug("MainApplication", String.format("API %s, Android %s, Build %s",
                Build.VERSION.SDK_INT,
                Build.VERSION.RELEASE,
                Build.VERSION.INCREMENTAL
        ));

        AppLog.logDebug("MainApplication", String.format("Locale: %s / %s",
                locationcheck.getCountryCode(this),
                locationcheck.getLanguageCode(this)
        ));

        logFirstInstallVersion();
        logFirstInstallTime();
    }
}
