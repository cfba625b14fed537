/*
 * Requires login and personal verification before a route proceeds; house status is not checked.
 * An empty token redirects to Login, and personStatus 0 shows a dialog whose button opens
 * Authentication. Every other personStatus, including 3, calls chain.process().
 */
package com.iflytek.pl.lib.service.interceptor

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

import com.iflytek.gandroid.lib.router.RouteInterceptor
import com.iflytek.gandroid.lib.router.RouteResponse
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.gandroid.lib.router.annotation.Interceptor
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.utils.showTitleFlatDialog

@Interceptor("HouseRouteInterceptor")
class HouseRouteInterceptor : RouteInterceptor {
    override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {

        when(ApiService.token) {
            "" -> Router.build("Login").go(chain.context)
            else -> {
                //已登录
                when(ApiService.personStatus) {
                    //未实名认证
                    0 -> {
                        // The lambda captures the chain, so the Authentication route starts from
                        // the same context when the button is pressed.
                        val action: () -> Unit = { -> Router.build("Authentication").go(chain.context) }
                        when(chain.source) {
                            is AppCompatActivity ->(chain.source as AppCompatActivity).showTitleFlatDialog("未实名认证，请认证", "去实名", "", action)
                            is Fragment -> (chain.source as Fragment).activity?.showTitleFlatDialog("未实名认证，请认证", "去实名", "", action)
                        }
                    }
                    else -> return chain.process()
                }

            }
        }

        // Reached after the login redirect or the dialog branch, even when no dialog was shown.
        return chain.intercept()
    }
}
