/*
 * Shows a web page for the neighbourhood section inside a fragment, building its address from the
 * session token and community id kept in ApiService. initView creates the BridgeWebView and
 * registers the page-callable handlers that open other screens, show a share dialog or reload; the
 * base class then collects that view through getWebView, getWebViewClient and getWebChromeClient.
 * Page callbacks switch the title bar's back and right buttons by history, address, community and
 * auth status. Returning screens (request codes 5 and 20000), the "switch_community" event and tab
 * reselection feed back into the page, either by posting the address again or by calling the
 * page's refreshData handler.
 */
package com.iflytek.pl.module.mine.neighbor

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
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import com.google.gson.Gson
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.gandroid.lib.router.annotation.Route
import com.iflytek.gandroid.lib.web.BaseWebFragment
import com.iflytek.gandroid.lib.web.WebChromeClient
import com.iflytek.gandroid.lib.web.WebViewClient
import com.iflytek.gandroid.lib.web.jsbridge.BridgeWebView
import com.iflytek.gandroid.lib.web.jsbridge.BridgeWebViewClient
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.UrlManager
import com.iflytek.pl.lib.service.bean.CommunityBean
import com.iflytek.pl.lib.service.bean.ShareBean
import com.iflytek.pl.lib.service.ipc.MessengerService
import com.iflytek.pl.lib.service.utils.LiveEventBus
import com.iflytek.pl.lib.service.utils.ShareUtils
import com.iflytek.pl.lib.service.view.bar.title.TitleBar
import com.iflytek.pl.lib.service.view.dialog.impl.EasyDialog
import com.iflytek.pl.lib.service.web.AndroidBug5497Workaround
import com.iflytek.pl.lib.service.web.WebActivity
import com.iflytek.pl.module.mine.R
import com.iflytek.pl.lib.service.R as ServiceR
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import org.json.JSONObject

/**
 * Registers this fragment with the Router under "NeighborWeb", the same kind of key the handlers
 * below pass to Router.build.
 */
@Route("NeighborWeb")
class NeighborFragment : BaseWebFragment() {

    companion object

