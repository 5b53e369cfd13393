/*
 * Tests the main activity. The tab strip titles and clicks must move the pager. The share, help
 * and premium menu items must start the right intents, and back must open the exit confirmation.
 * Uninstall must drop an active device admin first, and the "tab" extra must pick the start page.
 */
package com.dalrofen.passworddetect.lockalert.lockwatch;

import static com.dalrofen.passworddetect.lockalert.lockwatch.ScreensTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void tabsMenuAndBackWork() {
        // setupActivity runs the activity through create, start and resume.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(main);
        PagerSlidingTabStrip tabs = main.findViewById(R.id.tabs);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The strip's children are TextViews in page order, with the titles from fragAdapter.
        assertEquals("Settings", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Premium", ((TextView) tabs.getChildAt(1)).getText().toString());
        // A tab click must both move the pager and mark that tab selected.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());

        shadow.clickMenuItem(R.id.menu_share);
        // Share wraps an ACTION_SEND intent in a chooser; its text must begin with share_prefix.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.share_prefix)));
        shadow.clickMenuItem(R.id.menu_help);
        assertEquals("https://app.example/help?r=ap", shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.menu_premium);
        assertEquals("https://app.example/premium?r=ap", shadow.getNextStartedActivity().getDataString());

        // Back must start the exit screen and finish the main activity.
        main.onBackPressed();
        assertStarted(ExitDialogActivity.class, shadow.getNextStartedActivity());
        assertTrue(main.isFinishing());
    }

    @Test
    public void uninstallRemovesActiveAdminFirst() {
        Context app = RuntimeEnvironment.getApplication();
        DevicePolicyManager policy = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, MainDeviceAdminReceiver.class);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        // With no active admin, uninstall goes straight to ACTION_DELETE.
        shadowOf(main).clickMenuItem(R.id.menu_uninstall);
        assertEquals(Intent.ACTION_DELETE, shadowOf(main).getNextStartedActivity().getAction());

        // With an admin active, a dialog comes first and nothing starts. Confirming removes the
        // admin, and idling the main looper lets the posted delete intent start.
        shadowOf(policy).setActiveAdmin(admin);
        shadowOf(main).clickMenuItem(R.id.menu_uninstall);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(policy.isAdminActive(admin));
        assertEquals(Intent.ACTION_DELETE, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void tabExtraOpensThatPage() {
        // fragAdapter.getStartTab reads this extra, so the pager opens on page 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
