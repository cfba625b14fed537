/*
 * Blocks a route until the user is logged in. An empty ApiService.token starts the Login route and
 * intercepts the original one, while any other token lets the route proceed.
 */
package com.iflytek.pl.lib.service.interceptor

import com.iflytek.gandroid.lib.router.RouteInterceptor
import com.iflytek.gandroid.lib.router.RouteResponse
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.gandroid.lib.router.annotation.Interceptor
import com.iflytek.pl.lib.service.api.ApiService

@Interceptor("CommunityInterceptor")
class CommunityRouteInterceptor : RouteInterceptor {
    override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {

        // Only the empty string counts as logged out.
        if(ApiService.token == "") {
            Router.build("Login").go(chain.context)
            return chain.intercept()
        } else {
            return chain.process()
        }
    }
}
