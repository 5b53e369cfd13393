/*
 * Tests the premium flow against a fake in-app billing service that the shadow application binds
 * in place of the store's service. @Before clears BillingClass's static purchase flags, so each
 * test starts unpaid. page fetches a settings fragment by index. idleUntil is a polling helper
 * that AlertTest also uses.
 */
package com.dalrofen.passworddetect.lockalert.lockwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.IInAppBillingService;
import com.dalrofen.passworddetect.lockalert.lockwatch.Billing_Class.BillingClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    static final String PURCHASE = "{\"productId\":\"qdr299\"}";
    final Application app = RuntimeEnvironment.getApplication();

    /** A billing service that reports the subscription paid (bound by the tests only). */
    static class PaidService extends IInAppBillingService.Stub {
        /**
         * Purchase JSON strings reported for the "subs" type; tests add to this list before the
         * activity binds.
         */
        final List<String> owned = new ArrayList<>();

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Reports 0 for every billing-support query.
            return 0;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            Bundle bundle = new Bundle();
            // putStringArrayList needs an ArrayList, so a new one is built. Types other than
            // "subs" get an empty list.
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(type.equals("subs") ? owned : List.of()));
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle bundle = new Bundle();
            // The PendingIntent wraps an empty intent. FLAG_IMMUTABLE is given because newer
            // Android versions reject a PendingIntent without a mutability flag.
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }
    }

    @Before
    public void unpaid() {
        // Static flags persist between tests, so they are reset here.
        BillingClass.SKU_PACKAGE_PURCHASED[0] = false;
        BillingClass.isInAppSupported = false;
        defaultpref.setSentFirstAlert(app, true);
    }

    PaidService bindPaid() {
        PaidService service = new PaidService();
        // Any bindService call with an equal intent, the billing action aimed at that package,
        // receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), service);
        return service;
    }

    static PreferenceFragmentCompat page(MainActivity main, int index) {
        // Relies on the pager having added the settings page before the premium page in the
        // fragment manager.
        return (PreferenceFragmentCompat) main.getSupportFragmentManager().getFragments().get(index);
    }

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times, 20 ms apart, draining the main looper each time. If the
        // condition never holds, it returns silently after about 2 s and the caller's next
        // assertion fails. If the condition holds after the third pass, it returns after about 60
        // ms.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void upgradeEndsUnpaidWithoutBillingService() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idleUntil(() -> BillingClass.isInAppSupported);
        // With no billing service bound, the purchase ends in the error toast, the app stays
        // unpaid, and the settings page keeps its upgrade tip.
        page(main, 1).findPreference("upgrade").performClick();
        assertEquals("Something Went Wrong! Please Try Again", ShadowToast.getTextOfLatestToast());
        assertFalse(defaultpref.hasPremiumFeatures(app));
        assertNotNull(page(main, 0).findPreference("tipPremiumUpgrade"));
    }

    @Test
    public void paidSubscriptionMakesAppPremium() throws Exception {
        // The service reports the purchase as owned before the activity starts and binds.
        bindPaid().owned.add(PURCHASE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idleUntil(() -> BillingClass.SKU_PACKAGE_PURCHASED[0]);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Only the current page is resumed, so switching to page 1 runs the premium page's check
        // that records the flag.
        pager.setCurrentItem(1);
        assertTrue(defaultpref.hasPremiumFeatures(app));
        pager.setCurrentItem(0);
        // Once premium is recorded, the settings page no longer shows the upgrade tip.
        assertNull(page(main, 0).findPreference("tipPremiumUpgrade"));
    }

    @Test
    public void purchaseResultMarksPackagePurchased() throws Exception {
        bindPaid();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idleUntil(() -> BillingClass.isInAppSupported);
        page(main, 1).findPreference("upgrade").performClick();
        Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", PURCHASE);
        // Stands in for the store returning to the activity, with the purchase JSON in the result
        // data.
        main.onActivityResult(BillingClass.REQUEST_BUY_SUBSCRIPTION, Activity.RESULT_OK, data);
        assertTrue(BillingClass.SKU_PACKAGE_PURCHASED[0]);
        assertTrue(defaultpref.hasPremiumFeatures(app));
    }

    @Test
    public void purchaseCheckBranches() {
        BillingClass billing = new BillingClass(Robolectric.setupActivity(Activity.class));
        // The result follows only SKU_PACKAGE_PURCHASED[0]; the second argument makes no
        // difference in any of the four calls.
        assertFalse(billing.onpurchase_check_package(0, true));
        assertFalse(billing.onpurchase_check_package(0, false));
        BillingClass.SKU_PACKAGE_PURCHASED[0] = true;
        assertTrue(billing.onpurchase_check_package(0, true));
        assertTrue(billing.onpurchase_check_package(0, false));
    }
}
