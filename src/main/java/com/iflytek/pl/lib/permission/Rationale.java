/*
 * Shows why permissions are needed, then lets the executor continue or abandon the request.
 */
package com.iflytek.pl.lib.permission;

import android.content.Context;

public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
