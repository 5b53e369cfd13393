/*
 * Tests the start screen's permission request and buttons, the back path to the exit confirmation,
 * and that screen's No button. It also covers the how-to video playing and closing at its end, and
 * PermissionUtility asking only for what is missing. assertStarted compares explicit intents by
 * target class name.
 */
package com.dalrofen.passworddetect.lockalert.lockwatch;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.dalrofen.passworddetect.lockalert.lockwatch.AdsAndCommonFiles.PermissionUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Needs an explicit intent; a null component throws a NullPointerException here.
     */
    static void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void startScreenAsksPermissionsAndLeadsOn() {
        HomeBeginningActivity home = Robolectric.setupActivity(HomeBeginningActivity.class);
        ShadowActivity shadow = shadowOf(home);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The three permissions must go out in one request, in this order.
        assertEquals(PermissionUtility.MY_PERMISSIONS_REQUEST, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO, READ_PHONE_STATE}, request.requestedPermissions);

        home.findViewById(R.id.start_iv).performClick();
        assertStarted(MainActivity.class, shadow.getNextStartedActivity());
        home.findViewById(R.id.how_to_use_iv).performClick();
        assertStarted(Videoplay_Activity.class, shadow.getNextStartedActivity());

        home.onBackPressed();
        Intent exit = shadow.getNextStartedActivity();
        assertStarted(ExitDialogActivity.class, exit);
        // The flags must match exactly, so any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, exit.getFlags());
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitConfirmationNoReturnsToMainScreen() {
        ExitDialogActivity exit = Robolectric.setupActivity(ExitDialogActivity.class);
        // No must go back to the main screen and close the dialog.
        exit.findViewById(R.id.no).performClick();
        assertStarted(MainActivity.class, shadowOf(exit).getNextStartedActivity());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void howToScreenPlaysClipAndClosesAtItsEnd() {
        Videoplay_Activity video = Robolectric.setupActivity(Videoplay_Activity.class);
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
        // The clip is addressed by its raw resource id at the end of the URI.
        assertTrue(player.getVideoURIString().endsWith("/" + R.raw.how_to_use));
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // The screen stays open while the clip plays and finishes only when the completion
        // callback fires.
        assertFalse(video.isFinishing());
        player.getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());
    }

    @Test
    public void permissionChecksAskForWhatIsMissing() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With nothing granted, each check returns false and requests only the permission it
        // checks.
        assertFalse(PermissionUtility.checkLocationPermissionForSDK(activity));
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(PermissionUtility.checkSinglePermission(activity, CAMERA));
        assertArrayEquals(new String[]{CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Once all five permissions are granted, all three checks pass without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, CAMERA, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO, READ_PHONE_STATE);
        assertTrue(PermissionUtility.checkLocationPermissionForSDK(activity));
        assertTrue(PermissionUtility.checkSinglePermission(activity, CAMERA));
        assertTrue(PermissionUtility.checkPermissionForSDK(activity));
    }
}
