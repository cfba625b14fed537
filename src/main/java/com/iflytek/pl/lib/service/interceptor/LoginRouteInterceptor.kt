/*
 * Lets a route proceed only when ApiService.token is non-empty; otherwise it starts the Login
 * route and intercepts the original one.
 */
package com.iflytek.pl.lib.service.interceptor

import com.iflytek.gandroid.lib.router.RouteInterceptor
import com.iflytek.gandroid.lib.router.RouteResponse
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.gandroid.lib.router.annotation.Interceptor
import com.iflytek.pl.lib.service.api.ApiService

@Interceptor("LoginRouteInterceptor")
class LoginRouteInterceptor : RouteInterceptor {
    override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {

        // The when expression is the return value, so each branch must end with a RouteResponse.
        return when(ApiService.token) {
            "" -> {
                Router.build("Login").go(chain.context)
                chain.intercept()
            }
            else -> {
                chain.process()
            }
        }
    }
}
