/*
 * Gates a route on login and verification state read from ApiService. intercept checks the token,
 * then personStatus, then houseStatus, and only a non-empty token with both statuses at 1 calls
 * chain.process(). Every other case raises a login redirect or a dialog from the chain's source,
 * then blocks the route with chain.intercept(). Dialog buttons run either a CommonRouteAction that
 * opens a fix-up page or a CommonNoOpCallback.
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

@Interceptor("CommonRouteInterceptor")
class CommonRouteInterceptor : RouteInterceptor {
    /**
     * Only the fully verified branch returns early; all the others fall through to the single
     * chain.intercept() below, so any new allowed case needs its own return.
     */
    override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {
        val request = chain.request
        request.flags

        // An empty token starts the Login route, and the original route is still blocked
        // afterwards.
        when(ApiService.token) {
            "" -> Router.build("Login").go(chain.context)
            else -> {
                //已登录
                when(ApiService.personStatus) {
                    //个人未认证
                    0 ->
                        showTitleDialog(chain, "未实名认证，请认证", "", "去实名", CommonRouteAction(2, chain))
                    //个人认证通过
                    1 ->
                        when(ApiService.houseStatus) {
                            //个人已绑定
                            1 -> return chain.process()
                            //个人绑定失败
                            3 ->
                                showTitleDialog(chain, "实名认证房屋审核失败", "无法使用该功能", "去看看", CommonRouteAction(1, chain))
                            //个人未绑定
                            0 ->
                                showTitleDialog(chain, "未绑定房屋", "无法使用该功能", "去绑定", CommonRouteAction(0, chain))
                            //个人绑定审核中
                            else ->
                                showSingleTitleDialog(chain, "当前房屋正在审核中...", "无法使用该功能", "知道了", CommonNoOpCallback.DISMISS)
                        }
                    //个人认证失败
                    3 -> showTitleDialog(chain, "实名认证房屋审核失败", "无法使用该功能", "去看看", CommonRouteAction(3, chain))
                    //审核中
                    else ->
                        showSingleTitleDialog(chain, "当前房屋正在审核中...", "无法使用该功能", "知道了", CommonNoOpCallback.CONFIRM)
                }
            }
        }
        return chain.intercept()
    }

    /**
     * 显示单行标题的Dialog
     */
    fun showSingleTitleDialog(chain: RouteInterceptor.Chain, title: String, message: String, button: String, action: () -> Unit) {
        // Only AppCompatActivity and Fragment sources get a dialog. A Fragment without an
        // activity, or a source of any other type, shows nothing, yet intercept still blocks the
        // route.
        when(chain.source) {
            is AppCompatActivity -> (chain.source as AppCompatActivity).showSingleTitleFlatDialog(title, button, message, action)
            is Fragment -> (chain.source as Fragment).activity?.showSingleTitleFlatDialog(title, button, message, action)
        }
    }

    /**
     * 显示带标题的Dialog
     */
    fun showTitleDialog(chain: RouteInterceptor.Chain, title: String, message: String, button: String, action: () -> Unit) {
        // Arguments are forwarded as title, button, message, action, which is a different order
        // from this method's own parameters.
        when(chain.source) {
            is AppCompatActivity -> (chain.source as AppCompatActivity).showTitleFlatDialog(title, button, message, action)
            is Fragment -> (chain.source as Fragment).activity?.showTitleFlatDialog(title, button, message, action)
        }
    }

    /**
     * type picks the page to open. Token and community values are read when the button is pressed,
     * not when the dialog is built.
     */
    class CommonRouteAction(private val type: Int, private val chain: RouteInterceptor.Chain) : () -> Unit {
        override fun invoke() {
            when(type) {
                0 -> Router.build("HouseAdd").with("mPageType", "point").go(chain.context)
                // For token abc, communityId 12 and communityName Foo, the url is MY_HOUSE
                // followed by ?token=abc&xqbm=12&xqmc=Foo.
                1 -> Router.build("MyHouseWeb").with("key.url", "${UrlManager.MY_HOUSE}?token=${ApiService.token}&xqbm=${ApiService.communityId}&xqmc=${ApiService.communityName}").go(chain.context)
                2 -> Router.build("Authentication").go(chain.context)
                // Opens the same page and url as type 1; a type outside 0 to 3 does nothing.
                3 -> Router.build("MyHouseWeb").with("key.url", "${UrlManager.MY_HOUSE}?token=${ApiService.token}&xqbm=${ApiService.communityId}&xqmc=${ApiService.communityName}").go(chain.context)
            }
        }
    }

    /**
     * invoke does nothing for any type, so the button of a dialog given DISMISS or CONFIRM starts
     * no navigation.
     */
    class CommonNoOpCallback(private val type: Int) : () -> Unit {
        override fun invoke() {
            when(type) {
                //暂不处理
                0 -> {}
                1 -> {}
            }
        }

        companion object {
            val DISMISS = CommonNoOpCallback(0)
            val CONFIRM = CommonNoOpCallback(1)
        }
    }

}
