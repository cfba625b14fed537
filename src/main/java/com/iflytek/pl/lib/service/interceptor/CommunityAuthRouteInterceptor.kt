/*
 * Applies the same person and house status gate as CommonRouteInterceptor, but without a login
 * check, so an empty token is not redirected to Login. Only personStatus 1 with houseStatus 1
 * calls chain.process(); every other case shows a dialog from the chain's source and blocks with
 * chain.intercept(). The dialog helpers are private top-level functions visible only in this file,
 * and the nested action and callback classes mirror the ones in CommonRouteInterceptor.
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

@Interceptor("CommunityAuthRouteInterceptor")
class CommunityAuthRouteInterceptor : RouteInterceptor {
    override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {
        // Each status is read once per call. For example, personStatus 1 with houseStatus 0 shows
        // the bind-house dialog, whose button runs CommunityAuthRouteAction(0) to open HouseAdd.
        when(ApiService.personStatus) {
            //个人未认证
            0 ->
                showTitleDialog(chain, "未实名认证，请认证", "", "去实名", CommunityAuthRouteAction(2, chain))
            //个人认证通过
            1 ->
                when(ApiService.houseStatus) {
                    //个人已绑定
                    1 -> return chain.process()
                    //个人绑定失败
                    3 ->
                        showTitleDialog(chain, "实名认证房屋审核失败", "无法使用该功能", "去看看", CommunityAuthRouteAction(1, chain))
                    //个人未绑定
                    0 ->
                        showTitleDialog(chain, "未绑定房屋", "无法使用该功能", "去绑定", CommunityAuthRouteAction(0, chain))
                    //个人绑定审核中
                    else ->
                        showSingleTitleDialog(chain, "当前房屋正在审核中...", "无法使用该功能", "知道了", CommunityAuthNoOpCallback.DISMISS)
                }
            //个人认证失败
            3 -> showTitleDialog(chain, "实名认证房屋审核失败", "无法使用该功能", "去看看", CommunityAuthRouteAction(3, chain))
            //审核中
            else ->
                showSingleTitleDialog(chain, "当前房屋正在审核中...", "无法使用该功能", "知道了", CommunityAuthNoOpCallback.CONFIRM)
        }
        // Reached by every branch that does not return, including when the source could not show a
        // dialog.
        return chain.intercept()
    }

    class CommunityAuthRouteAction(private val type: Int, private val chain: RouteInterceptor.Chain) : () -> Unit {
        override fun invoke() {
            when(type) {
                0 -> Router.build("HouseAdd").with("mPageType", "point").go(chain.context)
                // The url embeds the token, communityId and communityName as they are at the
                // moment the button is pressed.
                1 -> Router.build("MyHouseWeb").with("key.url", "${UrlManager.MY_HOUSE}?token=${ApiService.token}&xqbm=${ApiService.communityId}&xqmc=${ApiService.communityName}").go(chain.context)
                2 -> Router.build("Authentication").go(chain.context)
                3 -> Router.build("MyHouseWeb").with("key.url", "${UrlManager.MY_HOUSE}?token=${ApiService.token}&xqbm=${ApiService.communityId}&xqmc=${ApiService.communityName}").go(chain.context)
            }
        }
    }

    /**
     * invoke is empty for every type, so DISMISS and CONFIRM serve only as distinct shared
     * instances to pass as dialog actions.
     */
    class CommunityAuthNoOpCallback(private val type: Int) : () -> Unit {
        override fun invoke() {
            when(type) {
                //暂不处理
                0 -> {}
                1 -> {}
            }
        }

        companion object {
            val DISMISS = CommunityAuthNoOpCallback(0)
            val CONFIRM = CommunityAuthNoOpCallback(1)
        }
    }
}

/**
 * 显示单行标题的Dialog
 */
private fun showSingleTitleDialog(chain: RouteInterceptor.Chain, title: String, message: String, button: String, action: () -> Unit) {
    // A Fragment source shows the dialog through its activity, which is skipped if that activity
    // is null; a source of any other type gets no dialog.
    when(chain.source) {
        is AppCompatActivity -> (chain.source as AppCompatActivity).showSingleTitleFlatDialog(title, button, message, action)
        is Fragment -> (chain.source as Fragment).activity?.showSingleTitleFlatDialog(title, button, message, action)
    }
}

/**
 * 显示带标题的Dialog
 */
private fun showTitleDialog(chain: RouteInterceptor.Chain, title: String, message: String, button: String, action: () -> Unit) {
    // Forwards title, button, message and action to the extension in that order.
    when(chain.source) {
        is AppCompatActivity -> (chain.source as AppCompatActivity).showTitleFlatDialog(title, button, message, action)
        is Fragment -> (chain.source as Fragment).activity?.showTitleFlatDialog(title, button, message, action)
    }
}
