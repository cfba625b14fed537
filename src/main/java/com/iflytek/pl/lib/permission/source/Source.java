/*
 * Activity contexts get startActivityForResult and rationale checks; any other Context falls back
 * to a plain start with no result.
 */
package com.iflytek.pl.lib.permission.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;

/**
 * Where a request comes from: an Activity (can start for result, knows rationales) or any Context.
 */
public class Source {
    private final Context context;

    public Source(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // Only an Activity can deliver a result for requestCode.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; requestCode is
            // not used here.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public boolean isShowRationalePermission(String permission) {
        // Always false for a non-Activity context, so hasAlwaysDeniedPermission would count every
        // denied permission as always denied there.
        return context instanceof Activity
                && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
    }
}
