/*
 * Fluent runtime request: set the permissions, an optional rationale and the granted and denied
 * actions, each returning the request, then call start last.
 */
package com.iflytek.pl.lib.permission.runtime;

import com.iflytek.pl.lib.permission.Action;
import com.iflytek.pl.lib.permission.Rationale;

import java.util.List;

public interface PermissionRequest {
    PermissionRequest permission(String... permissions);

    PermissionRequest rationale(Rationale<List<String>> rationale);

    PermissionRequest onGranted(Action<List<String>> action);

    PermissionRequest onDenied(Action<List<String>> action);

    void start();
}
