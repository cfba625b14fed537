/*
 * Gates a route on login and verification state held on ApiService, letting navigation proceed
 * only when personStatus is 1. Otherwise intercept opens the login route or shows a dialog whose
 * button opens a follow-up route, then stops the original navigation. showAuthDialog finds an
 * activity from the chain's source before showing a dialog.
 */
package com.iflytek.pl.lib.service.interceptor

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

import com.iflytek.gandroid.lib.router.RouteInterceptor
import com.iflytek.gandroid.lib.router.RouteResponse
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.gandroid.lib.router.annotation.Interceptor
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.UrlManager
import com.iflytek.pl.lib.service.utils.showSingleTitleFlatDialog
import com.iflytek.pl.lib.service.utils.showTitleFlatDialog

/**
 * @des     实名认证拦截器
 */
@Interceptor("AuthInterceptor")
class AuthRouteInterceptor : RouteInterceptor {

    /**
     * If the source is neither type, or a Fragment has no activity, no dialog is shown and
     * positiveAction never runs.
     */
    fun showAuthDialog(
        chain: RouteInterceptor.Chain,
        title: String,
        content: String,
        buttonText: String,
        positiveAction: () -> Unit
    ) {
        when (val source = chain.source) {
            is AppCompatActivity -> {
                source.showTitleFlatDialog(title, buttonText, content, positiveAction)
            }
            is Fragment -> {
                source.activity?.let {
                    it.showTitleFlatDialog(title, buttonText, content, positiveAction)
                }
            }
        }
    }

    override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {
        when {
            // An empty token counts as not logged in, and personStatus is not checked.
            ApiService.token == "" -> {
                // 未登录
                Router.build("Login").go(chain.context)
            }
            else -> when (ApiService.personStatus) {
                0
                // 未实名
                -> showAuthDialog(chain, "未实名认证，请认证", "", "去实名") {
                    Router.build("Authentication")
                            .go(chain.context)
                }
                1 -> {
                    // Status 1 is the only case that returns the chain's processed response.
                    return chain.process()
                }
                3
                // 房屋审核失败
                -> showAuthDialog(chain, "实名认证房屋审核失败", "", "去看看") {
                    // The house page URL carries the token, community id and community name as
                    // query values.
                    Router.build("MyHouseWeb")
                            .with("key.url", "${UrlManager.MY_HOUSE}?token=${ApiService.token}&xqbm=${ApiService.communityId}&xqmc=${ApiService.communityName}")
                            .go(chain.context)
                }
                else
                // 实名审核中
                -> {
                    // While review is pending, the dialog's button only closes it, so an action
                    // that does nothing is passed.
                    val emptyAction : () -> Unit = {}
                    when (val source = chain.source) {
                        is AppCompatActivity -> {
                            source.showSingleTitleFlatDialog("实名信息正在审核中", "知道了", "", emptyAction)
                        }
                        is Fragment -> {
                            source.activity?.let {
                                it.showSingleTitleFlatDialog("实名信息正在审核中", "知道了", "", emptyAction)
                            }
                        }
                    }
                }
            }
        }
        // Every branch except status 1 ends here, so the original route is not opened.
        return chain.intercept()
    }
}
