/*
 * Wraps an IabHelper to run subscription billing and keeps purchase state in static arrays indexed
 * by SKU position. The constructor starts setup; on success it sets isInAppSupported and
 * asynchronously queries owned purchases, marking matching indices in SKU_PACKAGE_PURCHASED.
 * buySubscription starts a purchase flow whose outcome also lands in that array. That only happens
 * if the host Activity forwards onActivityResult through handleresult. onpurchase_check_package
 * then reads the array, and calldestroye disposes the shared helper.
 */
package com.dalrofen.passworddetect.lockalert.lockwatch.Billing_Class;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class BillingClass {
    /**
     * Static, so it stays true across instances once any setup has succeeded; it is never reset to
     * false here.
     */
    public static boolean isInAppSupported = false;
    /**
     * Static and replaced by each new BillingClass, so only the latest instance's helper is live.
     */
    public static IabHelper mIabHelper;
    public static final int REQUEST_BUY_SUBSCRIPTION = 1010;
    private Activity activity;

    public static final boolean TEST_BUILD = false;
    public static final String SKU_TEST = "android.test.purchased";
    public static final String SKU__ACH499 = "qdr299";
    /**
     * Parallel to SKU_PACKAGE_ARRAY, SKU_TYPE_ARRAY and SKU_CHECK_IN_LOOP: index i in each
     * describes the same product, so all four arrays must keep equal length.
     */
    public static boolean[] SKU_PACKAGE_PURCHASED = {false};
    public static final String[] SKU_PACKAGE_ARRAY = {BillingClass.SKU__ACH499};
    public static final String[] SKU_TYPE_ARRAY = {"subs"};
    /**
     * A value of 1 includes that SKU in the aggregate check of onpurchase_check_package(…, true).
     */
    public static final int[] SKU_CHECK_IN_LOOP = {1};
    public static final String mBase64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * Starts at 1 + 10 = 11, which is outside every index of the SKU arrays.
     */
    public static int selected_Package = SKU_PACKAGE_ARRAY.length + 10;


    public interface clickinterface {
        public void onConfirm();

        public void onCancel();
    }

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // On a failed query nothing changes, and flags are only ever set to true, never
            // cleared, so an expired purchase stays marked until the process restarts.
            if (!result.isFailure()) {
                for (int i = 0; i < getpackagesize(); i++) {
                    boolean purchasehistory = inventory.hasPurchase(getpackagename(i));
                    if (purchasehistory) {
                        SKU_PACKAGE_PURCHASED[i] = purchasehistory;
                    }
                }
            }
        }
    };


    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            // Failures, including user cancellation, only show a toast and leave all purchase
            // flags untouched.
            if (result.isFailure()) {
                Toast.makeText(activity, "Something Went Wrong! Please Try Again", Toast.LENGTH_SHORT).show();
                return;
            }
            for (int i = 0; i < getpackagesize(); i++) {
                // Case-insensitive match of the returned SKU against each configured SKU name to
                // find the index to mark.
                if (purchase.getSku().equalsIgnoreCase(getpackagename(i))) {
                    SKU_PACKAGE_PURCHASED[i] = true;
                }
            }
        }
    };

    public String getpackagename(int i) {
        return SKU_PACKAGE_ARRAY[i];
    }

    public int getpackagesize() {
        return SKU_PACKAGE_ARRAY.length;
    }

    // Sets up the billing helper and queries existing purchases once it is ready

    public BillingClass(Activity activity) {
        this.activity = activity;
        mIabHelper = new IabHelper(activity, mBase64EncodedPublicKey);
        mIabHelper.enableDebugLogging(true);
        // Setup is asynchronous, so the inventory query runs only after success; on failure
        // isInAppSupported stays false and no flags are loaded.
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {

                if (result.isSuccess()) {
                    isInAppSupported = true;
                    mIabHelper.queryInventoryAsync(true, mGotInventoryListener);
                }
            }
        });
    }


    /**
     * Nulls the static helper after disposal, which turns later handleresult calls into no-ops.
     */
    public void calldestroye() {
        if (mIabHelper != null) mIabHelper.dispose();
        mIabHelper = null;
    }

    /**
     * Must be called from the Activity's onActivityResult so the helper can finish a flow started
     * with REQUEST_BUY_SUBSCRIPTION and invoke mPurchaseFinishedListener.
     */
    public void handleresult(int requestCode, int resultCode, Intent data) {
        if (mIabHelper != null) {
            mIabHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void buySubscription(int i) {
        Log.e("callbyscu", "    call method");
        // Index i selects both the SKU name and its type, here "subs"; the developer payload is
        // left empty.
        mIabHelper.launchPurchaseFlow(activity, getpackagename(i), SKU_TYPE_ARRAY[i], REQUEST_BUY_SUBSCRIPTION, mPurchaseFinishedListener, "");
    }

    /**
     * With packagecheck true, value is ignored and the method returns true if any SKU marked 1 is
     * purchased; with the current arrays that is SKU_PACKAGE_PURCHASED[0]. With packagecheck
     * false, it returns SKU_PACKAGE_PURCHASED[value], so value must be a valid index.
     */
    public boolean onpurchase_check_package(int value, boolean packagecheck) {

        if (packagecheck) {
            for (int i = 0; i < getpackagesize(); i++) {
                if (SKU_CHECK_IN_LOOP[i] == 1) {
                    if (SKU_PACKAGE_PURCHASED[i]) {
                        return true;
                    } else {
                        continue;
                    }
                }
            }
        } else {
            if (SKU_PACKAGE_PURCHASED[value]) {
                return true;
            }
        }
        return false;
    }



}
