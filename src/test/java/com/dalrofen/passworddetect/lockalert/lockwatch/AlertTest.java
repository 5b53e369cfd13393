/*
 * Robolectric tests drive the alert paths end to end: failed unlocks, a SIM change or locked
 * shutdown seen at boot, kept unsent alerts, and the follow-up job. Mail is delivered to a
 * GreenMail SMTP server. setUp points the app at that server and enables it. It also resets static
 * counters and provides a front camera and a fixed GPS fix, so messages carry a photo and a map
 * query. runStartedServices runs each queued MainService, and subjects reads what arrived, in
 * order.
 */
package com.dalrofen.passworddetect.lockalert.lockwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

import jakarta.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * dynamicPort picks a free port, which setUp reads back through getSmtp().getPort().
     */
    final GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
    /**
     * An empty intent is passed to the device-admin callbacks.
     */
    final Intent failed = new Intent();

    @Before
    public void setUp() {
        mail.start();
        // commit writes synchronously, so the settings are in place before any code under test
        // runs.
        defaultpref.prefs(app).edit().putString("mailServer", "localhost:" + mail.getSmtp().getPort())
                .putString("emailAddress", "owner@mail.example").putBoolean("enabled", true).commit();
        // Static fields survive between tests in the same run, so they are zeroed here.
        MainDeviceAdminReceiver.failedAttempts = 0;
        ShutdownReceiver.shutdownReceived = false;
        // A front-facing camera at id 0 lets the alert take a photo; the tests check for an
        // image/jpeg part.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // These coordinates appear in the body as "?q=48.5,2.25".
        here.setLatitude(48.5);
        here.setLongitude(2.25);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @After
    public void tearDown() {
        mail.stop();
    }

    /** Runs each alert the app started, as Android would, until the service stops itself. */
    void runStartedServices() throws InterruptedException {
        Intent intent;
        // Loops because a service may start further services. Each one is created, given
        // startCommand(0, 1), and polled until it calls stopSelf, or the poll gives up.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ServiceController<MainService> service = Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
            PremiumTest.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        }
    }

    List<String> subjects() throws Exception {
        List<String> subjects = new ArrayList<>();
        for (MimeMessage message : mail.getReceivedMessages()) subjects.add(message.getSubject());
        return subjects;
    }

    @Test
    public void wrongAttemptsAtTheLimitEmailPhotoAndLocation() throws Exception {
        // With a limit of 2, the first failure must send nothing and the second must send one
        // mail.
        defaultpref.prefs(app).edit().putString("unlockAttempts", "2").commit();
        MainDeviceAdminReceiver receiver = new MainDeviceAdminReceiver();
        receiver.onPasswordFailed(app, failed);
        runStartedServices();
        assertEquals(0, mail.getReceivedMessages().length);
        receiver.onPasswordFailed(app, failed);
        runStartedServices();
        MimeMessage[] received = mail.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("Lock Alert: lock", received[0].getSubject());
        assertEquals("owner@mail.example", received[0].getAllRecipients()[0].toString());
        String body = GreenMailUtil.getBody(received[0]);
        assertTrue(body.contains("?q=48.5,2.25"));
        assertTrue(body.contains("Content-Type: image/jpeg"));
        // After the first alert, the sent flag is set and exactly one job is pending.
        assertTrue(defaultpref.hasSentFirstAlert(app));
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());

        // After a success, a single failure is below the limit again, so no service starts.
        receiver.onPasswordSucceeded(app, failed);
        receiver.onPasswordFailed(app, failed);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void refusedAddressSetsTipAndFailedSendIsKept() throws Exception {
        // The server refuses this address. The alert then sets the invalid-email tip and keeps
        // nothing for a retry.
        defaultpref.prefs(app).edit().putString("emailAddress", "owner at mail").commit();
        MainService.startAlert(app, "lock");
        runStartedServices();
        assertTrue(defaultpref.hasTipInvalidEmail(app));
        assertNull(defaultpref.prefs(app).getString(MainService.KEPT_REASON, null));

        // Nothing listens on port 1, so the connection fails and the "sim" reason is kept.
        defaultpref.prefs(app).edit().putString("emailAddress", "owner@mail.example").putString("mailServer", "localhost:1").commit();
        MainService.startAlert(app, "sim");
        runStartedServices();
        assertEquals("sim", defaultpref.prefs(app).getString(MainService.KEPT_REASON, null));
        assertEquals(0, mail.getReceivedMessages().length);

        defaultpref.prefs(app).edit().putString("mailServer", "localhost:" + mail.getSmtp().getPort()).commit();
        // get() blocks until the task ends. The kept alert is then sent with its photo, the kept
        // reason is cleared, and the tip flag is reset.
        new KeptAlertTask(app).execute().get();
        assertEquals(List.of("Lock Alert: sim"), subjects());
        assertTrue(GreenMailUtil.getBody(mail.getReceivedMessages()[0]).contains("Content-Type: image/jpeg"));
        assertNull(defaultpref.prefs(app).getString(MainService.KEPT_REASON, null));
        assertFalse(defaultpref.hasTipInvalidEmail(app));
    }

    @Test
    public void followUpJobSendsKeptPowerOnAndFollowUp() throws Exception {
        // Seeds a kept "lock" alert with an empty photo value, plus a pending power-on alert.
        defaultpref.prefs(app).edit().putString(MainService.KEPT_REASON, "lock").putString(MainService.KEPT_PHOTO, "")
                .putBoolean(MainService.POWER_ON_ALERT, true).commit();
        MainJobService job = Robolectric.buildService(MainJobService.class).create().get();
        // The job returns at once and reports its end, so the main thread is never held.
        assertTrue(job.onStartJob(null));
        // Waits for the job to report its end before running the services it started.
        PremiumTest.idleUntil(() -> shadowOf(job).getIsJobFinished());
        runStartedServices();
        // The order is the kept alert, then the follow-up, then the power-on alert. Only the
        // follow-up, at index 1, is checked for the location.
        assertEquals(List.of("Lock Alert: lock", "Lock Alert: follow-up", "Lock Alert: power"), subjects());
        assertTrue(GreenMailUtil.getBody(mail.getReceivedMessages()[1]).contains("?q=48.5,2.25"));
    }

    @Test
    public void bootSendsSimAndPowerOnAlerts() throws Exception {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        BootReceiver boot = new BootReceiver();
        // The first boot only records this operator: nothing is sent, but one job is scheduled.
        shadowOf(telephony).setSimOperator("00101");
        boot.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());

        // A different operator on the next boot sends the "sim" alert.
        shadowOf(telephony).setSimOperator("00102");
        boot.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        runStartedServices();
        // The shutdown happens while locked. With the static flag still set, boot starts nothing;
        // once the flag is cleared, the same boot sends the power-on alert.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        new ShutdownReceiver().onReceive(app, new Intent(Intent.ACTION_SHUTDOWN));
        boot.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        ShutdownReceiver.shutdownReceived = false;
        boot.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        runStartedServices();
        assertEquals(List.of("Lock Alert: sim", "Lock Alert: power"), subjects());
    }

    @Test
    public void simAndPowerOnRulesNeedProtection() throws Exception {
        // Both triggers are present, a changed SIM and a locked shutdown, but protection is off,
        // so boot starts nothing.
        defaultpref.prefs(app).edit().putString("simOperator", "00101").putBoolean("enabled", false).commit();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("00102");
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        new ShutdownReceiver().onReceive(app, new Intent(Intent.ACTION_SHUTDOWN));
        ShutdownReceiver.shutdownReceived = false;
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());

        defaultpref.prefs(app).edit().putBoolean("enabled", true).commit();
        // Protection is on, but the screen was unlocked at shutdown, so no power-on alert starts.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(false);
        new ShutdownReceiver().onReceive(app, new Intent(Intent.ACTION_SHUTDOWN));
        MainService.checkPowerOnAlert(app);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
