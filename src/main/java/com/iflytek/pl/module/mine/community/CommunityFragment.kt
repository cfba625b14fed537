/*
 * Shows the community web page inside a fragment, loading a URL built from the current token and
 * community id in ApiService. initView creates the BridgeWebView and registers named handlers that
 * let page script open native screens; getWebView and getWebViewClient hand that same instance to
 * the base fragment, so initView must run before they are read, because reading the lateinit field
 * earlier throws. The title bar follows the page: its text comes from real titles and its back
 * button from history. Switching community, either through an activity result or the
 * "switch_community" event, reloads the page, and tabSelected asks the loaded page to refresh its
 * data.
 */
package com.iflytek.pl.module.mine.community

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.Bundle
import android.os.IBinder
import android.os.Messenger
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView

import com.iflytek.gandroid.lib.router.Router
import com.iflytek.gandroid.lib.router.annotation.Route
import com.iflytek.gandroid.lib.web.BaseWebFragment
import com.iflytek.gandroid.lib.web.WebChromeClient
import com.iflytek.gandroid.lib.web.WebViewClient
import com.iflytek.gandroid.lib.web.jsbridge.BridgeHandler
import com.iflytek.gandroid.lib.web.jsbridge.BridgeWebView
import com.iflytek.gandroid.lib.web.jsbridge.BridgeWebViewClient
import com.iflytek.gandroid.lib.web.jsbridge.CallBackFunction
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.UrlManager
import com.iflytek.pl.lib.service.bean.CommunityBean
import com.iflytek.pl.lib.service.ipc.MessengerService
import com.iflytek.pl.lib.service.utils.LiveEventBus
import com.iflytek.pl.lib.service.utils.showSingleTitleFlatDialog
import com.iflytek.pl.lib.service.utils.showTitleFlatDialog
import com.iflytek.pl.lib.service.view.bar.title.TitleBar
import com.iflytek.pl.lib.service.web.AndroidBug5497Workaround
import com.iflytek.pl.lib.service.web.WebActivity
import com.iflytek.pl.module.mine.R

import org.json.JSONObject

@Route("CommunityWeb")
class CommunityFragment : BaseWebFragment() {
    /**
     * Created in initView with the application context and returned from getWebView, so the
     * registered handlers live on the view the base fragment loads.
     */
    private lateinit var bridgeWebView: BridgeWebView
    /**
     * Assigned only once the bound service connects, which happens asynchronously after
     * bindService.
     */
    private lateinit var messenger: Messenger

    /**
     * Wraps the binder from MessengerService in a Messenger when the bind in initView succeeds.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            messenger = Messenger(service)
        }

        override fun onServiceDisconnected(name: ComponentName?) {

        }
    }

    override fun getWebChromeClient(): WebChromeClient? {
        return object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                if (title.isNotEmpty()) {
                    // If the title is "example/community" and the URL contains that text, the
                    // title bar keeps its previous text.
                    val url = view.url
                    // Only show real page titles, not a title that is part of the url
                    if (!url.contains(title)) {
                        requireView().findViewById<TitleBar>(R.id.communityFragmentTitleBar).setTitleText(title)
                    }
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The base fragment places its web view in this container from the layout returned below.
     */
    override fun getAgentWebParent(): ViewGroup {
        return requireView().findViewById(R.id.communityFragmentWebContainer)
    }

    override fun getLayoutId(): Int {
        return R.layout.community_fragment
    }

    override fun getUrl(): String {
        // The token and community id are inserted as-is, giving for example COMMUNITY +
        // "?token=T&xqbm=42". The value is rebuilt on every call, so it always reflects the
        // current ApiService values.
        return "${UrlManager.COMMUNITY}?token=${ApiService.token}&xqbm=${ApiService.communityId}"
    }

