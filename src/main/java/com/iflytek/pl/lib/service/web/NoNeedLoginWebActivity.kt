/*
 * Hosts a web page in a BridgeWebView and lets its JavaScript drive native actions through named
 * bridge handlers. initView creates the bridge view, binds MessengerService and registers one
 * JsCommandHandler per handler name. The web and chrome clients then keep the TitleBar in step
 * with the loaded page: they set its title, show or hide the inner-left view depending on whether
 * history can go back, and set the right-side text from the page URL. Title bar clicks either
 * navigate back, finish the activity, or call back into the page's JavaScript. Later results from
 * other screens reload the page.
 */
package com.iflytek.pl.lib.service.web

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.Build
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView

import com.iflytek.gandroid.lib.router.Router
import com.iflytek.gandroid.lib.router.annotation.Route
import com.iflytek.gandroid.lib.web.BaseWebActivity
import com.iflytek.gandroid.lib.web.WebChromeClient
import com.iflytek.gandroid.lib.web.WebViewClient
import com.iflytek.gandroid.lib.web.jsbridge.BridgeHandler
import com.iflytek.gandroid.lib.web.jsbridge.BridgeWebView
import com.iflytek.gandroid.lib.web.jsbridge.BridgeWebViewClient
import com.iflytek.gandroid.lib.web.jsbridge.CallBackFunction
import com.iflytek.pl.lib.service.GlobeConstants
import com.iflytek.pl.lib.service.R
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.UrlManager
import com.iflytek.pl.lib.service.ipc.MessengerService
import com.iflytek.pl.lib.service.view.bar.title.TitleBar

import kotlinx.android.synthetic.main.activity_web.*

import org.json.JSONObject

@Route("NoNeedLoginWeb")
class NoNeedLoginWebActivity : BaseWebActivity() {

