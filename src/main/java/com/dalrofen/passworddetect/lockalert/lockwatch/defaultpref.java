/*
 * Each getter reads one key from the default SharedPreferences and falls back to a fixed default
 * when the key is absent. Each setter writes with apply, which changes the in-memory values at
 * once and saves to disk in the background. The email address is the one getter that also asks the
 * AccountManager.
 */
package com.dalrofen.passworddetect.lockalert.lockwatch;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's settings and state, kept in the default SharedPreferences.
 */
public class defaultpref {
    /**
     * Every accessor goes through here. The tests in this package call it directly to seed keys
     * such as "mailServer" before they run code that reads them.
     */
    static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getFirstInstallTime(Context context) {
        return prefs(context).getInt("firstInstallTime", 0);
    }

    public static void saveFirstInstallTime(Context context) {
        // Stores whole seconds, not milliseconds. For example, 1,700,000,000,123 ms is stored as
        // 1,700,000,000.
        prefs(context).edit().putInt("firstInstallTime", (int) (System.currentTimeMillis() / 1000)).apply();
    }

    public static int getFirstInstallVersion(Context context) {
        return prefs(context).getInt("firstInstallVersion", 0);
    }

    public static void saveFirstInstallVersion(Context context) {
        prefs(context).edit().putInt("firstInstallVersion", locationcheck.getAppVersionCode(context)).apply();
    }

    public static int getUnlockAttempts(Context context) {
        // The value is kept as a string, so it is parsed here. A non-numeric value throws
        // NumberFormatException. With "2", the alert tests expect the second failed attempt to
        // send mail.
        return Integer.parseInt(prefs(context).getString("unlockAttempts", "3"));
    }

    /** The address set on the settings page, else the Google account; throws when neither is known. */
    public static String getEmailAddress(Context context) {
        String email = prefs(context).getString("emailAddress", "");
        if (email.isEmpty()) {
            email = getGoogleAccountName(context);
        }
        // Checked again because the Google fallback returns "" when the device has no account of
        // that type.
        if (email.isEmpty()) {
            throw new IllegalStateException("No email address set and no Google account found");
        }
        return email;
    }

    public static String getGoogleAccountName(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        // Only the first account the AccountManager returns is used.
        return accounts.length > 0 ? accounts[0].name : "";
    }

    public static boolean hasPremiumFeatures(Context context) {
        return prefs(context).getBoolean("premiumFeatures", false);
    }

    public static void setPremiumFeatures(Context context, boolean value) {
        prefs(context).edit().putBoolean("premiumFeatures", value).apply();
    }

    public static boolean hasSentFirstAlert(Context context) {
        return prefs(context).getBoolean("sentFirstAlert", false);
    }

    public static void setSentFirstAlert(Context context, boolean value) {
        prefs(context).edit().putBoolean("sentFirstAlert", value).apply();
    }

    public static boolean hasTipInvalidEmail(Context context) {
        return prefs(context).getBoolean("tipInvalidEmail", false);
    }

    public static void setTipInvalidEmail(Context context, boolean value) {
        prefs(context).edit().putBoolean("tipInvalidEmail", value).apply();
    }
}
