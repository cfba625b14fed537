/*
 * Lets every route request through by returning chain.process() at once, so it never blocks a
 * route.
 */
package com.iflytek.pl.lib.service.interceptor

import com.iflytek.gandroid.lib.router.RouteInterceptor
import com.iflytek.gandroid.lib.router.RouteResponse

class WebRouteInterceptor : RouteInterceptor {

    override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {
        return chain.process()
    }

}
