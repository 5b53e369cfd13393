package com.dalrofen.passworddetect.lockalert.lockwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Notes a shutdown, so that BootReceiver skips its checks in this process, and records a power-on
 * alert when the phone is shut down while locked.
 */
public class ShutdownReceiver extends BroadcastReceiver {
    public static boolean shutdownReceived = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logDebug("ShutdownReceiver", "OnReceive " + intent.getAction());
        shutdownReceived = true;
        MainService.recordShutdown(context);
    }
}
