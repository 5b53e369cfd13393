package com.dalrofen.passworddetect.lockalert.lockwatch;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dalrofen.passworddetect.lockalert.lockwatch.AdsAndCommonFiles.CommonAdsUtility;
import com.dalrofen.passworddetect.lockalert.lockwatch.AdsAndCommonFiles.InterstitialAdViewInterface;
import com.dalrofen.passworddetect.lockalert.lockwatch.m.PrefrenceFrag;
import com.dalrofen.passworddetect.lockalert.lockwatch.fragments.fragAdapter;

import java.util.List;

/**
 * Hosts the tabbed ViewPager and handles the menu, the uninstall flow and the back-press exit.
 */
public class MainActivity extends FragmentActivity {
    CommonAdsUtility adsUtility;
    public boolean restoringState = false;
    private ViewPager viewPager;
    public fragAdapter pagerAdapter;


    private void openHelpPage() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/help?r=ap")));
    }
    private void openPremiumPage() {

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/premium?r=ap")));
    }
    private void shareApp() {
        sharecontent.logScreen("Share");

        // Create the text message for the share dialog
        String text = getString(R.string.share_prefix) + " https://play.google.com/store/apps/details?id=com.dalrofen.passworddetect.lockalert.lockwatch&referrer=utm_source%3Dlockwatchapp%26utm_medium%3Dsharebutton";

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
    }
    @SuppressWarnings("deprecation")
    private void applyTabElevation() {
        // Converts 4dp to pixels for this screen. At density 2.0 that is 8px.
        float dimPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The action bar's elevation is zeroed so only the tab strip casts a shadow.
            actionBar.setElevation(0);
        }
        tabStrip.setElevation(dimPixel);
    }
    public void openUninstallSettings() {
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        // onActivityResult only acts on 1010, so the result for request code 1100 is not handled.
        startActivityForResult(uninstallIntent, 1100);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The 1010 result goes to the fragment at index 1 of the support manager's list. That
        // fragment must be a PrefrenceFrag, or the cast throws.
        if(requestCode==1010){
            Log.e("onactivityresultcall","in activity ");

            List<androidx.fragment.app.Fragment> mFr=getSupportFragmentManager().getFragments();
            ((PrefrenceFrag)mFr.get(1)).MyMethodretungresult(requestCode, resultCode, intent);
        }
    }

    private PagerSlidingTabStrip tabStrip;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        adsUtility = new CommonAdsUtility(MainActivity.this, adViewInterface);
        pagerAdapter = new fragAdapter(getSupportFragmentManager(),MainActivity.this);



        // The pager opens on the tab returned by fragAdapter.getStartTab, with 0 passed as the
        // fallback argument.
        int tabId = fragAdapter.getStartTab(this, 0);

        viewPager = findViewById(R.id.viewPager);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(tabId);

        tabStrip = findViewById(R.id.tabs);
        // The tab strip is fixed to left-to-right layout whatever the locale.
        tabStrip.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        tabStrip.setViewPager(viewPager);
        // A null savedInstanceState marks a fresh start, which is the only case where the first
        // page is logged.
        setupPageListener((savedInstanceState == null), tabId);
        applyTabElevation();

        Handler handler=new Handler();
        // The interstitial is attempted 3000 ms after creation. Any exception it throws is
        // swallowed.
        handler.postDelayed(() -> {
            try {

                adsUtility.interstitialAdShow(0, "",  "", true);

            } catch (Exception e) {

            }

        }, 3000);
    }

    /**
     * This callback does nothing, so no navigation follows the interstitial in this activity.
     */
    InterstitialAdViewInterface adViewInterface = new InterstitialAdViewInterface() {
        @Override
        public void position(int click, String name, String extra) {

        }
    };
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_uninstall: {
                sharecontent.logScreen("Uninstall (Menu)");
                startUninstall();
                return true;
            }

            case R.id.menu_share:
                shareApp();
                return true;

            case R.id.menu_premium:
                openPremiumPage();
                return true;

            case R.id.menu_help:
                openHelpPage();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // restoringState is true only while the framework restores saved state.
        MainActivity.this.restoringState = true;
        super.onRestoreInstanceState(savedInstanceState);
        MainActivity.this.restoringState = false;
    }
    /**
     * Logs the first page on a fresh start and sets a page change listener on the tab strip
     */
    private void setupPageListener(boolean firstStart, int mainPosition) {

        if(firstStart) {
            sharecontent.logScreen(String.valueOf(pagerAdapter.getPageTitle(mainPosition)));
        }

        // All three listener methods are empty, so page changes after the first are not logged.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int p1) {
            }

            @Override
            public void onPageScrolled(int p1, float p2, int p3) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });

    }
    private Fragment getCurrentFragmentLogged()
    {  Log.e("getviewcurrent","  ::   "+viewPager.getCurrentItem());

        // The tag follows the pager adapter's "android:switcher:<container id>:<position>" form.
        return getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem());
    }
    private Fragment getCurrentFragment() {

        int pos = viewPager.getCurrentItem();
        return getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + pos);
    }

    /**
     * Show the admin deactivation dialog if the device admin is active first
     */
    public void startUninstall() {

        clicklistner adminHelper = new clicklistner(this);
        // An active device admin cannot be uninstalled, so the user is asked to deactivate it
        // first.
        if (adminHelper.isAdminActive()) {
            showUninstallDialog(adminHelper);
        } else {
            openUninstallSettings();
        }
    }

    private void showUninstallDialog(final clicklistner adminHelper) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.uninstall)
                .setMessage(getString(R.string.uninstall_deactivate_first));

        builder.setPositiveButton("Yes", new YesClickListener(adminHelper));
        builder.setNegativeButton("No", new NoClickListener(this));

        AlertDialog ad = builder.create();
        ad.show();
    }

    class YesClickListener implements DialogInterface.OnClickListener {
        final clicklistner listener;

        YesClickListener(clicklistner adminHelper) {

            listener = adminHelper;
        }

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            // disable admin first
            listener.removeAdmin();

            // Now wait for user to click uninstall button in settings
            openUninstallSettings();
        }
    }

    /**
     * It only dismisses the dialog. The activity argument is not kept.
     */
    class NoClickListener implements DialogInterface.OnClickListener {
        NoClickListener(MainActivity activity1) {
        }

        @Override
        public void onClick(DialogInterface arg0, int arg1) {

        }
    }


    @Override
    public void onBackPressed() {

        // Same exit path as HomeBeginningActivity.onBackPressed.
        if (adsUtility != null) {
            adsUtility.showexitdialog(this, true);
        } else {
            Intent dialogExit = new Intent(this, ExitDialogActivity.class);
            dialogExit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(dialogExit);
            finish();
        }

    }
}
