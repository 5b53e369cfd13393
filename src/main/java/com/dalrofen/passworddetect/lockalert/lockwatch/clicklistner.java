package com.dalrofen.passworddetect.lockalert.lockwatch;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Turns the device admin (MainDeviceAdminReceiver), which reports the unlock attempts, on and off.
 */
public class clicklistner {
    private final Context context;
    private final DevicePolicyManager policyManager;
    private final ComponentName admin;

    public clicklistner(Context context) {
        this.context = context;
        policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        admin = new ComponentName(context, MainDeviceAdminReceiver.class);
    }

    public boolean isAdminActive() {
        return policyManager.isAdminActive(admin);
    }

    public void removeAdmin() {
        if (isAdminActive()) {
            policyManager.removeActiveAdmin(admin);
        }
    }

    /** False when there is no secure screen lock; else asks for the admin when it is inactive. */
    public boolean promptAdminIfNeeded(Fragment fragment, int requestCode) {
        if (!locationcheck.isKeyguardSecure(context)) {
            return false;
        }
        if (!isAdminActive()) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
            fragment.startActivityForResult(intent, requestCode);
        }
        return true;
    }
}
