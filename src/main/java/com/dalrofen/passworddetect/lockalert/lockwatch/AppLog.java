package com.dalrofen.passworddetect.lockalert.lockwatch;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app log: each line goes to android.util.Log and, with its time, to an in-memory log that
 * the settings page can copy to the clipboard.
 */
public class AppLog {
    private static final StringBuilder log = new StringBuilder();

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
        append("D", tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
        append("W", tag, msg);
    }

    public static synchronized String getLog() {
        return log.toString();
    }

    private static synchronized void append(String level, String tag, String msg) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        log.append(time).append(' ').append(level).append('/').append(tag).append(": ").append(msg).append('\n');
    }
}
