/*
 * Robolectric tests that drive the main activity and its first fragment, the settings screen,
 * through switching protection on and off, the device-admin prompt, the camera and fine-location
 * request, the account chooser, toasts, preference summaries, tips and copying the log. Each test
 * calls open() first, because the controller, activity and fragment fields stay null until it
 * runs. secureLock() must come before switching on, or the no-screen-lock branch runs instead.
 * resume() follows any change to stored preferences or system state, since the assertions after it
 * expect the screen to show the new values.
 */
package com.dalrofen.passworddetect.lockalert.lockwatch;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.app.Application;
import android.provider.Settings;

import androidx.preference.ListPreference;
import androidx.preference.SwitchPreference;

import com.dalrofen.passworddetect.lockalert.lockwatch.m.prefernceFragmentfirst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The shadow device policy manager and this admin component together let a test mark the admin
     * active and later check whether the screen removed it.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final DevicePolicyManager policy = app.getSystemService(DevicePolicyManager.class);
    final ComponentName admin = new ComponentName(app, MainDeviceAdminReceiver.class);
    ActivityController<MainActivity> controller;
    MainActivity main;
    prefernceFragmentfirst settings;

    void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The settings fragment is taken as the first fragment the activity holds once setup has
        // run.
        settings = (prefernceFragmentfirst) main.getSupportFragmentManager().getFragments().get(0);
    }

    void resume() {
        // Pausing before resuming makes the activity run its resume handling again.
        controller.pause().resume();
    }

    void secureLock() {
        // Without this, clicking the switch takes the warning-and-security-settings branch that
        // enableAndPermissionBranches checks.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
    }

    /** Switches protection on and accepts the admin prompt; returns the permission request. */
    ShadowActivity.PermissionsRequest switchOnAndAcceptAdmin() {
        ((SwitchPreference) settings.findPreference("enabled")).performClick();
        ShadowActivity.IntentForResult prompt = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, prompt.intent.getAction());
        // The admin is marked active before RESULT_OK is delivered, so the activity's result
        // handling already sees it; the shadow does not activate it alone.
        shadowOf(policy).setActiveAdmin(admin);
        shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_OK, null);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // assertArrayEquals checks order as well, so camera must be asked for before fine
        // location.
        assertArrayEquals(new String[]{CAMERA, ACCESS_FINE_LOCATION}, request.requestedPermissions);
        return request;
    }

    @Test
    public void switchingOnAsksAdminPermissionsAndAccount() {
        secureLock();
        open();
        ShadowActivity.PermissionsRequest request = switchOnAndAcceptAdmin();
        shadowOf(app).grantPermissions(CAMERA, ACCESS_FINE_LOCATION);
        // The test calls the permission callback itself; the shadow grant above makes later
        // permission checks agree with the results it passes.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        // With no account on the device, granting leads to the account chooser, matched here by
        // class-name suffix.
        assertTrue(chooser.intent.getComponent().getClassName().endsWith("ChooseTypeAndAccountActivity"));
        // A cancelled chooser is no success.
        settings.onActivityResult(4, Activity.RESULT_CANCELED, null);
        // No toast has been shown yet in this test, so null proves the cancel produced none.
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals("Protection is now active", ShadowToast.getTextOfLatestToast());
        assertTrue(policy.isAdminActive(admin));
        resume();
        // After a resume the switch is expected to read the active admin and show as checked.
        assertTrue(((SwitchPreference) settings.findPreference("enabled")).isChecked());
    }

    @Test
    public void enableAndPermissionBranches() {
        open();
        // No secure screen lock: warning and security settings, switch stays off.
        ((SwitchPreference) settings.findPreference("enabled")).performClick();
        assertEquals(app.getString(R.string.warn_no_screen_lock), ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult security = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, security.intent.getAction());
        shadowOf(main).receiveResult(security.intent, Activity.RESULT_CANCELED, null);
        // A cancelled return from security settings leaves protection off.
        assertFalse(((SwitchPreference) settings.findPreference("enabled")).isChecked());

        // Permissions denied: admin removed, switch off, toast.
        secureLock();
        ShadowActivity.PermissionsRequest request = switchOnAndAcceptAdmin();
        // One denial among the two results is enough to fail: the admin is removed and the switch
        // is reset.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_GRANTED});
        assertEquals(app.getString(R.string.permissions_must_be_granted), ShadowToast.getTextOfLatestToast());
        assertFalse(policy.isAdminActive(admin));
        assertFalse(((SwitchPreference) settings.findPreference("enabled")).isChecked());

        // Granted with a known account: no chooser, "now active" and the account as summary.
        shadowOf(AccountManager.get(app)).addAccount(new Account("owner@mail.example", "com.google"));
        // With an account present, the grant below skips the chooser and that account's name
        // becomes the email summary.
        request = switchOnAndAcceptAdmin();
        shadowOf(app).grantPermissions(CAMERA, ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals("Protection is now active", ShadowToast.getTextOfLatestToast());
        assertEquals("owner@mail.example", settings.findPreference("emailAddress").getSummary());

        // Switching off removes the admin.
        resume();
        ((SwitchPreference) settings.findPreference("enabled")).performClick();
        assertFalse(policy.isAdminActive(admin));
    }

    @Test
    public void summariesTipsAndLogCopy() {
        open();
        ListPreference attempts = settings.findPreference("unlockAttempts");
        // With no stored value the summary shows the three-attempt text, and each setValue updates
        // it at once, with singular wording for 1.
        assertEquals(app.getString(R.string.send_email_after_3_incorrect_attempts), attempts.getSummary());
        attempts.setValue("1");
        assertEquals(app.getString(R.string.send_email_after_1_incorrect_attempt), attempts.getSummary());
        attempts.setValue("2");
        assertEquals(app.getString(R.string.send_email_after_2_incorrect_attempts), attempts.getSummary());
        assertEquals(app.getString(R.string.enter_your_email_address), settings.findPreference("emailAddress").getSummary());

        // At first no alert has been sent, the lock is not secure and location is not granted, so
        // the premium and invalid-email tips are absent while the other two are shown.
        assertNull(settings.findPreference("tipPremiumUpgrade"));
        assertNotNull(settings.findPreference("tipNoScreenLock"));
        assertNull(settings.findPreference("tipInvalidEmail"));
        settings.findPreference("tipNoLocation").performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        defaultpref.setSentFirstAlert(app, true);
        defaultpref.setTipInvalidEmail(app, true);
        defaultpref.prefs(app).edit().putString("emailAddress", "me@mail.example").commit();
        secureLock();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // After the first alert, the invalid-email flag, a stored address, a secure lock and a
        // location grant, the resume swaps which tips appear.
        resume();
        assertNotNull(settings.findPreference("tipPremiumUpgrade"));
        assertNull(settings.findPreference("tipNoScreenLock"));
        assertNull(settings.findPreference("tipNoLocation"));
        assertNotNull(settings.findPreference("tipInvalidEmail"));
        assertEquals("me@mail.example", settings.findPreference("emailAddress").getSummary());
        defaultpref.setPremiumFeatures(app, true);
        // Turning premium features on removes the upgrade tip again on the next resume.
        resume();
        assertNull(settings.findPreference("tipPremiumUpgrade"));

        // The tip is clicked ten times, and the first clipboard item is then expected to hold log
        // text with the enabled-preference entry.
        for (int i = 0; i < 10; i++) settings.findPreference("tipIncorrectCode").performClick();
        String copied = app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.contains("Enabled preference set to false"));
    }
}