    /**
     * Assigned only when the MessengerService binding connects, so reading it earlier throws for
     * an uninitialised lateinit.
     */
    private lateinit var messenger: Messenger
    private lateinit var bridgeWebView: BridgeWebView
    /**
     * Original address of the page whose title last arrived; the right title-bar button acts only
     * while it contains "/neighbours".
     */
    private var currentUrl: String = ""
    /**
     * Filled from the page's right_share payload; sendToShare returns early while it is still
     * unset.
     */
    private lateinit var shareBean: ShareBean
    // 1: WeChat friend, 2: WeChat timeline, 3: QQ
    private var shareType = 2
    /**
     * Passed to bindService in initView; connection arrives asynchronously, after initView has
     * returned.
     */
    private val connection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            messenger = Messenger(service)
        }
    }

    /**
     * Sends the stored title, description and link to the target chosen by shareType; a value
     * outside 1 to 3 matches no branch and nothing is shared.
     */
    private fun sendToShare() {
        if (!::shareBean.isInitialized) return
        val title = shareBean.title
        val des = shareBean.des
        val url = shareBean.url
        when (shareType) {
            1 -> {
                ShareUtils.shareToWechat(title, des, url)

            }
            2 -> {
                ShareUtils.shareToWechatTimeline(title, des, url)
            }

            3 -> {
                // This target needs the host Activity, so activity!! throws if the fragment is
                // detached; every listener outcome is ignored.
                ShareUtils.shareToQQ(activity!!, title, des,
                    url,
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
    }

    /**
     * The base class attaches the web view into this container from neighbor_fragment.
     */
    override fun getAgentWebParent(): ViewGroup {
        return requireView().findViewById<FrameLayout>(R.id.neighborFragmentWebContainer)
    }

    override fun getLayoutId(): Int {
        return R.layout.neighbor_fragment
    }

    /**
     * Example: token "abc" and communityId "12" give NEIGHBOR + "?token=abc&xqbm=12"; values are
     * joined without URL encoding, and onActivityResult compares this string with the loaded
     * address.
     */
    override fun getUrl(): String {
        return UrlManager.NEIGHBOR + "?token=" + ApiService.token + "&xqbm=" + ApiService.communityId
    }

    override fun initView() {
        AndroidBug5497Workaround.assistActivity(activity)
        requireView().findViewById<TitleBar>(R.id.neighborFragmentTitleBar)
            .setInnerLeftViewVisibility(View.GONE)
        // BIND_AUTO_CREATE starts MessengerService if it is not running.
        activity!!.bindService(
            Intent(activity, MessengerService::class.java),
            connection, Context.BIND_AUTO_CREATE
        )
        // Inside apply, the handler lambdas refer to the bridgeWebView property; they only run
        // after a page call, by which time the assignment has finished.
        bridgeWebView = BridgeWebView(activity).apply {

            // Reloads the page whatever payload it sends.
            registerHandler("startActivityForResult") { s, function ->
                bridgeWebView.reload()
            }

            // Replies to the page first, then opens the Login screen.
            registerHandler("goToLogin") { _, function ->
                function.onCallBack("submitFromWeb exe, response data 中文 from Java")

                Router.build("Login")
                    .go(this@NeighborFragment)

            }
            //跳转我的房屋
            registerHandler("goToMyHouse") { _, function ->
                Router.build("MyHouseWeb")
                    .with(
                        "key.url", UrlManager.MY_HOUSE +
                                "?token=" +
                                ApiService.token + "&xqbm=" + ApiService.communityId + "&xqmc=" + ApiService.communityName
                    )
                    .go(this@NeighborFragment)
            }

            // The payload must already hold a path with a query, because the token is appended
            // with "&": "detail?id=3" becomes BASE_URL + "detail?id=3&token=…". Request code 20000
            // makes onActivityResult push refreshData when that screen returns OK.
            registerHandler("comments") { s, function ->
                Router.build("Web")
                    .requestCode(20000)
                    .with(
                        "key.url", UrlManager.BASE_URL + s +
                                "&token=" +
                                ApiService.token
                    )
                    .go(this@NeighborFragment)
            }

            // The payload is parsed and stored before the dialog appears, so every button shares
            // the most recent payload.
            registerHandler("right_share") { s, function ->
                shareBean = Gson().fromJson(s, ShareBean::class.java)
                // Full-width dialog anchored at the bottom, laid out from share_pop_menu.
                val dialog = EasyDialog.newInstance()
                dialog.setGravity(Gravity.BOTTOM).setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, ServiceR.style.EasyDialog)
                dialog.setLayoutRes(ServiceR.layout.share_pop_menu)
                    .setViewListener(object : EasyDialog.ViewListener {
                        // Each share button sets shareType and then calls sendToShare; in this
                        // code only the cancel button dismisses the dialog.
                        override fun initViews(dialog: EasyDialog<*>?, view: View?) {
                            view!!.findViewById<TextView>(ServiceR.id.tv_share_wechat_circle)
                                .setOnClickListener {

                                    shareType = 2
                                    sendToShare()

                                }
                            view.findViewById<TextView>(ServiceR.id.tv_share_wechat)
                                .setOnClickListener {

                                    shareType = 1
                                    sendToShare()

                                }
                            view.findViewById<TextView>(ServiceR.id.tv_share_qq)
                                .setOnClickListener {

                                    shareType = 3
                                    sendToShare()

                                }

                            view.findViewById<TextView>(ServiceR.id.tv_share_cancel).setOnClickListener {
                                dialog!!.dismiss()
                            }
                        }

                    }).show(fragmentManager)
            }

            // Same address shape as the comments handler, but opened without a request code, so
            // returning triggers no refresh.
            registerHandler("showWebContentDetail") { s, function ->
                WebActivity.actionStart(
                    activity!!,
                    UrlManager.BASE_URL + s + "&token=" + ApiService.token
                )
            }
        }

    }

    override fun getWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {
            /**
             * Keeps the title bar unchanged for an empty title or one the address contains, such
             * as a title that is the address itself.
             */
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                if (title.isNotEmpty() && !view.url.contains(title)) {
                    requireView().findViewById<TitleBar>(R.id.neighborFragmentTitleBar)
                        .setTitleText(title)
                }
                // Recorded on every title callback, even when the title itself was skipped.
                currentUrl = view.originalUrl

            }
        }
    }

    override fun getWebView(): WebView {
        return bridgeWebView
    }

    override fun getWebViewClient(): WebViewClient? {
        return object : WebViewClient() {

            /**
             * Finish and URL-loading calls are forwarded to this bridge client so the bridge still
             * handles its traffic while this subclass manages the title bar.
             */
            var bridgeWebViewClient = BridgeWebViewClient(bridgeWebView)
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                bridgeWebViewClient.onPageFinished(view, url)
                // Back button: hidden at the history root, also hidden on the "/neighbours?" list
                // page even when history exists, visible otherwise.
                if (agentWeb.webCreator.webView.canGoBack()) {
                    if (bridgeWebView.url.contains("/neighbours?")) {
                        requireView().findViewById<TitleBar>(R.id.neighborFragmentTitleBar)
                            .setLeftViewVisibility(View.GONE)
                    } else {
                        requireView().findViewById<TitleBar>(R.id.neighborFragmentTitleBar)
                            .setLeftViewVisibility(View.VISIBLE)
                    }

                } else {
                    requireView().findViewById<TitleBar>(R.id.neighborFragmentTitleBar)
                        .setLeftViewVisibility(View.GONE)
                }

                // The right button shows only when a community is chosen and authStatus is 1; an
                // empty id or any other status hides it.
                if (ApiService.communityId == "") {
                    requireView().findViewById<TitleBar>(R.id.neighborFragmentTitleBar)
                        .setRightViewVisibility(View.GONE)
                } else {
                    if (ApiService.authStatus == 1) {
                        requireView().findViewById<TitleBar>(R.id.neighborFragmentTitleBar)
                            .setRightViewVisibility(View.VISIBLE)

                    } else {
                        requireView().findViewById<TitleBar>(R.id.neighborFragmentTitleBar)
                            .setRightViewVisibility(View.GONE)
                    }
                }
            }

            override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            /**
             * Both overloads delegate, so the bridge's URL handling applies to the request-based
             * and the string-based callback alike.
             */
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                return bridgeWebViewClient.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return bridgeWebViewClient.shouldOverrideUrlLoading(view, url)
            }

        }
    }

    /**
     * Only RESULT_OK is acted on; any other result code, or any request code besides 5 and 20000,
     * is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {

                    // Expects a CommunityBean under "community_info"; if the extra is missing, the
                    // non-null cast throws.
                    5 -> {
                        data?.run {
                            val communityBean =
                                getSerializableExtra("community_info") as CommunityBean
                            communityBean.run {

                                val newCommunityId = id
                                val newCommunityName = name
                                // A null status counts as 0, which hides the right title-bar
                                // button.
                                val newAuthStatus = authStatus ?: 0

                                ApiService.communityName = newCommunityName
                                ApiService.communityId = newCommunityId
                                ApiService.authStatus = newAuthStatus
                                // Posts the new address (with an empty body) only when it differs
                                // from the loaded one, e.g. picking the same community leaves the
                                // page alone.
                                if (bridgeWebView.url != getUrl()) {
                                    mAgentWeb.urlLoader.postUrl(getUrl(), "".toByteArray())
                                }

                                // Broadcasts the new name; this fragment's own observer in
                                // onViewCreated also receives it and posts the address again.
                                LiveEventBus.get().with("switch_community").value = newCommunityName
                            }

                        }

                    }

                    // Screens opened with 20000 (comments and publish) refresh the page on return,
                    // but only while a token is present.
                    20000 -> {
                        if (ApiService.token != "") {
                            val msg = JSONObject()
                            msg.put("xqbm", ApiService.communityId)
                            msg.put("token", ApiService.token)
                            bridgeWebView.callHandler("refreshData", msg.toString(), null)
                        }
                    }
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Refreshes the page whenever the fragment is shown again after being hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            tabSelected()
        }
    }

    /**
     * Observing through viewLifecycleOwner stops delivery once the view is destroyed; every value,
     * whatever its text, posts the current address again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LiveEventBus
            .get()
            .with("switch_community", String::class.java)
            .observe(viewLifecycleOwner, Observer<String> {
                mAgentWeb.urlLoader.postUrl(getUrl(), "".toByteArray())
            })
    }

    /**
     * Type 1 is treated as the left button and steps back through history; any other type is the
     * right button, which opens the publish page only on "/neighbours" pages.
     */
    override fun setListener() {
        requireView().findViewById<TitleBar>(R.id.neighborFragmentTitleBar)
            .setOnTitleBarClickListener(object : TitleBar.OnTitleBarClickListener {
                override fun onClick(view: View?, type: Int, text: String?) {
                    when (type) {
                        1 -> {
                            if (agentWeb.webCreator.webView.canGoBack()) {
                                agentWeb.back()
                            }
                        }
                        else -> {
                            if (currentUrl.contains("/neighbours")) {
                                Router.build("MineDataWeb")
                                    .requestCode(20000)
                                    .with(
                                        "key.url", UrlManager.NEIGHBOR_PUBLISH + "?token=" +
                                                ApiService.token + "&xqbm=" + ApiService.communityId
                                    )
                                    .go(this@NeighborFragment)
                            }
                        }

                    }
                }

            })
    }

    /**
     * Sends {"xqbm": communityId, "token": token} to the page's refreshData handler; does nothing
     * while the token is empty.
     */
    fun tabSelected() {
        if (ApiService.token != "") {
            val msg = JSONObject()
            msg.put("xqbm", ApiService.communityId)
            msg.put("token", ApiService.token)
            bridgeWebView.callHandler("refreshData", msg.toString(), null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
