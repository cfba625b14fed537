/*
 * Hosts a web page in a bridge-enabled WebView and links it to native screens, sharing and a bound
 * messaging service. Page scripts call named bridge handlers registered in initView, and one
 * RouteBridgeHandler class serves them all by switching on an integer code: it opens other
 * screens, closes with a result, or answers the page through its callback. The title bar follows
 * page loads: the chrome client sets the title and right-button text from the URL of the page now
 * shown, while a right-button tap picks its action from the URL the screen was launched with.
 * Results from child screens come back through onActivityResult, which reloads the page, finishes,
 * or sets resultPending for the next back navigation. The messenger can be used only after the
 * service bound in initView connects, and bridgeWebView must exist before the web view client is
 * built.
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
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView

import com.google.gson.Gson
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
import com.iflytek.pl.lib.service.bean.CommunityBean
import com.iflytek.pl.lib.service.bean.HouseInfo
import com.iflytek.pl.lib.service.bean.ShareBean
import com.iflytek.pl.lib.service.ipc.MessengerService
import com.iflytek.pl.lib.service.utils.LiveEventBus
import com.iflytek.pl.lib.service.utils.ShareUtils
import com.iflytek.pl.lib.service.view.bar.title.TitleBar
import com.iflytek.pl.lib.service.view.dialog.impl.EasyDialog
import com.iflytek.pl.lib.service.view.toast.ToastUtils

import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

import kotlinx.android.synthetic.main.activity_web.*

import org.json.JSONObject

/**
 * Registered under the route name "Web", the same name the bridge handlers build to open nested
 * copies of this screen; the two listed interceptors are attached to this route.
 */
@Route(value = ["Web"], interceptors = ["MineInterceptor", "CommunityAuthRouteInterceptor"])
class WebActivity : BaseWebActivity() {

    /**
     * Created in initView and read by every handler, by getWebView and by the web view client, so
     * using any of them before initView throws the lateinit error.
     */
    lateinit var bridgeWebView: BridgeWebView
    /**
     * Filled only by the "right_share" handler from JSON the page sends; until then sendToShare
     * returns without sharing.
     */
    lateinit var shareBean: ShareBean
    /**
     * Set by the share sheet buttons just before sendToShare, which switches on it; the default
     * applies only if sendToShare runs before any button is tapped.
     */
    var shareType: Int = WECHAT_CIRCLE_SHARE
    /**
     * Parsed from bridge data by codes 1 and 3, then passed to the family-add screen as the
     * "houseInfo" extra.
     */
    lateinit var houseInfo: HouseInfo
    /**
     * Becomes true when a child opened with request code 20001 returns RESULT_OK; the next back
     * press or left title-bar tap that closes the screen turns it into RESULT_OK for this screen
     * and clears it, so the result is reported once.
     */
    var resultPending: Boolean = false

    /**
     * Assigned only in onServiceConnected, so callers must check isInitialized, as code 11 does,
     * or the lateinit access throws before the bind completes.
     */
    private lateinit var messenger: Messenger
    /**
     * Shared slot that is refilled with a fresh SET_HAS_READ message before each send.
     */
    private lateinit var message: Message

