/*
 * Reports whether every listed permission is currently granted to the context.
 */
package com.iflytek.pl.lib.permission.checker;

import android.content.Context;

public interface PermissionChecker {
    boolean hasPermission(Context context, String... permissions);
}
