/*
 * Fluent write-settings request; the actions carry no data, hence Void, and start runs it.
 */
package com.iflytek.pl.lib.permission.setting.write;

import com.iflytek.pl.lib.permission.Action;
import com.iflytek.pl.lib.permission.Rationale;

public interface WriteRequest {
    WriteRequest rationale(Rationale<Void> rationale);

    WriteRequest onGranted(Action<Void> action);

    WriteRequest onDenied(Action<Void> action);

    void start();
}
