/*
 * Checks each permission through ContextCompat; any single denial fails the whole set.
 */
package com.iflytek.pl.lib.permission.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * Asks the package manager about each permission; before Android 6 install-time grants hold.
 */
public class StrictChecker implements PermissionChecker {

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        // Below Android 6 there are no runtime grants, so everything counts as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        // An empty permissions array passes, because the loop never runs.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
