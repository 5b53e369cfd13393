package com.dalrofen.passworddetect.lockalert.lockwatch;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * Sends the alert that MainService kept when it could not be sent.
 */
public class KeptAlertTask extends AsyncTask<Void, Void, Void> {
    private final Context context;

    public KeptAlertTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String reason = defaultpref.prefs(context).getString(MainService.KEPT_REASON, null);
        if (reason != null) {
            String photo = defaultpref.prefs(context).getString(MainService.KEPT_PHOTO, "");
            MainService.deliver(context, reason, photo.isEmpty() ? null : new File(photo));
        }
        return null;
    }
}
