package com.dalrofen.passworddetect.lockalert.lockwatch;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

public class MainDeviceAdminReceiver extends DeviceAdminReceiver {
    /**
     * This static counter lives only as long as the process. It starts at 0 again after a restart
     * and after a successful unlock.
     */
    public static int failedAttempts = 0;

    @Override
    public void onPasswordFailed(Context context, Intent intent) {
        super.onPasswordFailed(context, intent);

        try {
            failedAttempts++;
            int unlockAttempts = defaultpref.getUnlockAttempts(context);

            AppLog.logDebug("MainDeviceAdminReceiver", String.format("Attempts = %s, Limit = %s", failedAttempts, unlockAttempts));

            // With a limit of 3, the alert starts on the third failure and again on every later
            // failure until a success resets the count.
            if(failedAttempts >= unlockAttempts) {
                MainService.startAlert(context, "lock");

                MainService.startFollowUp(context);
            }
        } catch (Exception e) {
            sharecontent.logException(context, "OnPasswordFailed", e);
        }

    }

    @Override
    public void onPasswordSucceeded(Context context, Intent intent) {
        super.onPasswordSucceeded(context, intent);

        try {
            failedAttempts = 0;
            AppLog.logDebug("MainDeviceAdminReceiver", String.format("Attempts = %s", failedAttempts));
        } catch (Exception e) {
            sharecontent.logException(context, "OnPasswordSucceeded", e);
        }
    }
}