    override fun initView() {
        AndroidBug5497Workaround.assistActivity(activity)
        // The back button starts hidden, and onPageFinished updates it after each load.
        requireView().findViewById<TitleBar>(R.id.communityFragmentTitleBar).setLeftViewVisibility(View.GONE)
        activity!!.run {
            // BIND_AUTO_CREATE starts MessengerService if it is not already running.
            bindService(Intent(this, MessengerService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
            bridgeWebView = BridgeWebView(this.applicationContext).apply {
                // Each name is the one page script calls. The integer picks the branch in
                // NavigationHandler: 0 login, 1 detail page, 2 external page, 3 real-name
                // authentication, 4 community live list.
                registerHandler("goToLogin", NavigationHandler(0, this@CommunityFragment))
                registerHandler("showWebContentDetail", NavigationHandler(1, this@CommunityFragment))
                registerHandler("jumpToThirdPage", NavigationHandler(2, this@CommunityFragment))
                registerHandler("goToRealName", NavigationHandler(3, this@CommunityFragment))
                // Checks the real-name and house status before the house pages can be used
                registerHandler("goToMyHouse", object : BridgeHandler {
                    override fun handler(s: String?, function: CallBackFunction?) {
                        // personStatus 0 asks the user to do real-name authentication. 1 goes on
                        // to check the house status. 3 shows the failed review dialog, and any
                        // other value shows the in-review dialog, and each dialog's action opens
                        // the matching page.
                        when (ApiService.personStatus) {
                            0 -> {
                                activity?.run {
                                    showTitleFlatDialog("未实名认证，请认证", "去实名", "") {
                                        Router.build("Authentication").go(this@CommunityFragment.context)
                                    }
                                }
                            }
                            1 -> {
                                //房屋审核
                                when (ApiService.houseStatus) {
                                    0 -> {
                                        activity?.run {
                                            showTitleFlatDialog("未绑定房屋", "去绑定", "无法使用该功能") {
                                                Router.build("HouseAdd").with("mPageType", "point").go(this@CommunityFragment.context!!)
                                            }
                                        }
                                    }
                                    3 -> {
                                        activity?.run {
                                            showTitleFlatDialog("实名认证房屋审核失败", "去看看", "无法使用该功能") {
                                                // The house page URL adds the community name as xqmc
                                                // to the same token and xqbm parameters as the
                                                // community URL.
                                                Router.build("MyHouseWeb").with("key.url", "${UrlManager.MY_HOUSE}?token=${ApiService.token}&xqbm=${ApiService.communityId}&xqmc=${ApiService.communityName}")
                                                        .go(this@CommunityFragment.context!!)
                                            }
                                        }
                                    }
                                    else -> {
                                        activity?.run {
                                            showSingleTitleFlatDialog("当前房屋正在审核中...", "去查看", "无法使用该功能") {
                                                Router.build("MyHouseWeb").with("key.url", "${UrlManager.MY_HOUSE}?token=${ApiService.token}&xqbm=${ApiService.communityId}&xqmc=${ApiService.communityName}")
                                                        .go(this@CommunityFragment.context!!)
                                            }
                                        }
                                    }
                                }
                            }
                            3 -> {
                                activity?.run {
                                    showTitleFlatDialog("实名认证房屋审核失败", "去看看", "无法使用该功能") {
                                        Router.build("MyHouseWeb")
                                                .with("key.url", "${UrlManager.MY_HOUSE}?token=${ApiService.token}&xqbm=${ApiService.communityId}&xqmc=${ApiService.communityName}")
                                                .go(this@CommunityFragment.context)
                                    }
                                }
                            }
                            else -> {
                                activity?.run {
                                    showTitleFlatDialog("当前房屋正在审核中...", "去查看", "无法使用该功能") {
                                        Router.build("MyHouseWeb").with("key.url", "${UrlManager.MY_HOUSE}?token=${ApiService.token}&xqbm=${ApiService.communityId}&xqmc=${ApiService.communityName}")
                                                .go(this@CommunityFragment.context!!)
                                    }
                                }
                            }
                        }

                    }
                })
                registerHandler("goToCommunityScene", NavigationHandler(4, this@CommunityFragment))
            }

        }

    }

    // Bridge handler that opens another page, chosen by action
    private class NavigationHandler(val action: Int, val fragment: CommunityFragment) : BridgeHandler {
        /**
         * s is the payload sent by page script. Action 1 expects s to already contain a query,
         * because "&token=" is appended to it. Action 2 needs a non-null s, since it is used
         * directly as the full URL. An unknown action does nothing.
         */
        override fun handler(s: String?, function: CallBackFunction?) {
            when (action) {
                0 -> Router.build("Login").go(fragment)
                // For example, s = "/detail?id=7" opens BASE_URL + "/detail?id=7&token=T".
                1 -> fragment.activity!!.let { WebActivity.actionStart(it, "${UrlManager.BASE_URL}${s}&token=${ApiService.token}") }
                2 -> fragment.activity!!.let { WebActivity.actionStart(it, s!!) }
                3 -> Router.build("Authentication").go(fragment)
                4 -> Router.build("CommunityLiveList")
                        .go(fragment)
            }
        }
    }

    /**
     * Gives the base fragment the bridge-enabled view instead of letting it create a plain one.
     */
    override fun getWebView(): WebView? {
        return bridgeWebView
    }

    override fun getWebViewClient(): WebViewClient? {
        return object : WebViewClient() {

            /**
             * Bridge URL handling is delegated to this client. It is created together with the
             * anonymous client, so bridgeWebView must already be assigned at that point.
             */
            private var bridgeWebViewClient = BridgeWebViewClient(bridgeWebView)

            /**
             * Both overloads delegate, so bridge messages are caught through either the URL or the
             * request variant.
             */
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?) =
                    bridgeWebViewClient.shouldOverrideUrlLoading(view, url)


            override fun shouldOverrideUrlLoading(view: WebView,
                                                  request: WebResourceRequest): Boolean {
                return bridgeWebViewClient.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Forwarded so the bridge can do its own page-finished work on every load.
                bridgeWebViewClient.onPageFinished(view, url)
                // The back button is hidden on the community home page
                if (agentWeb.webCreator.webView.canGoBack()) {
                    // For example, if history exists and the URL contains "/community?token=T",
                    // the button stays hidden. Any other page with history shows it.
                    if (bridgeWebView.url.contains("/community?")) {
                        requireView().findViewById<TitleBar>(R.id.communityFragmentTitleBar)
                                .setLeftViewVisibility(View.GONE)
                    } else {
                        requireView().findViewById<TitleBar>(R.id.communityFragmentTitleBar)
                                .setLeftViewVisibility(View.VISIBLE)
                    }
                } else {
                    requireView().findViewById<TitleBar>(R.id.communityFragmentTitleBar)
                            .setLeftViewVisibility(View.GONE)
                }
            }

            override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, responseCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, responseCode, data)
        // Only request code 5 returning RESULT_OK with data is handled, and the extra is cast to
        // CommunityBean without a type check.
        if (requestCode == 5 && responseCode == Activity.RESULT_OK && data != null) {
            (data.getSerializableExtra("community_info") as CommunityBean).run {
                val id = this.id
                val name = this.name
                // A null authStatus is stored as 0.
                val personStatus = authStatus
                ApiService.apply {
                    communityName = name
                    communityId = id
                    authStatus = personStatus ?: 0
                }
                // The current URL is compared with the rebuilt one, so a new community id triggers
                // a POST load with an empty body.
                if (bridgeWebView.url != getUrl()) {
                    mAgentWeb.urlLoader.postUrl(getUrl(), "".toByteArray())
                }
                // The new name is posted to every "switch_community" observer, including the one
                // registered in onViewCreated.
                LiveEventBus.get().with("switch_community").value = this.name
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is bound to the view lifecycle, so it stops receiving once the view is
        // destroyed. Each event reloads getUrl with the ApiService values at that moment.
        LiveEventBus.get().with("switch_community", String::class.java).observe(viewLifecycleOwner, Observer {
            mAgentWeb.urlLoader.postUrl(getUrl(), "".toByteArray())
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun setListener() {
        requireView().findViewById<TitleBar>(R.id.communityFragmentTitleBar).setOnTitleBarClickListener(object : TitleBar.OnTitleBarClickListener {
            override fun onClick(v: View?, action: Int, extra: String?) {
                when (action) {
                    1 -> {
                        // Title bar action 1 steps back in the web history, and does nothing when
                        // there is no history.
                        if (agentWeb.webCreator.webView.canGoBack()) {
                            agentWeb.back()
                        }
                    }
                }
            }
        })
    }

    fun tabSelected() {
        // Runs only when a token is set. It sends {"xqbm":id,"token":T} to the page's
        // "refreshData" handler without a response callback.
        if (ApiService.token != "") {
            val params = JSONObject()
            params.put("xqbm", ApiService.communityId)
            params.put("token", ApiService.token)
            bridgeWebView.callHandler(
                    "refreshData", params.toString(), null
            )
        }
    }

}