    /**
     * One instance is registered for each bridge name, and command selects the action. target is
     * held as Any and cast to the activity in each branch before it is used.
     */
    private class JsCommandHandler(private val command: Int, private val target: Any) : BridgeHandler {
        override fun handler(data: String?, function: CallBackFunction?) {
            when (command) {
                // 关闭页面
                go_to_pop_back -> {
                    // The JavaScript callback is answered before finish, so the page gets its
                    // reply while the activity is still alive.
                    function!!.onCallBack("submitFromWeb exe, response data 中文 from Java")
                    (target as NoNeedLoginWebActivity).finish()
                }
                // 返回成功结果并关闭页面
                start_activity_for_result -> {
                    (target as NoNeedLoginWebActivity).setResult(Activity.RESULT_OK, null)
                    target.finish()
                }
                // 登录页面
                go_to_login -> {
                    function!!.onCallBack("submitFromWeb exe, response data 中文 from Java")
                    Router.build("Login").go(target as NoNeedLoginWebActivity)
                }
                // 去我的房屋
                go_to_my_house -> {
                    // The token and the community id and name from ApiService are inserted into
                    // the query string as they are, with no encoding.
                    Router.build("MyHouseWeb")
                        .with("key.url", UrlManager.MY_HOUSE.plus(
                            "?token=${ApiService.token}&xqbm=${ApiService.communityId}&xqmc=${ApiService.communityName}"))
                        .go(target as NoNeedLoginWebActivity)
                }
                set_has_read -> {
                    target as NoNeedLoginWebActivity
                    // The message is sent only if the service connection has already assigned
                    // messenger; before that, it is only stored in msg.
                    val msg = Message.obtain(null, GlobeConstants.SET_HAS_READ)
                    target.msg = msg
                    if (target::messenger.isInitialized) {
                        target.messenger.send(target.msg)
                    }
                }
                get_version_and_model -> {
                    target as NoNeedLoginWebActivity

                    // Replies with JSON built from the app's versionName and Build.MODEL, for
                    // example {"version":"1.2","mode":"Pixel"}.
                    val packageInfo = target.packageManager.getPackageInfo(target.packageName, 0)
                    val version = packageInfo.versionName
                    function!!.onCallBack(
                        JSONObject()
                            .put("version", version)
                            .put("mode", Build.MODEL).toString())
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * Reads the launch URL from the intent and adds a time parameter, using & when the URL already
     * has a query. For example, "page" becomes "page?time=123" and "page?id=7" becomes
     * "page?id=7&time=123".
     */
    override fun getTimestampedUrl(): String {
        val intent = intent
        val url = intent.getStringExtra(KEY_URL)
        val time = System.currentTimeMillis()
        return if (url.contains("?")) {
            "$url&time=$time"
        } else {
            "$url?time=$time"
        }
    }

    override fun getWebChromeClient(): WebChromeClient? {

        return object : WebChromeClient() {

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                if (title.isNotEmpty()) {

                    // A title that appears inside the page URL is not shown. For example, a title
                    // equal to the URL leaves the previous title in place.
                    if (!view.url.contains(title)) {

                        // A case-insensitive match on "gjjcx" replaces the page title with a fixed
                        // Chinese title.
                        if (view.url.contains("gjjcx", true)) {
                            titleBar.setTitleText("合肥市公积金查询")
                        } else {
                            titleBar.setTitleText(title)
                        }
                    }
                }

                // The right view is set from case-insensitive URL substrings, and the first match
                // wins, so message-center takes precedence over the list and car-no checks. Any
                // other URL hides the right view.
                if (view.url.contains("message-center", true)) {
                    titleBar.setRightViewVisibility(View.VISIBLE)
                    titleBar.setRightText("清除未读")
                } else if (view.url.contains("/repair/list", true) || view.url.contains("/complaint/list", true)) {

                    titleBar.setRightViewVisibility(View.VISIBLE)
                    titleBar.setRightText("新增")
                } else if (view.url.contains("car-no", true)) {
                    titleBar.setRightViewVisibility(View.VISIBLE)
                    titleBar.setRightText("添加")
                } else {
                    titleBar.setRightViewVisibility(View.GONE)
                }
            }
        }
    }

    companion object {
        /**
         * This is the extra key that actionStart writes and getTimestampedUrl reads.
         */
        private const val KEY_URL = "key.url"

        // JS 桥接命令
        private const val go_to_pop_back = 0
        /**
         * Each code is passed to exactly one registered handler, so the values must stay distinct.
         */
        private const val start_activity_for_result = 1
        private const val go_to_login = 2
        private const val go_to_my_house = 3
        private const val set_has_read = 4
        private const val get_version_and_model = 5

        /**
         * Starts the activity with the given URL as the KEY_URL extra. getTimestampedUrl later
         * calls contains on that extra.
         */
        fun actionStart(context: Context, url: String) {
            val intent = Intent(context, NoNeedLoginWebActivity::class.java)
            intent.putExtra(KEY_URL, url)
            context.startActivity(intent)
        }
    }

    override fun getWebViewClient(): WebViewClient? {
        return object : WebViewClient() {

            /**
             * This reads the lateinit bridgeWebView, so the client must not be created before
             * initView assigns that field.
             */
            var mBridgeWebViewClient: BridgeWebViewClient = BridgeWebViewClient(bridgeWebView)

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Page-finished and URL-loading events are passed on to the bridge's own client as
                // well as being handled here.
                mBridgeWebViewClient.onPageFinished(view, url)
                // The inner-left view is shown only while the web view has back history.
                if (agentWeb.webCreator.webView.canGoBack()) {
                    titleBar.setInnerLeftViewVisibility(View.VISIBLE)
                } else {
                    titleBar.setInnerLeftViewVisibility(View.GONE)
                }
            }

            override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return mBridgeWebViewClient.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return mBridgeWebViewClient.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    /**
     * getWebView returns this field, and it is assigned only in initView.
     */
    private lateinit var bridgeWebView: BridgeWebView

    override fun getWebView(): WebView? {
        return bridgeWebView
    }

    override fun initView() {
        AndroidBug5497Workaround.assistActivity(this)
        titleBar.setInnerLeftViewVisibility(View.GONE)

        // The binding is released in onDestroy. When the connection completes, it assigns
        // messenger, which the setHasRead handler uses.
        bindService(Intent(this@NoNeedLoginWebActivity, MessengerService::class.java), connection, Context.BIND_AUTO_CREATE)
        bridgeWebView = BridgeWebView(this)

        // Each name here is what page JavaScript calls. Every name maps to one command code that
        // is handled by JsCommandHandler.
        bridgeWebView.registerHandler("closeActivity",
                JsCommandHandler(
                    go_to_pop_back, this@NoNeedLoginWebActivity))

        bridgeWebView.registerHandler("startActivityForResult",
                JsCommandHandler(
                    start_activity_for_result, this@NoNeedLoginWebActivity))
        bridgeWebView.registerHandler("goToLogin", JsCommandHandler(
            go_to_login, this@NoNeedLoginWebActivity))
        bridgeWebView.registerHandler("goToMyHouse",
                JsCommandHandler(
                    go_to_my_house, this@NoNeedLoginWebActivity))
        bridgeWebView.registerHandler("setHasRead", JsCommandHandler(
            set_has_read, this@NoNeedLoginWebActivity))
        bridgeWebView.registerHandler("getVersionAndModel",
            JsCommandHandler(
                get_version_and_model, this@NoNeedLoginWebActivity))

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun setListener() {
        titleBar.setOnTitleBarClickListener(object : TitleBar.OnTitleBarClickListener {
            override fun onClick(view: View?, which: Int, gravityPos: String?) {
                when (which) {
                    // This branch steps back through web history and finishes the activity only
                    // when there is no history to go back to.
                    1 -> {
                        if (!agentWeb.webCreator.webView.canGoBack()) {
                            finish()
                        } else {
                            agentWeb.back()
                        }
                    }
                    // The activity is finished only if the clicked view is currently visible.
                    2 -> if (view!!.visibility == View.VISIBLE) {
                        finish()
                    }
                    else -> {
                        // These checks test the launch URL from the intent, not the page currently
                        // shown, so they match the right-side text only while the page has not
                        // navigated away from that URL.
                        if (getTimestampedUrl().contains("car-no", true)) {
                            // Asks the page's triggerFunction handler for "carNo". The reply is
                            // returned to the caller as the car_num extra with RESULT_OK, and then
                            // the activity finishes.
                            bridgeWebView.callHandler("triggerFunction", "carNo", object : CallBackFunction {
                                override fun onCallBack(data: String?) {
                                    val intent = Intent()
                                    intent.putExtra("car_num", data)
                                    (this@NoNeedLoginWebActivity as Activity).setResult(Activity.RESULT_OK, intent)
                                    finish()
                                }
                            })
                        } else if (getTimestampedUrl().contains("message-center", true)) {
                            // Tells the page to clear unread messages. The callback ignores
                            // whatever the page replies.
                            bridgeWebView.callHandler("clearUnReadMsg", "", object : CallBackFunction {
                                override fun onCallBack(data: String?) {

                                }
                            })
                        }
                    }
                }
            }
        })
    }

    private lateinit var msg: Message
    private lateinit var messenger: Messenger
    /**
     * This connection is shared by bindService and unbindService. Only onServiceConnected does any
     * work, by wrapping the binder in a Messenger.
     */
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            messenger = Messenger(service)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    override fun onDestroy() {
        unbindService(connection)
        super.onDestroy()
    }

    override fun getAgentWebParent(): ViewGroup {
        // The base class places its web content inside this container from the activity_web
        // layout.
        return webContainer
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK responses are handled, and every request code reloads the bridge web view
        // so the page shows the updated data.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                2 -> {
                    bridgeWebView.reload()
                }

                3 -> {
                    bridgeWebView.reload()
                }

                else -> {
                    bridgeWebView.reload()
                }
            }
        }
    }
}
