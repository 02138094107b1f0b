/*
 * Wraps the support-library permission calls over arrays of permission names. A screen checks
 * hasPermissions, may consult shouldShowRationale before asking, and passes the grant array from
 * its permission result to verifyPermissions.
 */
package com.vellador.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionHelper {

    /** Needed to call a student's contact number. */
    public static final String[] CALL_PERMISSIONS = {Manifest.permission.CALL_PHONE};

    /** Needed to call a student's phone from the student list. */
    public static final String[] PHONE_PERMISSIONS = {Manifest.permission.CALL_PHONE};

    /** True when every permission is granted. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array passes, since no permission is missing.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /** True when the system advises explaining any of the permissions before asking. */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        // Returns at the first permission that asks for a rationale; an empty array gives false.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
                return true;
        }
        return false;
    }

    /** True when a permission request returned results and all of them are grants. */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty result, which Android delivers when the request is cancelled, counts as not
        // granted.
        if (grantResults.length < 1)
            return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }
}
