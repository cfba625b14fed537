/*
 * The target's table interceptors and the addInterceptors names form one chain. Each process call
 * hands over to the next interceptor, and after the last one the target starts.
 */
package com.iflytek.gandroid.lib.router;

import android.content.Context;

/**
 * Runs before a route starts its target; returns chain.process() to go on or chain.intercept() to stop.
 */
public interface RouteInterceptor {

    RouteResponse intercept(Chain chain);

    interface Chain {

        Context getContext();

        /** The Activity, Fragment or Context the route was started from. */
        Object getSource();

        RouteRequest getRequest();

        RouteResponse process();

        RouteResponse intercept();
    }
}
