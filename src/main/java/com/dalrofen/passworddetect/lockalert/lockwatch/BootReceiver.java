package com.dalrofen.passworddetect.lockalert.lockwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles boot broadcasts by running the SIM check, the power-on alert check and the follow-up
 * start.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logDebug("BootReceiver", "OnReceive " + intent.getAction());

        // When ShutdownReceiver.shutdownReceived is set, it returns early and none of the three
        // MainService calls run.
        if (ShutdownReceiver.shutdownReceived) return;

        MainService.startSimCheck(context);
        MainService.checkPowerOnAlert(context);
        MainService.startFollowUp(context);
    }

}
