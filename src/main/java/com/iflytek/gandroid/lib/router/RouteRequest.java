/*
 * Mutable state of one route, filled by the router's builder and read by the chain and
 * interceptors.
 */
package com.iflytek.gandroid.lib.router;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * What a route carries: its name, extras, request code (-1 for none), intent flags and the
 * interceptors named by addInterceptors.
 */
public class RouteRequest {

    private final String name;
    /**
     * getExtras returns this live Bundle, so an interceptor that changes it changes what the
     * target receives.
     */
    private final Bundle extras = new Bundle();
    private int requestCode = -1;
    private int flags;
    private final List<String> interceptors = new ArrayList<>();

    public RouteRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getRequestCode() {
        return requestCode;
    }

    void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getFlags() {
        return flags;
    }

    void addFlags(int flags) {
        // Flags accumulate by OR: adding 0x1 then 0x4 leaves 0x5.
        this.flags |= flags;
    }

    public List<String> getInterceptors() {
        return interceptors;
    }
}
