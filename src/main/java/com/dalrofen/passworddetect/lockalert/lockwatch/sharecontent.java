/*
 * Forwards usage records to AppLog. Screens and events go at debug level, and exceptions go as a
 * warning with the full stack trace, tagged by where they happened.
 */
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
        AppLog.logDebug("Screen", name);
    }

    public static void logEvent(String category, String text) {
        // For example, category "Alert" and text "sent" are logged as "Alert: sent".
        AppLog.logDebug("Event", category + ": " + text);
    }

    public static void logException(Context context, String where, Exception e) {
        AppLog.logWarning(where, Log.getStackTraceString(e));
    }
}
