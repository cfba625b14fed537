/*
 * Contract for a table that fills a given map from String keys to RouteInterceptor classes.
 */
package com.iflytek.gandroid.lib.router.template;

import com.iflytek.gandroid.lib.router.RouteInterceptor;

import java.util.Map;

public interface InterceptorTable {
    void handle(Map<String, Class<? extends RouteInterceptor>> interceptors);
}
