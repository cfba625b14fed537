/*
 * Lets a rationale resume the pending request with execute or give it up with cancel.
 */
package com.iflytek.pl.lib.permission;

public interface RequestExecutor {
    void execute();

    void cancel();
}
