/*
 * Carries the outcome of a route request: a status code, which starts at 0, an optional message
 * and an optional result object.
 */
package com.iflytek.gandroid.lib.router;

import android.support.annotation.Nullable;

public final class RouteResponse {

    @Nullable
    public Object result;
    public int status = 0;
    public String message;

    /**
     * Builds a response from a status and message only, so result stays null until setResult is
     * called on it.
     */
    public static RouteResponse assemble(int status, @Nullable String message) {
        RouteResponse response = new RouteResponse();
        response.status = status;
        response.message = message;
        return response;
    }

    public String getMessage() {
        return message;
    }

    @Nullable
    public Object getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public void setResult(@Nullable Object result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
