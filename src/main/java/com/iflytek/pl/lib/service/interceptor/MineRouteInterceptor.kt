/*
 * Guards routes that carry the MineInterceptor name by checking, in order, the API token, the
 * person status and the house status held on ApiService. The request goes on through
 * chain.process() only when the person status and the house status are both 1. Every other outcome
 * returns chain.intercept(), after either opening the Login route or showing a dialog. The dialog
 * wording depends on the request flags. Each dialog's confirm button runs a DismissAction or a
 * NavigateAction, so a page is opened only if the user confirms.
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

@Interceptor("MineInterceptor")
class MineRouteInterceptor : RouteInterceptor {

    // Confirm actions of dialogs that only need to be closed
    internal class DismissAction private constructor(private val action: Int) : () -> Unit {
        companion object {
            val DISMISS = DismissAction(0)
            val DISMISS_ALT = DismissAction(1)
        }

        override fun invoke() {
            when (action) {
                0 -> {

                }
                1 -> {

                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }

    // Opens the page that belongs to the dialog's confirm button
    private class NavigateAction(private val action: Int, private val chain: RouteInterceptor.Chain) : () -> Unit {

        /**
         * Action codes: 0 opens HouseAdd with mPageType point, 2 opens Authentication, and 1 and 3
         * both open MyHouseWeb. The URL query reads the token, communityId and communityName from
         * ApiService when the button is pressed, not when the action is built.
         */
        override fun invoke() {
            when (action) {
                0 -> {
                    Router.build("HouseAdd").with("mPageType", "point").go(chain.context)
                }
                1 -> {
                    Router.build("MyHouseWeb")
                            .with("key.url", UrlManager.MY_HOUSE + "?token=" + ApiService.token + "&xqbm=" + ApiService.communityId + "&xqmc=" + ApiService.communityName)
                            .go(chain.context)
                }
                2 -> {
                    Router.build("Authentication").go(chain.context)
                }
                3 -> {
                    Router.build("MyHouseWeb")
                            .with("key.url", UrlManager.MY_HOUSE + "?token=" + ApiService.token + "&xqbm=" + ApiService.communityId + "&xqmc=" + ApiService.communityName)
                            .go(chain.context)
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * title 标题
     * message 提示语
     * buttonText 按钮的文本
     */
    fun showTitleDialog(chain: RouteInterceptor.Chain, title: String, message: String, buttonText: String, onConfirm: () -> Unit) {
        // Finds a host for the dialog. An AppCompatActivity source is used directly and a Fragment
        // source uses its activity. Any other source, or a Fragment whose activity is null, shows
        // nothing, and the caller still intercepts the route.
        val source = chain.source
        if (source is AppCompatActivity) {
            source.showTitleFlatDialog(title, buttonText, message, onConfirm)
        } else if (source is Fragment) {
            val activity = source.activity
            if (activity != null)
                activity.showTitleFlatDialog(title, buttonText, message, onConfirm)
        }
    }

    /**
     * Finds the host the same way as showTitleDialog but shows the single-button dialog, which
     * intercept uses only for the in-review notices the user can just acknowledge.
     */
    fun showSingleTitleDialog(chain: RouteInterceptor.Chain, title: String, message: String, buttonText: String, onConfirm: () -> Unit) {
        val source = chain.source
        if (source is AppCompatActivity) {
            source.showSingleTitleFlatDialog(title, buttonText, message, onConfirm)
        } else if (source is Fragment) {
            val activity = source.activity
            if (activity != null)
                activity.showSingleTitleFlatDialog(title, buttonText, message, onConfirm)
        }
    }

    override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {
        val request = chain.request
        val flags = request.flags
        val token = ApiService.token
        // Any token other than the empty string goes on to the status checks; otherwise the Login
        // route is opened and the route falls through to the final intercept.
        if (token != "") {
            val personStatus = ApiService.personStatus
            // personStatus 0 asks for real-name authentication, 1 goes on to the house check, 3
            // shows the failure dialog linking to MyHouseWeb, and any other value shows the
            // in-review notice.
            if (personStatus != 0) {
                if (personStatus == 1) {
                    val houseNumber = ApiService.houseStatus
                    if (houseNumber != 0) {
                        if (houseNumber == 1) {
                            return chain.process()
                        } else if (houseNumber == 3) {
                            var text = "暂无法添加车辆"
                            // The message depends on flags: 0 gives the generic feature message,
                            // 502 gives the family-member message, and anything else gives the
                            // vehicle message. Example: personStatus 1, houseStatus 3 and flags
                            // 502 show the family-member text under the failure title, and the
                            // button opens MyHouseWeb.
                            if (flags == 0) {
                                text = "无法使用该功能"
                            } else if (flags == 502) {
                                text = "暂无法添加家人"
                            }
                            showTitleDialog(chain, "实名认证房屋审核失败", text, "去看看", NavigateAction(1, chain)
                            )
                            return chain.intercept()
                        } else {
                            var text = "暂无法添加车辆"
                            if (flags == 0) {
                                text = "无法使用该功能"
                            } else if (flags == 502) {
                                text = "暂无法添加家人"
                            }
                            showSingleTitleDialog(chain, "当前房屋正在审核中...", text, "知道了", DismissAction.DISMISS)
                            return chain.intercept()
                        }
                    } else {
                        // Uses the same flags mapping as the other branches, written from the
                        // other side, so the generic message stays only for flags 0.
                        var text = "无法使用该功能"
                        if (flags != 0) {
                            text = if (flags == 502) {
                                "暂无法添加家人"
                            } else {
                                "暂无法添加车辆"
                            }
                        }
                        showTitleDialog(chain, "未绑定房屋", text, "去绑定", NavigateAction(0, chain)
                        )
                        return chain.intercept()
                    }
                } else if (personStatus == 3) {
                    var text = "暂无法添加车辆"
                    if (flags == 0) {
                        text = "无法使用该功能"
                    } else if (flags == 502) {
                        text = "暂无法添加家人"
                    }
                    showTitleDialog(chain, "实名认证房屋审核失败", text, "去看看", NavigateAction(3, chain)
                    )
                    return chain.intercept()
                } else {
                    var text = "暂无法添加车辆"
                    if (flags == 0) {
                        text = "无法使用该功能"
                    } else if (flags == 502) {
                        text = "暂无法添加家人"
                    }
                    showSingleTitleDialog(chain, "当前房屋正在审核中...", text, "知道了", DismissAction.DISMISS_ALT)
                    return chain.intercept()
                }
            } else {
                showTitleDialog(chain, "未实名认证，请认证", "", "去实名", NavigateAction(2, chain)
                )
                return chain.intercept()
            }
        } else {
            Router.build("Login").go(chain.context)
        }
        // Reached only after Login has been opened, so the requested route never proceeds in that
        // case.
        return chain.intercept()
    }

}
