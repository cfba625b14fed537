/*
 * Hosts a web page in a BridgeWebView and lets the page call native actions through named
 * JavaScript bridge handlers. The page URL comes in through the launching Intent. Bridge handlers
 * and the title bar start routed screens with request code 111 or 40000, and onActivityResult then
 * reloads the page or calls the page's "refreshHouse" handler. The chrome and view clients set the
 * shared TitleBar's title, right button and back arrow from the current URL and the back history.
 * bridgeWebView is created in initView, and getWebView and getWebViewClient both read it, so they
 * depend on initView having run first.
 */
package com.iflytek.pl.lib.service.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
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
import com.iflytek.pl.lib.service.R
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.bean.CommunityBean
import com.iflytek.pl.lib.service.utils.LiveEventBus
import com.iflytek.pl.lib.service.utils.dp
import com.iflytek.pl.lib.service.view.bar.title.TitleBar
import com.iflytek.pl.lib.service.view.dialog.FlatDialog

@Route("MyHouseWeb")
class MyHouseWebActivity : BaseWebActivity() {
    /**
     * Being lateinit, any read before initView assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bridgeWebView: BridgeWebView

    companion object {
        fun actionStart(context: Context, url: String) {
            val intent = Intent(context, MyHouseWebActivity::class.java)
            // The key must match the one read in getTimestampedUrl().
            intent.putExtra("key.url", url)

            context.startActivity(intent)
        }
    }

    /**
     * The base activity places its web view inside the webContainer FrameLayout from activity_web.
     */
    override fun getAgentWebParent(): ViewGroup {
        return findViewById<FrameLayout>(R.id.webContainer)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initView() {
        AndroidBug5497Workaround.assistActivity(this)

        // The back arrow starts hidden, and onPageFinished shows it again only when there is
        // history to go back to.
        findViewById<TitleBar>(R.id.titleBar).setInnerLeftViewVisibility(View.GONE)

        bridgeWebView = BridgeWebView(this)
        // Returning true consumes every long press, so the web view's default long-press handling
        // never runs.
        bridgeWebView.setOnLongClickListener {
            true
        }

        //注册事件
        bridgeWebView.registerHandler("closeActivity", BridgeActionHandler(0, this))

        // The integer given to BridgeActionHandler picks its branch: 0 closes the activity, 1
        // finishes with RESULT_OK, 2 opens HouseAdd, and 3 and 4 open Authentication.
        bridgeWebView.registerHandler("startActivityForResult", BridgeActionHandler(1, this))

        // The same stateless singleton handles community switches, and it does not touch this
        // activity.
        bridgeWebView.registerHandler("changeCurrentCommunity", CommunityHandler)

        bridgeWebView.registerHandler("goToBind", BridgeActionHandler(2, this))

        bridgeWebView.registerHandler("tanentReview", BridgeActionHandler(3, this))

        bridgeWebView.registerHandler("review", BridgeActionHandler(4, this))
    }

    override fun getTimestampedUrl(): String {
        // A missing extra gives an empty string instead of null.
        return intent.getStringExtra("key.url") ?: ""
    }

    override fun getWebChromeClient(): WebChromeClient? {
        return object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)

                //判断是否加载了h5 title
                if (title.isNotEmpty() && !view.url.contains(title)) {
                    // A title that appears inside the current URL is skipped, so the title bar
                    // keeps its text unless the page reports a title different from its address.
                    findViewById<TitleBar>(R.id.titleBar).setTitleText(title)
                }

                //判断是否设置右侧操作栏
                if (view.url.contains("/my-house", true)) {
                    // The match ignores case, so any URL containing "/my-house" in any letter case
                    // shows the right-hand action.
                    findViewById<TitleBar>(R.id.titleBar).setRightViewVisibility(View.VISIBLE)
                    findViewById<TitleBar>(R.id.titleBar).setRightText("添加")
                } else {
                    findViewById<TitleBar>(R.id.titleBar).setRightViewVisibility(View.GONE)
                }
            }
        }
    }

    override fun getWebView(): WebView? {
        return bridgeWebView
    }

    override fun getWebViewClient(): WebViewClient? {
        return object : WebViewClient() {
            /**
             * Built once per client object over the same bridgeWebView, so page-finish events and
             * URL interception both reach the bridge.
             */
            var bridgeWebViewClient = BridgeWebViewClient(bridgeWebView)

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // Hands page-finish to the bridge client as well as to the base client.
                bridgeWebViewClient.onPageFinished(view, url)

                val activityWeb = agentWeb
                val webView = activityWeb.webCreator

                //判断是否显示左侧返回按钮
                if (webView.webView.canGoBack()) {
                    if (getTimestampedUrl().contains("/my-house")) {
                        findViewById<TitleBar>(R.id.titleBar).setInnerLeftViewVisibility(View.GONE)
                    } else {
                        findViewById<TitleBar>(R.id.titleBar).setInnerLeftViewVisibility(View.VISIBLE)
                    }
                } else {
                    findViewById<TitleBar>(R.id.titleBar).setInnerLeftViewVisibility(View.GONE)
                }
            }

            override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                // Both overloads delegate to the bridge client, so bridge URLs are intercepted
                // whichever overload the platform calls.
                return bridgeWebViewClient.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return bridgeWebViewClient.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than RESULT_OK leaves the page unchanged.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Request code 111 comes from the HouseAdd routes in setListener and bridge action
                // 2. The page is asked to refresh through its JavaScript handler, with no data and
                // no callback.
                111 -> {//添加房屋
                    bridgeWebView.callHandler("refreshHouse", null, null)
                }
                2 -> {
                    bridgeWebView.reload()
                }
                // Request code 40000 comes from the Authentication route in bridge actions 3 and
                // 4. The page steps back one entry when it can, then refreshes.
                40000 -> {//认证返回
                    if (bridgeWebView.canGoBack()) {
                        bridgeWebView.goBack()
                    }
                    bridgeWebView.callHandler("refreshHouse", null, null)
                }
                else -> bridgeWebView.reload()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun setListener() {
        // The click listener branches on position: 1 and 2 have fixed handling, and every other
        // position runs the add-house flow.
        findViewById<TitleBar>(R.id.titleBar).setOnTitleBarClickListener(object :
            TitleBar.OnTitleBarClickListener {
            override fun onClick(view: View, position: Int, result: String?) {
                when (position) {
                    // Goes back through web history and finishes the activity only when no history
                    // is left.
                    1 -> {
                        val activityWeb = agentWeb
                        val webViewBuilder = activityWeb.webCreator

                        if (!webViewBuilder.webView.canGoBack()) {
                            finish()
                        } else {
                            agentWeb.back()
                        }
                    }
                    2 -> {
                        // Finishes only if the clicked view is currently visible.
                        if (view.visibility == View.VISIBLE) {
                            finish()
                        }
                    }
                    else -> {
                        // A personStatus of 2 or 3 shows a blocking dialog instead of routing. Any
                        // other value opens HouseAdd with request code 111, whose result triggers
                        // "refreshHouse".
                        val userStatus = ApiService.personStatus
                        when (userStatus) {
                            2 -> {
                                // 审核中…
                                val dialog =
                                    FlatDialog.newInstance()
                                        .hideCloseIcon()
                                        .setWidth(270.dp(this@MyHouseWebActivity))
                                        .setTitle("首套房正在审核中...")
                                        .setContent("暂无法添加其他房屋")
                                        .multiple("确定")
                                dialog.setOnConfirmListener(ConfirmDialogListener.reviewingListener)
                                dialog.show(supportFragmentManager)
                            }
                            3 -> {
                                // 驳回
                                val dialog = FlatDialog.newInstance()
                                    .hideCloseIcon()
                                    .setWidth(270.dp(this@MyHouseWebActivity))
                                    .setTitle("首套房审核失败")
                                    .setContent("暂无法添加其他房屋")
                                    .multiple("确定")
                                dialog.setOnConfirmListener(ConfirmDialogListener.rejectedListener)
                                dialog.show(supportFragmentManager)
                            }
                            else -> { //添加房屋
                                Router.build("HouseAdd")
                                    .requestCode(111)
                                    .go(this@MyHouseWebActivity)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * target is typed as Any. Each action runs only when target is a MyHouseWebActivity, and any
     * other target, or any action outside 0 to 4, throws NullPointerException.
     */
    class BridgeActionHandler(private val action: Int, private val target: Any) : BridgeHandler {
        override fun handler(data: String?, function: CallBackFunction?) {
            when (action) {
                0 -> {
                    // Replies to the page through the callback before finishing the activity.
                    function!!.onCallBack("submitFromWeb exe, response data 中文 from Java")

                    when (target) {
                        is MyHouseWebActivity -> {
                            target.finish()
                        }
                        else -> {
                            throw NullPointerException()
                        }
                    }
                }
                1 -> {
                    when (target) {
                        is MyHouseWebActivity -> {
                            // Sets RESULT_OK with no data, so the caller's onActivityResult gets a
                            // success with a null Intent.
                            target.setResult(Activity.RESULT_OK, null)
                            target.finish()
                        }
                        else -> {
                            throw NullPointerException()
                        }
                    }
                }
                // The page's raw data string is passed on as processId. Action 4 sends pageType
                // "re_auth" and action 3 sends "member_re_auth", and both use request code 40000,
                // which onActivityResult handles.
                4, 3 -> {
                    when (target) {
                        is MyHouseWebActivity -> Router.build("Authentication")
                            .with("processId", data)
                            .with("pageType", if (action == 4) "re_auth" else "member_re_auth")
                            .requestCode(40000).go(target)
                        else -> {
                            throw NullPointerException()
                        }
                    }
                }
                2 -> {
                    when (target) {
                        is MyHouseWebActivity -> (Router.build("HouseAdd").requestCode(111)
                            .go(target))
                        else -> {
                            throw NullPointerException()
                        }
                    }
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }

    object CommunityHandler : BridgeHandler {
        override fun handler(data: String?, function: CallBackFunction?) {
            // The page sends JSON that is parsed into CommunityBean. Gson returns null for null or
            // empty input, and the check below skips that case, while malformed JSON throws.
            val community = Gson().fromJson(data, CommunityBean::class.java)

            if (community != null) {
                // The choice is stored globally in ApiService, and then the name is posted on the
                // "switch_community" channel so other screens can react.
                ApiService.communityId = community.id
                ApiService.communityName = community.name

                //切换小区，通知其余界面
                val event = LiveEventBus.get().with("switch_community")
                event.setValue(community.name)
            }
        }
    }

    /**
     * setListener reuses the two shared instances, with 0 for the reviewing dialog and 1 for the
     * rejected one. Any other action value throws NullPointerException when confirm is clicked.
     */
    class ConfirmDialogListener(private val action: Int) : FlatDialog.OnConfirmListener {
        companion object {
            val reviewingListener =
                ConfirmDialogListener(0)

            val rejectedListener =
                ConfirmDialogListener(1)

        }

        override fun onClickConfirm() {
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
}
