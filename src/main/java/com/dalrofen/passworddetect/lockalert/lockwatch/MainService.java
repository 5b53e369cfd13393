package com.dalrofen.passworddetect.lockalert.lockwatch;

import android.app.KeyguardManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends the alerts: takes a front-camera photo, then, off the main thread, emails it with the
 * last known location to the owner. An alert that could not be sent is kept for MainJobService.
 */
public class MainService extends Service {
    static final String POWER_ON_ALERT = "powerOnAlert";
    static final String FOLLOW_UP_DUE = "followUpDue";
    static final String KEPT_REASON = "keptReason";
    static final String KEPT_PHOTO = "keptPhoto";

    public static void startAlert(Context context, String reason) {
        AppLog.logDebug("MainService", "Alert: " + reason);
        context.startService(new Intent(context, MainService.class).putExtra("reason", reason));
    }

    public static void startSimCheck(Context context) {
        String current = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        SharedPreferences prefs = defaultpref.prefs(context);
        String stored = prefs.getString("simOperator", null);
        AppLog.logDebug("MainService", "SIM operator " + stored + " -> " + current);
        if (prefs.getBoolean("enabled", false) && stored != null && !stored.equals(current)) {
            startAlert(context, "sim");
        }
        prefs.edit().putString("simOperator", current).apply();
    }

    public static void checkPowerOnAlert(Context context) {
        SharedPreferences prefs = defaultpref.prefs(context);
        if (prefs.getBoolean(POWER_ON_ALERT, false)) {
            prefs.edit().remove(POWER_ON_ALERT).apply();
            startAlert(context, "power");
        }
    }

    /** Records a power-on alert when the phone shuts down while locked with protection on. */
    static void recordShutdown(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        SharedPreferences prefs = defaultpref.prefs(context);
        if (prefs.getBoolean("enabled", false) && keyguard.isKeyguardLocked()) {
            prefs.edit().putBoolean(POWER_ON_ALERT, true).commit();
        }
    }

    public static void startFollowUp(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(1, new ComponentName(context, MainJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String reason = intent.getStringExtra("reason");
        takePhoto(photo -> new Thread(() -> {
            deliver(this, reason, photo);
            stopSelf(startId);
        }).start());
        return START_NOT_STICKY;
    }

    interface PhotoTaken {
        void onPhoto(File photo);
    }

    private void takePhoto(PhotoTaken then) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) continue;
            try {
                Camera camera = Camera.open(id);
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
                camera.takePicture(null, null, (data, cam) -> {
                    cam.release();
                    File photo = new File(getFilesDir(), "alert-" + System.currentTimeMillis() + ".jpg");
                    try (FileOutputStream out = new FileOutputStream(photo)) {
                        out.write(data);
                    } catch (Exception e) {
                        sharecontent.logException(this, "TakePhoto", e);
                        photo = null;
                    }
                    then.onPhoto(photo);
                });
                return;
            } catch (Exception e) {
                sharecontent.logException(this, "TakePhoto", e);
            }
        }
        then.onPhoto(null);
    }

    /** Sends an alert; keeps it for MainJobService when it fails for another reason than the address. */
    static void deliver(Context context, String reason, File photo) {
        SharedPreferences prefs = defaultpref.prefs(context);
        try {
            send(context, reason, photo);
            defaultpref.setSentFirstAlert(context, true);
            defaultpref.setTipInvalidEmail(context, false);
            prefs.edit().remove(KEPT_REASON).remove(KEPT_PHOTO).putBoolean(FOLLOW_UP_DUE, true).commit();
            if (photo != null) photo.delete();
        } catch (Exception e) {
            sharecontent.logException(context, "SendAlert", e);
            if (e instanceof AddressException || e instanceof SendFailedException
                    && ((SendFailedException) e).getInvalidAddresses() != null
                    && ((SendFailedException) e).getInvalidAddresses().length > 0) {
                defaultpref.setTipInvalidEmail(context, true);
                if (photo != null) photo.delete();
            } else {
                prefs.edit().putString(KEPT_REASON, reason)
                        .putString(KEPT_PHOTO, photo == null ? "" : photo.getPath()).commit();
            }
        }
    }

    /** Emails the reason, the time and the newest location, with the photo when there is one. */
    static void send(Context context, String reason, File photo) throws Exception {
        String[] server = defaultpref.prefs(context)
                .getString("mailServer", context.getString(R.string.mail_server)).split(":");
        Properties props = new Properties();
        props.put("mail.smtp.host", server[0]);
        props.put("mail.smtp.port", server.length > 1 ? server[1] : "25");
        props.put("mail.smtp.connectiontimeout", "10000");
        props.put("mail.smtp.timeout", "10000");

        MimeMessage message = new MimeMessage(Session.getInstance(props));
        message.setFrom(new InternetAddress(context.getString(R.string.mail_from)));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(defaultpref.getEmailAddress(context), true));
        message.setSubject(context.getString(R.string.app_name) + ": " + reason);

        Location location = lastLocation(context);
        MimeBodyPart text = new MimeBodyPart();
        text.setText("Time: " + new Date() + "\nLocation: " + (location == null ? "unknown"
                : "https://maps.google.com/?q=" + location.getLatitude() + "," + location.getLongitude()));
        MimeMultipart body = new MimeMultipart(text);
        if (photo != null && photo.exists()) {
            MimeBodyPart attachment = new MimeBodyPart();
            attachment.attachFile(photo, "image/jpeg", null);
            body.addBodyPart(attachment);
        }
        message.setContent(body);
        Transport.send(message);
        AppLog.logDebug("MainService", "Sent " + reason + " alert");
    }

    private static Location lastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            AppLog.logWarning("MainService", "No location permission");
        }
        return newest;
    }
}
