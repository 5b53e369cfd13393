package com.dalrofen.passworddetect.lockalert.lockwatch;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class MainJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters parameters) {
        AppLog.logDebug("MainJobService", "Job started");

        new Thread(() -> {
            try {
                // get() blocks this worker thread until each task finishes, so KeptAlertTask, the
                // power-on check and FollowUpTask run strictly in that order.
                new KeptAlertTask(MainJobService.this).execute().get();

                MainService.checkPowerOnAlert(MainJobService.this);

                new FollowUpTask(MainJobService.this).execute().get();
            } catch (Exception e) {
                sharecontent.logException(MainJobService.this, "MainJobService", e);
            }

            AppLog.logDebug("MainJobService", "Job completed");
            jobFinished(parameters, false);
        }).start();

        // The work goes on in the thread above, which reports the end with jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        sharecontent.logEvent("Warning", "MainJobService OnStopJob called");
        return false;
    }
}
