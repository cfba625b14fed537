/*
 * Runs one JS bridge action, chosen by the index passed at construction. The actions are: 0
 * replies and finishes; 1 sets RESULT_OK and finishes; 2 opens a detail page with the token; 3
 * replies and routes to "Login"; 4 routes to "MyHouseWeb" with token and community query
 * parameters. Each branch casts activity to ComplaintWebActivity, so any other object throws
 * ClassCastException, and an unknown index throws NullPointerException.
 */
package com.iflytek.pl.module.main.complaint

import android.app.Activity
import android.net.Uri

import com.iflytek.gandroid.lib.router.Router
import com.iflytek.gandroid.lib.web.jsbridge.BridgeHandler
import com.iflytek.gandroid.lib.web.jsbridge.CallBackFunction
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.UrlManager
import com.iflytek.pl.lib.service.utils.Logger
import com.iflytek.pl.lib.service.web.WebActivity

/**
 * Handles the JS bridge calls registered by [ComplaintWebActivity]; [index] selects the action.
 */
class ComplaintWebActionHandler(private val index: Int, private val activity: Any) : BridgeHandler {
    override fun handler(path: String?, function: CallBackFunction?) {
        when (index) {
            0 -> {
                function!!.onCallBack("submitFromWeb exe, response data 中文 from Java")
                (activity as ComplaintWebActivity).finish()
            }
            1 -> {
                (activity as ComplaintWebActivity).setResult(Activity.RESULT_OK, null)
                (activity as ComplaintWebActivity).finish()
            }
            2 -> {
                // The page's path is appended to BASE_URL, and the page opens only if the result
                // keeps BASE_URL's scheme, host and port.
                val detailUrl = UrlManager.BASE_URL + path
                if (isOnBaseHost(detailUrl)) {
                    WebActivity.actionStart(activity as ComplaintWebActivity, detailUrl + "&token=" + ApiService.token)
                }
            }
            3 -> {
                Logger.i("demo", "goToLogin")
                function!!.onCallBack("submitFromWeb exe, response data 中文 from Java")
                Router.build("Login").go(activity as ComplaintWebActivity?)
            }
            4 -> {
                Router.build("MyHouseWeb")
                        .with("key.url", UrlManager.MY_HOUSE + "?token=" +
                                ApiService.token + "&xqbm=" +
                                ApiService.communityId + "&xqmc=" +
                                ApiService.communityName)
                        .go(activity as ComplaintWebActivity?)
            }
            else -> throw NullPointerException()
        }
    }

    /**
     * Scheme and host are compared ignoring case, and the ports exactly; Uri.getPort gives -1 when
     * no port is written, so both URLs must omit the port or give the same one.
     */
    private fun isOnBaseHost(url: String): Boolean {
        val base = Uri.parse(UrlManager.BASE_URL)
        val target = Uri.parse(url)
        return target.scheme.equals(base.scheme, true) &&
                target.host.equals(base.host, true) &&
                target.port == base.port
    }
}
