package com.dalrofen.passworddetect.lockalert.lockwatch;

import android.content.Context;
import android.util.Log;

/**
 * Usage events (screens shown, events, exceptions), written to the app log.
 */
public class sharecontent {
    public static void doNothingWithContext(Context context) {
    }

    public static void logScreen(String name) {
        kgettime.logDebug("Screen", name);
    }

    public static void logEvent(String category, String text) {
        kgettime.logDebug("Event", category + ": " + text);
    }

    public static void logException(Context context, String where, Exception e) {
        kgettime.logWarning(where, Log.getStackTraceString(e));
    }
}
