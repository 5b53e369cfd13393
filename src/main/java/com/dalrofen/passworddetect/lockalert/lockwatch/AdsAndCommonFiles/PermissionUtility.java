/*
 * Runtime-permission helpers that each check one or more dangerous permissions and, if any are
 * missing, ask the user for all of them at once. Each method returns true when nothing needs
 * requesting, either because everything is granted or because the device runs below Android M. It
 * returns false when a request dialog was launched. In that case the answer arrives later through
 * the Activity's onRequestPermissionsResult under MY_PERMISSIONS_REQUEST. Every method casts the
 * Context to Activity before requesting, so callers must pass an Activity.
 */
package com.dalrofen.passworddetect.lockalert.lockwatch.AdsAndCommonFiles;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtility {


    /**
     * Shared request code for all three methods, so a single onRequestPermissionsResult branch on
     * 123 handles every request made here.
     */
    public static final int MY_PERMISSIONS_REQUEST = 123;


    /**
     * Returns true only if storage, microphone and phone-state access are all granted; a false
     * result means the grant is still pending, not denied.
     */
    public static boolean checkPermissionForSDK(Context context) {

        // Runtime permissions exist only from API 23, so older devices skip the checks and fall
        // through to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storage_permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int phone_permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            int mic_permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);

            // Only denied permissions are collected, in the order storage, mic, phone; with only
            // mic and phone missing the request array is {RECORD_AUDIO, READ_PHONE_STATE}.
            List<String> listPermissionsNeeded = new ArrayList<>();


            if (storage_permission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (mic_permission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
            }
            if (phone_permission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
            }


            if (listPermissionsNeeded.size() > 0) {
                // The cast throws ClassCastException if context is not an Activity, for example an
                // application context.
                ActivityCompat.requestPermissions((Activity) context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MY_PERMISSIONS_REQUEST);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }


    /**
     * Same flow as checkPermissionForSDK, but for fine location only.
     */
    public static boolean checkLocationPermissionForSDK(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int location_permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

            List<String> listPermissionsNeeded = new ArrayList<>();


            if (location_permission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (listPermissionsNeeded.size() > 0) {
                ActivityCompat.requestPermissions((Activity) context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MY_PERMISSIONS_REQUEST);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }


    /**
     * Generic single-permission version; the caller supplies any Manifest permission string, and
     * the same request code is reused.
     */
    public static boolean checkSinglePermission(Context context, String permission) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission_state = ActivityCompat.checkSelfPermission(context, permission);

            List<String> listPermissionsNeeded = new ArrayList<>();


            if (permission_state != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
            }

            if (listPermissionsNeeded.size() > 0) {
                ActivityCompat.requestPermissions((Activity) context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MY_PERMISSIONS_REQUEST);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

}
