/*
 * The premium page is built in code around a single "upgrade" preference. Clicking it starts a
 * subscription purchase through BillingClass. Billing is created in onCreatePreferences and
 * checked on every resume. Purchase results reach it through MyMethodretungresult, and it is torn
 * down in onDestroy. showPremium only ever sets the premium flag to true, and the summary follows
 * the stored flag.
 */
package com.dalrofen.passworddetect.lockalert.lockwatch.m;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.dalrofen.passworddetect.lockalert.lockwatch.Billing_Class.BillingClass;
import com.dalrofen.passworddetect.lockalert.lockwatch.R;
import com.dalrofen.passworddetect.lockalert.lockwatch.defaultpref;

/**
 * Premium page: "Upgrade" buys the subscription; a purchased subscription makes the app premium.
 */
public class PrefrenceFrag extends PreferenceFragmentCompat {
    /**
     * Set in onCreatePreferences. The click listener, onResume and onDestroy all assume it is
     * non-null.
     */
    private BillingClass billing;
    private Preference upgrade;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
        upgrade = new Preference(requireContext());
        upgrade.setKey("upgrade");
        upgrade.setTitle(R.string.upgrade);
        // The lambda reads billing when clicked, not when built, so creating billing afterwards at
        // the end of this method is fine.
        upgrade.setOnPreferenceClickListener(preference -> {
            // Index 0 is the same index that showPremium checks.
            billing.buySubscription(0);
            return true;
        });
        screen.addPreference(upgrade);
        setPreferenceScreen(screen);
        billing = new BillingClass(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        showPremium();
    }

    /**
     * Refreshes right after the result is handled, so a completed purchase shows without waiting
     * for the next resume.
     */
    public void MyMethodretungresult(int requestCode, int resultCode, Intent data) {
        billing.handleresult(requestCode, resultCode, data);
        showPremium();
    }

    private void showPremium() {
        if (billing.onpurchase_check_package(0, true)) {
            defaultpref.setPremiumFeatures(getActivity(), true);
        }
        // The summary uses the stored flag, not the live check, so premium stays shown once it has
        // been recorded.
        upgrade.setSummary(defaultpref.hasPremiumFeatures(getActivity()) ? R.string.premium_active : R.string.upgrade_summary);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        billing.calldestroye();
    }
}