    /**
     * Bound in initView and unbound in onDestroy; only the connect callback does any work,
     * wrapping the service binder in a Messenger.
     */
    private val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            messenger = Messenger(service)
        }

        // The messenger field keeps whatever value it had when the service disconnects.
        override fun onServiceDisconnected(name: ComponentName?) {
        }

    }

    //去分享
    private fun sendToShare() {
        // The page has not sent share data through "right_share", so the tap shares nothing.
        if (!::shareBean.isInitialized) return
        val title = shareBean.title
        val des = shareBean.des
        val url = shareBean.url
        ToastUtils.init(this@WebActivity.application)
        // Picks the share call for the option tapped; a shareType outside the three constants
        // shares nothing.
        when (shareType) {
            WECHAT_SHARE -> ShareUtils.shareToWechat(title, des, url)
            WECHAT_CIRCLE_SHARE -> ShareUtils.shareToWechatTimeline(title, des, url)
            // This call takes the activity and a listener whose callbacks are all empty, so
            // completion, cancel and errors are ignored here.
            QQ_SHARE -> ShareUtils.shareToQQ(this@WebActivity, title, des, url,
                object : IUiListener {
                    override fun onComplete(p0: Any?) {
                    }

                    override fun onCancel() {
                    }

                    override fun onError(p0: UiError?) {
                    }

                })

        }

    }


    /**
     * Single handler type behind every bridge name. initView pairs the names with codes: 0
     * write_comments, 1 gotoAddFamily, 2 showWebContentDetail, 3 reviewAddFamilly, 4 goToRealName,
     * 5 publicComplete, 6 closeActivity, 7 startActivityForResult, 8 goToLogin, 9 goToMyHouse, 10
     * goToSquare, 11 setHasRead, 12 getVersionAndModel, 13 right_share, 14 comments. target is
     * cast to WebActivity at every use, so passing any other object throws ClassCastException.
     */
    class RouteBridgeHandler(private val code: Int, private val target: Any) : BridgeHandler {
        override fun handler(data: String?, function: CallBackFunction?) {
            // data is the raw string the page passed; a code with no branch does nothing.
            when (code) {
                //写评论
                0 -> {
                    // The URL is BASE_URL + data + "&token=" + token, so data must be a relative
                    // path that already carries a query. For data "detail?id=5" the child loads
                    // BASE_URL + "detail?id=5&token=" followed by the token. Request code 20001
                    // makes a RESULT_OK return set resultPending and reload this page.
                    Router.build("Web")
                        .requestCode(20001)
                        .with("key.url", UrlManager.BASE_URL + data + "&token=" + ApiService.token)
                        .go((target as WebActivity))
                }
                //跳转到Add family页面
                1 -> {
                    (target as WebActivity).houseInfo = Gson().fromJson(data, HouseInfo::class.java)
                    // Request code 10000 makes a RESULT_OK return from the family-add screen
                    // reload this page.
                    Router.build("FamilyAdd")
                        .requestCode(10000)
                        .with("pageType", "family_auth")
                        .with("houseInfo", (target as WebActivity).houseInfo)
                        .go((target as WebActivity))
                }
                //进入内嵌页面
                2 -> {
                    // Same URL rule as code 0, but request code 10000 only reloads this page on
                    // return and leaves resultPending untouched.
                    Router.build("Web")
                        .requestCode(10000)
                        .with("key.url", UrlManager.BASE_URL + data + "&token=" + ApiService.token)
                        .go((target as WebActivity))
                }
                //再次添加房屋认证
                3 -> {
                    (target as WebActivity).houseInfo = Gson().fromJson(data, HouseInfo::class.java)
                    // Unlike code 1, request code 10001 makes a RESULT_OK return set RESULT_OK on
                    // this screen and finish it instead of reloading.
                    Router.build("FamilyAdd")
                        .requestCode(10001)
                        .with("pageType", "family_re_auth")
                        .with("houseInfo", (target as WebActivity).houseInfo)
                        .go((target as WebActivity))
                }
                //实名认证
                4 -> {
                    // Started without a request code, so nothing comes back to onActivityResult.
                    Router.build("Authentication")
                        .go((target as WebActivity))
                }

                //完成后关闭并返回结果
                5 ->{
                    (target as WebActivity).setResult(Activity.RESULT_OK)
                    (target as WebActivity).finish()
                }

                //关闭webView
                6 -> {
                    // function is asserted non-null, so the page must pass a callback or this
                    // throws NullPointerException; the fixed reply is sent before the screen
                    // finishes.
                    function!!.onCallBack("submitFromWeb exe, response data 中文 from Java")
                    (target as WebActivity).finish()
                }

                //关闭并返回结果
                7 -> {
                    (target as WebActivity).setResult(Activity.RESULT_OK,null)
                    (target as WebActivity).finish()
                }

                //去登录
                8 -> {
                    // Same callback rule as code 6; this screen stays open underneath the login
                    // screen.
                    function!!.onCallBack("submitFromWeb exe, response data 中文 from Java")
                    Router.build("Login")
                        .go((target as WebActivity))
                }

                //跳转到我的房屋认证
                9 -> {
                    // The query is built here from the token, community id and community name,
                    // appended as they are, in that order.
                    Router.build("MyHouseWeb")
                        .with(
                            "key.url", UrlManager.MY_HOUSE + "?token=" + ApiService.token + "&xqbm=" +
                                    ApiService.communityId + "&xqmc=" + ApiService.communityName
                        )
                        .go((target as WebActivity))
                }

                //切换到广场标签页
                10 -> {
                    // Writes 2 into the shared ApiService.tabSelect, then finishes; this screen
                    // never reads that value back.
                    ApiService.tabSelect = 2
                    (target as WebActivity).finish()
                }

                //未读消息清零
                11 -> {
                    //通知主离开清消息
                    (target as WebActivity).message = Message.obtain(null, GlobeConstants.SET_HAS_READ)
                    // When the service has not connected yet, the message is built but never sent.
                    if ((target as WebActivity)::messenger.isInitialized)
                        (target as WebActivity).messenger.send((target as WebActivity).message)
                }

                //获取手机版本和型号
                12 -> {
                    // Reads versionName of this app's own package; flags 0 ask for no extra
                    // package details.
                    val version = (target as WebActivity)
                        .packageManager
                        .getPackageInfo((target as WebActivity).packageName, 0).versionName
                    // Replies with a JSON string of the form {"version": versionName, "mode":
                    // Build.MODEL}; the key is "mode", so page scripts must read that name. The
                    // callback is asserted non-null, as in code 6.
                    function!!.onCallBack(
                        JSONObject()
                            .put("version", version)
                            .put("mode", Build.MODEL)
                            .toString()
                    )
                }

                //拿到分享数据
                13 -> {
                    (target as WebActivity).shareBean = Gson().fromJson(data, ShareBean::class.java)
                }

                //打开评论页面
                14 -> {
                    // Same as code 0: the same URL rule and request code 20001.
                    Router.build("Web")
                        .requestCode(20001)
                        .with("key.url", UrlManager.BASE_URL + data + "&token=" + ApiService.token)
                        .go((target as WebActivity))
                }
            }
        }

    }

    companion object {
        const val MESSAGE_SHARE = 0x04
        /**
         * These values are compared in sendToShare, and WECHAT_CIRCLE_SHARE is also the starting
         * value of shareType.
         */
        const val WECHAT_SHARE = 0x01
        const val WECHAT_CIRCLE_SHARE = 0x02
        const val QQ_SHARE = 0x03

        /**
         * Starts this screen with a plain Intent instead of the router. The URL goes in the same
         * "key.url" extra that getTimestampedUrl reads.
         */
        fun actionStart(context: Context, url: String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("key.url", url)
            context.startActivity(intent)
        }
    }

    /**
     * Returns the webContainer view from activity_web as the parent view the base class asks for.
     */
    override fun getAgentWebParent(): ViewGroup {
        return webContainer
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    /**
     * Order matters: bridgeWebView must be created before handlers are registered on it and before
     * getWebViewClient reads it. Share registration and the service bind also happen here, once
     * per screen.
     */
    override fun initView() {
        AndroidBug5497Workaround.assistActivity(this)
        ToastUtils.init(this@WebActivity.application)
        ShareUtils.registerToWechat(this@WebActivity)
        ShareUtils.registerToQQ(this@WebActivity)
        // The back arrow starts hidden; onPageFinished shows it once web history exists.
        titleBar.setInnerLeftViewVisibility(View.GONE)
        // BIND_AUTO_CREATE creates the service if needed; the messenger arrives later,
        // asynchronously, in onServiceConnected.
        this@WebActivity.bindService(
            Intent(this@WebActivity, MessengerService::class.java),
            serviceConnection, Context.BIND_AUTO_CREATE
        )
        bridgeWebView = BridgeWebView(this@WebActivity)
        // Each name is the handler id page scripts call, and the number selects the branch in
        // RouteBridgeHandler.handler.
        bridgeWebView.registerHandler("closeActivity", RouteBridgeHandler(6, this@WebActivity))
        bridgeWebView.registerHandler("startActivityForResult", RouteBridgeHandler(7, this@WebActivity))
        bridgeWebView.registerHandler("goToLogin", RouteBridgeHandler(8, this@WebActivity))
        bridgeWebView.registerHandler("goToMyHouse", RouteBridgeHandler(9, this@WebActivity))
        bridgeWebView.registerHandler("goToSquare", RouteBridgeHandler(10, this@WebActivity))
        bridgeWebView.registerHandler("setHasRead", RouteBridgeHandler(11, this@WebActivity))
        bridgeWebView.registerHandler("getVersionAndModel", RouteBridgeHandler(12, this@WebActivity))
        bridgeWebView.registerHandler("right_share", RouteBridgeHandler(13, this@WebActivity))
        bridgeWebView.registerHandler("comments", RouteBridgeHandler(14, this@WebActivity))
        bridgeWebView.registerHandler("write_comments", RouteBridgeHandler(0, this@WebActivity))
        bridgeWebView.registerHandler("gotoAddFamily", RouteBridgeHandler(1, this@WebActivity))
        bridgeWebView.registerHandler("showWebContentDetail", RouteBridgeHandler(2, this@WebActivity))
        bridgeWebView.registerHandler("reviewAddFamilly", RouteBridgeHandler(3, this@WebActivity))
        bridgeWebView.registerHandler("goToRealName", RouteBridgeHandler(4, this@WebActivity))
        bridgeWebView.registerHandler("publicComplete", RouteBridgeHandler(5, this@WebActivity))
    }

    override fun setListener() {
        titleBar.setOnTitleBarClickListener(object : TitleBar.OnTitleBarClickListener {
            override fun onClick(view: View?, action: Int, extra: String?) {
                // Action 1 is the left button, 2 the close button, and any other value the right
                // button.
                when (action) {
                //左边
                    1 -> {
                        // Steps back through web history first; only when none is left does the
                        // screen close, reporting RESULT_OK if a child result is pending.
                        if (agentWeb.webCreator.webView.canGoBack()) {
                            agentWeb.back()
                        } else {
                            if (resultPending) {
                                resultPending = false
                                setResult(Activity.RESULT_OK)
                            }
                            this@WebActivity.finish()
                        }
                    }
                //关闭
                    2 -> {
                        // Close acts only when the tapped view is visible; view is asserted
                        // non-null.
                        if (view!!.visibility == View.VISIBLE) {
                            this@WebActivity.finish()
                        }
                    }
                //右键
                    else -> {
                        // Every test here reads the launch URL from getTimestampedUrl, not the
                        // page now shown, and the first match wins. For example, a launch URL
                        // containing both "/votelist" and "/tel" opens the share sheet through the
                        // vote-list branch.
                        when {
                            //车牌号处理
                            getTimestampedUrl().contains("car-no", true) -> {
                                // Asks the page's "triggerFunction" handler for the plate number
                                // and returns the reply to the caller as the "car_num" extra with
                                // RESULT_OK.
                                bridgeWebView.callHandler("triggerFunction", "carNo", CallBackFunction {
                                    this@WebActivity.setResult(Activity.RESULT_OK, Intent().putExtra("car_num", it))
                                    this@WebActivity.finish()
                                })
                            }
                        //消息中心处理
                            getTimestampedUrl().contains("message-center", true) -> {
                                // Asks the page to clear unread messages and, without waiting for
                                // its reply, sends SET_HAS_READ through the messenger.
                                bridgeWebView.callHandler("clearUnReadMsg", "", CallBackFunction {

                                })
                                //通知主离开清消息
                                message = Message.obtain(null, GlobeConstants.SET_HAS_READ)
                                messenger.send(message)
                            }
                        //投票页面
                            getTimestampedUrl().contains("/votelist", true) -> {
                                // A bottom sheet that fills the width and has no title. Three
                                // buttons set shareType and call sendToShare, and the fourth
                                // dismisses it; a share tap leaves the sheet open.
                                val dialog = EasyDialog.newInstance()
                                dialog.setGravity(Gravity.BOTTOM)
                                    .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.EasyDialog)
                                dialog.setLayoutRes(R.layout.share_pop_menu)
                                    .setViewListener(object : EasyDialog.ViewListener {
                                        override fun initViews(dialog: EasyDialog<*>, view: View) {
                                            //朋友圈
                                            view.findViewById<TextView>(R.id.tv_share_wechat_circle)
                                                .setOnClickListener {
                                                    shareType = WECHAT_CIRCLE_SHARE
                                                    sendToShare()
                                                }
                                            //微信好友
                                            view.findViewById<TextView>(R.id.tv_share_wechat).setOnClickListener {
                                                shareType = WECHAT_SHARE
                                                sendToShare()
                                            }
                                            //QQ
                                            view.findViewById<TextView>(R.id.tv_share_qq).setOnClickListener {
                                                shareType = QQ_SHARE
                                                sendToShare()
                                            }
                                            //取消
                                            view.findViewById<TextView>(R.id.tv_share_cancel).setOnClickListener {
                                                dialog.dismiss()
                                            }
                                        }
                                    })
                                    .show(supportFragmentManager)
                            }
                        //邻里页面
                            getTimestampedUrl().contains("/neighbours/info", true) -> {
                                // Same share sheet as the vote-list branch.
                                val dialog = EasyDialog.newInstance()
                                dialog.setGravity(Gravity.BOTTOM)
                                    .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.EasyDialog)
                                dialog.setLayoutRes(R.layout.share_pop_menu)
                                    .setViewListener(object : EasyDialog.ViewListener {
                                        override fun initViews(dialog: EasyDialog<*>, view: View) {
                                            //朋友圈
                                            view.findViewById<TextView>(R.id.tv_share_wechat_circle)
                                                .setOnClickListener {
                                                    shareType = WECHAT_CIRCLE_SHARE
                                                    sendToShare()
                                                }
                                            //微信好友
                                            view.findViewById<TextView>(R.id.tv_share_wechat).setOnClickListener {
                                                shareType = WECHAT_SHARE
                                                sendToShare()
                                            }
                                            //QQ
                                            view.findViewById<TextView>(R.id.tv_share_qq).setOnClickListener {
                                                shareType = QQ_SHARE
                                                sendToShare()
                                            }
                                            //取消
                                            view.findViewById<TextView>(R.id.tv_share_cancel).setOnClickListener {
                                                dialog.dismiss()
                                            }
                                        }
                                    })
                                    .show(supportFragmentManager)
                            }

                        //孪生互动
                            getTimestampedUrl().contains("/guide-info", true) -> {
                                // Same share sheet again.
                                val dialog = EasyDialog.newInstance()
                                dialog.setGravity(Gravity.BOTTOM)
                                    .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.EasyDialog)
                                dialog.setLayoutRes(R.layout.share_pop_menu)
                                    .setViewListener(object : EasyDialog.ViewListener {
                                        override fun initViews(dialog: EasyDialog<*>, view: View) {
                                            //朋友圈
                                            view.findViewById<TextView>(R.id.tv_share_wechat_circle)
                                                .setOnClickListener {
                                                    shareType = WECHAT_CIRCLE_SHARE
                                                    sendToShare()
                                                }
                                            //微信好友
                                            view.findViewById<TextView>(R.id.tv_share_wechat).setOnClickListener {
                                                shareType = WECHAT_SHARE
                                                sendToShare()
                                            }
                                            //QQ
                                            view.findViewById<TextView>(R.id.tv_share_qq).setOnClickListener {
                                                shareType = QQ_SHARE
                                                sendToShare()
                                            }
                                            //取消
                                            view.findViewById<TextView>(R.id.tv_share_cancel).setOnClickListener {
                                                dialog.dismiss()
                                            }
                                        }
                                    })
                                    .show(supportFragmentManager)
                            }
                            //紧急电话
                            getTimestampedUrl().contains("/tel", true) -> {
                                // Same share sheet. The "/tel" test is a plain substring match, so
                                // any launch URL containing it lands here unless an earlier branch
                                // matched first.
                                val dialog = EasyDialog.newInstance()
                                dialog.setGravity(Gravity.BOTTOM)
                                    .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.EasyDialog)
                                dialog.setLayoutRes(R.layout.share_pop_menu)
                                    .setViewListener(object : EasyDialog.ViewListener {
                                        override fun initViews(dialog: EasyDialog<*>, view: View) {
                                            //朋友圈
                                            view.findViewById<TextView>(R.id.tv_share_wechat_circle)
                                                .setOnClickListener {
                                                    shareType = WECHAT_CIRCLE_SHARE
                                                    sendToShare()
                                                }
                                            //微信好友
                                            view.findViewById<TextView>(R.id.tv_share_wechat).setOnClickListener {
                                                shareType = WECHAT_SHARE
                                                sendToShare()
                                            }
                                            //QQ
                                            view.findViewById<TextView>(R.id.tv_share_qq).setOnClickListener {
                                                shareType = QQ_SHARE
                                                sendToShare()
                                            }
                                            //取消
                                            view.findViewById<TextView>(R.id.tv_share_cancel).setOnClickListener {
                                                dialog.dismiss()
                                            }
                                        }
                                    })
                                    .show(supportFragmentManager)
                            }
                        //发布页
                            getTimestampedUrl().contains("/neighbours/publishcomment", true) -> {
                                // Fires the page's "publish" handler with no data and no callback.
                                bridgeWebView.callHandler("publish", null, null)
                            }
                        //报修页面
                            getTimestampedUrl().contains("/repair/list", true) -> {
                                // Opens the add page in a new copy of this screen with request
                                // code 2; a RESULT_OK return reloads this list.
                                val intent = Intent(this@WebActivity, WebActivity::class.java)
                                val url = StringBuilder().apply {
                                    append(UrlManager.REPAIR_ADD)
                                    append("?token=")
                                    append(ApiService.token)
                                    append("&xqbm=")
                                    append(ApiService.communityId)
                                }
                                intent.putExtra("key.url", url.toString())
                                startActivityForResult(intent, 2)
                            }
                        //投诉
                            getTimestampedUrl().contains("/complaint/list") -> {
                                // The complaint test above and the "/family/me" test below match
                                // case-sensitively, unlike the other tests; the add page is opened
                                // and handled as in the repair branch.
                                val intent = Intent(this@WebActivity, WebActivity::class.java)
                                val url = StringBuilder().apply {
                                    append(UrlManager.COMPLAINT_ADD)
                                    append("?token=")
                                    append(ApiService.token)
                                    append("&xqbm=")
                                    append(ApiService.communityId)
                                }
                                intent.putExtra("key.url", url.toString())
                                startActivityForResult(intent, 2)
                            }
                        //提醒出行
                            getTimestampedUrl().contains("/family/me") -> {
                                // The launch URL chooses this branch, but the page's save handler
                                // is called only while the page now shown is the trip-time
                                // reminder.
                                if (null != bridgeWebView.url) {
                                    val url = bridgeWebView.url
                                    if (url.contains("/remind/trip/time")) {
                                        bridgeWebView.callHandler("saveCXYJTimer", null, null)
                                    }
                                }
                            }
                        //详情页
                            getTimestampedUrl().contains("/notice-detail") || getTimestampedUrl().contains("neighbours/focus") -> {
                                // Same pattern: the launch URL chooses the branch, and the current
                                // bridge URL decides whether the comment handler fires.
                                if (null != bridgeWebView.url) {
                                    val currentUrl = bridgeWebView.url
                                    if (currentUrl.contains("/notice-comment")) {
                                        bridgeWebView.callHandler("noticeComment", null, null)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    override fun getWebViewClient(): WebViewClient? {
        return object : WebViewClient() {
            /**
             * Built from bridgeWebView when this client object is created, so initView must
             * already have run.
             */
            var mBridgeWebViewClient = BridgeWebViewClient(bridgeWebView)

            /**
             * Both overloads defer to the bridge client, which decides which URL loads it
             * consumes.
             */
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return mBridgeWebViewClient.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return mBridgeWebViewClient.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            /**
             * The base handling runs first, then the bridge client's page-finished step.
             */
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mBridgeWebViewClient.onPageFinished(view, url)
                val webView = agentWeb.webCreator.webView
                // The back arrow shows only when history exists and the launch URL contains none
                // of the five listed fragments. A launch URL containing "message-center" keeps it
                // hidden even after navigating deeper.
                if (webView.canGoBack()) {
                    //不显示返回键的界面
                    if (getTimestampedUrl().contains("/family/me")
                        || getTimestampedUrl().contains("/notice-detail")
                        || getTimestampedUrl().contains("community-headlines")
                        || getTimestampedUrl().contains("message-center")
                        || getTimestampedUrl().contains("neighbours/focus")) {
                        titleBar.setInnerLeftViewVisibility(View.GONE)
                    } else {
                        titleBar.setInnerLeftViewVisibility(View.VISIBLE)
                    }
                } else {
                    titleBar.setInnerLeftViewVisibility(View.GONE)
                }

            }

        }
    }

    override fun getWebChromeClient(): WebChromeClient? {
        return object : WebChromeClient() {
            /**
             * The title changes only when it is non-empty and not contained in the current URL, so
             * a page whose title is its own address keeps the previous text.
             */
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                if (title.isNotEmpty()) {
                    if (!view.url.contains(title))
                        titleBar.setTitleText(title)
                }
                when {
                //消息中心
                    view.url.contains("message-center", true) -> {
                        // Unlike the right-button tap, these tests use the URL of the page now
                        // shown; the first match wins, and the else branch hides the right button.
                        titleBar.setRightViewVisibility(View.VISIBLE)
                        titleBar.setRightText("清除未读")
                    }
                //报修 投诉
                    view.url.contains("/repair/list", true) || view.url.contains(
                        "/complaint/list",
                        true
                    ) -> {
                        titleBar.setRightViewVisibility(View.VISIBLE)
                        titleBar.setRightText("新增")
                    }
                //车牌号处理
                    view.url.contains("car-no", true) -> {
                        // Only the text is set here; the right button keeps whatever visibility it
                        // had before.
                        titleBar.setRightText("完成")
                    }
                //投票以及社区活动和孪生互动
                    view.url.contains("/votelist", true) || view.url.contains(
                        "/neighbours/info",
                        true
                    ) || view.url.contains("/guide-info", true) -> {
                        titleBar.setRightViewVisibility(View.VISIBLE)
                        titleBar.setRightText("分享")
                    }
                    view.url.contains("/neighbours/publishcomment", true) -> {
                        titleBar.setRightViewVisibility(View.VISIBLE)
                        titleBar.setRightText("发布")
                    }
                    view.url.contains("/notice-comment", true) -> {
                        titleBar.setRightViewVisibility(View.VISIBLE)
                        titleBar.setRightText("发布")
                    }
                    view.url.contains("/tel", true) -> {
                        titleBar.setRightViewVisibility(View.VISIBLE)
                        titleBar.setRightText("分享")
                        // Also hides the title bar's bottom line, and no other branch turns it
                        // back on.
                        titleBar.setBottomLineVisibility(View.GONE)
                    }
                    view.url.contains("/remind/trip/time", true) -> {
                        titleBar.setRightViewVisibility(View.VISIBLE)
                        titleBar.setRightText("保存")
                    }
                    else -> {
                        titleBar.setRightViewVisibility(View.GONE)
                    }
                }
            }

        }
    }

    override fun getTimestampedUrl(): String {
        // Reads the URL the screen was started with; each call appends a fresh time parameter, so
        // two calls can return different strings.
        val url = intent.getStringExtra("key.url")
        val timestamp = System.currentTimeMillis()
        // Example: "page?a=1" becomes "page?a=1&time=" plus the current milliseconds, and "page"
        // becomes "page?time=" plus the milliseconds.
        return if (url.contains("?")) {
            "$url&time=$timestamp"
        } else {
            "$url?time=$timestamp"
        }
    }


    /**
     * Hands the bridge view, with the handlers registered in initView, to the base class.
     */
    override fun getWebView(): WebView? {
        return bridgeWebView
    }


    override fun onDestroy() {
        // Releases the connection bound in initView before the base teardown runs.
        this@WebActivity.unbindService(serviceConnection)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Reports RESULT_OK when a child result is pending, then falls through to the default back
     * handling.
     */
    override fun onBackPressed() {
        if (resultPending) {
            resultPending = false
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Code 2 comes from the repair and complaint add pages opened by the right button.
                2 -> {
                    bridgeWebView.reload()
                }
                10000 -> {
                    bridgeWebView.reload()
                }
                // Code 10001 comes from the re-auth family screen opened by bridge code 3.
                10001 -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                // Code 20001 comes from the comment pages opened by bridge codes 0 and 14.
                20001 -> {
                    resultPending = true
                    bridgeWebView.reload()
                }
                //切换小区
                5->{
                    // Null data skips the switch, and the cast throws if "community_info" is
                    // missing or holds another type.
                    data?.let {
                        val community = it.getSerializableExtra("community_info") as CommunityBean
                        ApiService.communityName = community.name
                        ApiService.communityId = community.id
                        // A null authStatus is stored as 0.
                        ApiService.authStatus = community.authStatus?:0
                        ApiService.isNeedUpdate = true
                        // Publishes the new community name on the "switch_community" channel for
                        // its observers, after the shared ApiService fields are updated.
                        LiveEventBus.get().with("switch_community").value = community.name
                    }
                }
                else -> bridgeWebView.reload()
            }
        }
    }

}
