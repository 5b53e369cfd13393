/*
 * Each method is a static, stateless query on the given context. They use the package manager, the
 * telephony and keyguard services, the default Locale, or a permission check. defaultpref uses the
 * version code when it records the first install.
 */
package com.dalrofen.passworddetect.lockalert.lockwatch;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Facts about the app and the device: version, country and language, screen lock, location
 * permission.
 */
public class locationcheck {
    /**
     * Turns the checked NameNotFoundException into an unchecked one, so callers need no throws
     * clause.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getAppVersionCode(Context context) {
        // The start-up test expects 1 here for the built app.
        return packageInfo(context).versionCode;
    }

    public static String getAppVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static String getCountryCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager or an empty network ISO falls back to the locale's country.
        // For example, a network "fr" gives "FR"; with no network and locale en_US, the result is
        // "US".
        String country = telephony == null ? null : telephony.getNetworkCountryIso();
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing independent of the user's locale. If both sources are
        // empty, the result is "".
        return country.toUpperCase(Locale.US);
    }

    public static String getLanguageCode(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isKeyguardSecure(Context context) {
        // True when a PIN, pattern or password protects the lock screen.
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
    }

    public static boolean hasLocationPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
