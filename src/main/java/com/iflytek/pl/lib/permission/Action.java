/*
 * Generic callback invoked with a result, such as a permission list.
 */
package com.iflytek.pl.lib.permission;

public interface Action<T> {
    void onAction(T data);
}
