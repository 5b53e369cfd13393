/*
 * Keeps an "enabled" switch in step with whether a device admin is active and camera and fine
 * location permissions are granted, and shows or hides tip entries to match current conditions.
 * Switching on calls applyEnabled, which prompts for the admin with request code 1. A successful
 * admin result requests permissions with code 3. If they are granted, it either opens a Google
 * account chooser with code 4 or goes straight to the code-4 success path, which shows a toast and
 * refreshes the email summary. The change listener is registered in onResume and removed in
 * onPause, and persistEnabled writes the switch state back with commit.
 */
package com.dalrofen.passworddetect.lockalert.lockwatch.m;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.dalrofen.passworddetect.lockalert.lockwatch.AppLog;
import com.dalrofen.passworddetect.lockalert.lockwatch.R;
import com.dalrofen.passworddetect.lockalert.lockwatch.clicklistner;
import com.dalrofen.passworddetect.lockalert.lockwatch.defaultpref;
import com.dalrofen.passworddetect.lockalert.lockwatch.locationcheck;
import com.dalrofen.passworddetect.lockalert.lockwatch.sharecontent;

import java.util.Locale;
import java.util.Objects;

public class prefernceFragmentfirst extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    Context context;
    private ListPreference listpref;
    private EditTextPreference emailPref;
    private clicklistner adminHelper;
    /**
     * Set when the permission request is sent and cleared when its result arrives. While it is
     * set, an initialiseUIState run does not remove the admin before the user has answered the
     * dialog.
     */
    private boolean permissionRequestPending = false;
    private PreferenceScreen premiumTip;
    private PreferenceScreen noScreenLockTip;
    private PreferenceScreen noLocationTip;
    private PreferenceScreen invalidEmailTip;
    /**
     * Counts taps on the incorrect-code tip. It belongs to the fragment instance, so it survives
     * between taps but not across a new fragment.
     */
    public int clickCount = 0;

    private SwitchPreference switchpref;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        context = getActivity();
        adminHelper = new clicklistner(getActivity());
        // The fields below are looked up once here and kept. This lets updateTipVisibility remove and
        // re-add the same Preference objects.
        addPreferencesFromResource(R.xml.preferences_main);

        switchpref = getPreferenceScreen().findPreference("enabled");
        listpref = getPreferenceScreen().findPreference("unlockAttempts");
        emailPref = getPreferenceScreen().findPreference("emailAddress");

        premiumTip = getPreferenceScreen().findPreference("tipPremiumUpgrade");
        noScreenLockTip = getPreferenceScreen().findPreference("tipNoScreenLock");
        noLocationTip = getPreferenceScreen().findPreference("tipNoLocation");
        invalidEmailTip = getPreferenceScreen().findPreference("tipInvalidEmail");

        PreferenceScreen incorrectCodeTip = getPreferenceScreen().findPreference("tipIncorrectCode");
        PreferenceScreen timerTip = getPreferenceScreen().findPreference("tipTenSecondTimer");
        PreferenceScreen spamWarningTip = getPreferenceScreen().findPreference("tipSpamWarning");
        PreferenceScreen uninstallTip = getPreferenceScreen().findPreference("tipUninstall");

        // Each lookup result is dereferenced directly, so every one of these keys must exist in
        // preferences_main or this throws.
        premiumTip.setIcon(R.drawable.ic_favorite);
        noScreenLockTip.setIcon(R.drawable.ic_lock);
        noLocationTip.setIcon(R.drawable.ic_location);
        invalidEmailTip.setIcon(R.drawable.ic_warning_black);
        incorrectCodeTip.setIcon(R.drawable.ic_screen_lock);
        timerTip.setIcon(R.drawable.ic_timer);
        spamWarningTip.setIcon(R.drawable.ic_email);
        uninstallTip.setIcon(R.drawable.ic_delete);

        updateTipVisibility();
        bindIncorrectCodeTip();
        noLocationTip.setOnPreferenceClickListener(preference -> {
            openLocationSettings();
            return true;
        });

        // With readAgain false, defaults are written only if they were never applied before, so
        // values the user already set are kept.
        PreferenceManager.setDefaultValues(getActivity(), R.xml.preferences_main, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the admin prompt passed to promptAdminIfNeeded. Code 4 is the account chooser
        // or the direct call below. Every other result, including code 2 from the settings screens
        // and cancelled results, only logs "General".
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            sharecontent.logScreen("AdminActivated");
            permissionRequestPending = true;
            // On O and later GET_ACCOUNTS is left out, and an account is picked through
            // AccountManager's chooser in onRequestPermissionsResult instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, 3);
            else
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.GET_ACCOUNTS}, 3);
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            Toast.makeText(getActivity(), R.string.lockwatch_is_now_active, Toast.LENGTH_LONG).show();
            updateEmailSummary();
        } else {
            sharecontent.logScreen("General");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cleared before anything else, so later initialiseUIState runs may again act on missing
        // permissions.
        permissionRequestPending = false;
        if (requestCode == 3) {
            boolean denied = false;
            // A denial of GET_ACCOUNTS alone is ignored, and the first other denial ends the loop.
            // For example, results granted, granted, denied for camera, location and accounts
            // leave denied false.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (!Objects.equals(permissions[i], Manifest.permission.GET_ACCOUNTS)) {
                        denied = true;
                        break;
                    }
                }
            }
            if (denied) {

                sharecontent.logScreen("PermissionsDenied");
                // applyEnabled(false) removes the admin first. persistEnabled then stores false
                // and unchecks the switch.
                applyEnabled(false);
                persistEnabled(false);
                Toast.makeText(getActivity(),
                        R.string.permissions_must_be_granted,
                        Toast.LENGTH_LONG).show();
            } else {
                sharecontent.logScreen("PermissionsGranted");
                // The chooser is shown only on O and later, and only when no Google account name
                // is stored yet.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                        defaultpref.getGoogleAccountName(getActivity()).length() == 0) {
                    startActivityForResult(
                            AccountManager.newChooseAccountIntent(
                                    null, null,
                                    new String[]{"com.google"},
                                    null, null, null, null),
                            4);

                } else {
                    // Calling onActivityResult directly reuses the code-4 success branch, so both
                    // paths end with the same toast and email summary.
                    onActivityResult(4, Activity.RESULT_OK, null);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // State is fixed up before the listener is registered at the end. Because of that order,
        // the commit in persistEnabled here does not trigger onSharedPreferenceChanged.
        initialiseUIState();
        updateEmailSummary();
        updateAttemptsSummary();
        updateTipVisibility();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        switch (key) {
            case "enabled":
                // Switching on prompts for the admin; switching off removes it.
                applyEnabled(prefs.getBoolean("enabled", false));
                updateTipVisibility();
                break;
            case "unlockAttempts":
                // Re-applies the current enabled value. When it is true, this runs
                // promptAdminIfNeeded again.
                applyEnabled(prefs.getBoolean("enabled", false));
                updateAttemptsSummary();
                updateTipVisibility();
                break;
            case "emailAddress":
                updateEmailSummary();
                updateTipVisibility();
                break;

        }
        // Runs for every key, including keys the switch does not handle, so the tips are refreshed
        // after any preference write.
        updateTipVisibility();
    }

    private void initialiseUIState() {
        // The stored switch value becomes true only when the admin is active and both camera and
        // fine location are granted. For example, with the admin active, camera granted, location
        // denied and no request pending, the admin is removed and false is stored.
        boolean adminActive = adminHelper.isAdminActive();
        boolean permissionsGranted;
        if (getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED &&
                getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            permissionsGranted = true;
        } else {
            permissionsGranted = false;
        }

        if (adminActive && !permissionsGranted && !permissionRequestPending) {
            applyEnabled(false);
        }

        persistEnabled(adminActive && permissionsGranted);
    }


    /**
     * Turning off removes the admin. Turning on takes the warning path only when
     * promptAdminIfNeeded returns false.
     */
    private void applyEnabled(boolean enabled) {
        if (!enabled) {
            adminHelper.removeAdmin();
        } else if (!adminHelper.promptAdminIfNeeded(this, 1)) {

            // initialiseUIState re-reads the admin state, so the switch falls back to false here.
            sharecontent.logScreen("SecuritySettings");
            // The admin cannot be activated without a screen lock, so tell the user.
            Toast.makeText(getActivity(), R.string.warn_no_screen_lock, Toast.LENGTH_LONG).show();

            // Reset the state of the enabled preference, as they won't have activated
            // the admin.
            initialiseUIState();

            // Open security settings so they can activate a screen lock password.
            openSecuritySettings();
        }
    }

    private void updateTipVisibility() {
        // The premium tip is shown only when premium features are absent and a first alert has
        // already been sent. In every other case it is removed.
        if (defaultpref.hasPremiumFeatures(getActivity())) {
            getPreferenceScreen().removePreference(premiumTip);
        } else if (defaultpref.hasSentFirstAlert(getActivity())) {
            getPreferenceScreen().addPreference(premiumTip);
        } else {
            getPreferenceScreen().removePreference(premiumTip);
        }
        // Each tip is the Preference object kept from onCreatePreferences, added or removed
        // according to a live check.
        if (locationcheck.isKeyguardSecure(getActivity())) {
            getPreferenceScreen().removePreference(noScreenLockTip);
        } else {
            getPreferenceScreen().addPreference(noScreenLockTip);
        }
        if (locationcheck.hasLocationPermission(getActivity())) {
            getPreferenceScreen().removePreference(noLocationTip);
        } else {
            getPreferenceScreen().addPreference(noLocationTip);
        }
        if (!defaultpref.hasTipInvalidEmail(getActivity())) {
            getPreferenceScreen().removePreference(invalidEmailTip);
        } else {
            getPreferenceScreen().addPreference(invalidEmailTip);
        }
    }

    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NO_HISTORY keeps the settings screen off the back stack. Request code 2 reaches the
        // final else branch of onActivityResult.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivityForResult(intent, 2);
    }

    private void openSecuritySettings() {
        // Lowercasing with Locale.US keeps the comparison independent of the device locale.
        String manufacturer = android.os.Build.MANUFACTURER.toLowerCase(Locale.US);

        Intent intent;
        // For these manufacturers the general settings screen is opened instead of the security
        // settings screen.
        if (manufacturer.equals("samsung") ||
                manufacturer.equals("oneplus") ||
                manufacturer.equals("amazon")) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        }

        startActivityForResult(intent, 2);
    }

    private void persistEnabled(boolean enabled) {
        AppLog.logDebug("GeneralFragment", "Enabled preference set to " + enabled);

        // commit writes synchronously, so the stored value is in place before the switch is
        // updated.
        getPreferenceManager().getSharedPreferences().edit()
                .putBoolean("enabled", enabled).commit();

        switchpref.setChecked(enabled);
    }

    private void bindIncorrectCodeTip() {
        Preference pref = getPreferenceScreen().findPreference("tipIncorrectCode");
        pref.setOnPreferenceClickListener(new LogCopyClickListener());
    }

    // Copies the logs to the clipboard after ten taps on the tip.
    class LogCopyClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            clickCount++;
            // Every tenth tap copies the AppLog contents. The counter then resets, so the next
            // copy needs another ten taps.
            if (clickCount == 10) {
                clickCount = 0;
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Logs", AppLog.getLog());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), "Logs copied to clipboard", Toast.LENGTH_LONG).show();
            }
            return true;
        }
    }

    private void updateEmailSummary() {
        String email;
        // Any exception from reading the address or setting the text leaves the prompt string as
        // the summary, and the warning is logged.
        try {
            email = defaultpref.getEmailAddress(getActivity());
            emailPref.setText(email);
        } catch (Exception e) {
            email = getActivity().getString(R.string.enter_your_email_address);
            AppLog.logWarning("GeneralFragment", "UpdateEmailAddressSummary: " + e.getMessage());
        }
        emailPref.setSummary(email);
    }

    private void updateAttemptsSummary() {
        int attempts = defaultpref.getUnlockAttempts(getActivity());
        String summary = getAttemptsText(attempts);
        listpref.setSummary(summary);
    }

    private String getAttemptsText(int attempts) {
        // Counts 1 to 3 use resource strings. Any other count, such as 5, gives "5 attempts" built
        // in code.
        if (attempts == 1) {
            return getActivity().getString(
                    R.string.send_email_after_1_incorrect_attempt);
        } else if (attempts == 2) {
            return getActivity().getString(
                    R.string.send_email_after_2_incorrect_attempts);
        } else if (attempts == 3) {
            return getActivity().getString(
                    R.string.send_email_after_3_incorrect_attempts);
        } else {
            return attempts + " attempts";
        }
    }
}
