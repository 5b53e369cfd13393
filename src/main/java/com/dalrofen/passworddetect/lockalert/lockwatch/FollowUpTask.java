package com.dalrofen.passworddetect.lockalert.lockwatch;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Sends the follow-up that a sent alert made due, with the newest location.
 */
public class FollowUpTask extends AsyncTask<Void, Void, Void> {
    private final Context context;

    public FollowUpTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (defaultpref.prefs(context).getBoolean(MainService.FOLLOW_UP_DUE, false)) {
            try {
                MainService.send(context, "follow-up", null);
                defaultpref.prefs(context).edit().remove(MainService.FOLLOW_UP_DUE).commit();
            } catch (Exception e) {
                sharecontent.logException(context, "FollowUp", e);
            }
        }
        return null;
    }
}
