/*
 * Each constant stores its own name in brand when it is built, so HWPUSH.brand is "HWPUSH".
 */
package com.iflytek.pushclient.model;

/** The push channels; brand equals the constant's name, the value stored as push_type. */
public enum PushCategory {
    XPUSH, HWPUSH, MIPUSH, OPUSH, VPUSH;

    public final String brand;

    PushCategory() {
        this.brand = name();
    }
}
