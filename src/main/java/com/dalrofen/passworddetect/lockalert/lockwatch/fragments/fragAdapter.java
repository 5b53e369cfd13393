package com.dalrofen.passworddetect.lockalert.lockwatch.fragments;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalrofen.passworddetect.lockalert.lockwatch.R;
import com.dalrofen.passworddetect.lockalert.lockwatch.m.PrefrenceFrag;
import com.dalrofen.passworddetect.lockalert.lockwatch.m.prefernceFragmentfirst;

/**
 * The main screen's two pages: the settings page and the premium page.
 */
public class fragAdapter extends FragmentPagerAdapter {
    private final Context context;

    public fragAdapter(FragmentManager manager, Context context) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    /** The page asked for by the int extra "tab" of the activity's intent, else the fallback. */
    public static int getStartTab(Activity activity, int fallback) {
        return activity.getIntent().getIntExtra("tab", fallback);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new prefernceFragmentfirst() : new PrefrenceFrag();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.tab_settings : R.string.tab_premium);
    }
}
