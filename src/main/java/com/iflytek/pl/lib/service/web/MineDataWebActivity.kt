/*
 * Hosts a web page in a BridgeWebView and links it to native screens through named bridge handlers
 * that the page calls. initView builds the bridge view and registers the handlers. getWebView,
 * getWebViewClient and getWebChromeClient then give that view and its clients to BaseWebActivity,
 * with page events forwarded to BridgeWebViewClient so that bridge messages get through. The
 * chrome client sets the title bar for each URL and sends file-chooser requests to the picture
 * selector, whose result comes back through onActivityResult and the stored uploadFiles callback.
 * A share request from the page stores a ShareBean and shows a bottom dialog, and the option
 * picked there sets shareType before sendToShare runs.
 */
package com.iflytek.pl.lib.service.web

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import android.support.v4.app.DialogFragment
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
import com.iflytek.pl.lib.album.PictureSelector
import com.iflytek.pl.lib.album.config.PictureMimeType
import com.iflytek.pl.lib.album.entity.LocalMedia
import com.iflytek.pl.lib.service.R
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.UrlManager
import com.iflytek.pl.lib.service.bean.ShareBean
import com.iflytek.pl.lib.service.utils.ShareUtils
import com.iflytek.pl.lib.service.view.bar.title.TitleBar
import com.iflytek.pl.lib.service.view.dialog.impl.EasyDialog
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

/**
 * Registered with Router as "MineDataWeb". Callers pass the page address in the "key.url" extra,
 * which getTimestampedUrl reads.
 */
@Route(value = ["MineDataWeb"])
class MineDataWebActivity : BaseWebActivity() {

    /**
     * Created in initView and returned by getWebView, and getWebViewClient also reads it, so
     * initView must run before the base class asks for the web view or its client.
     */
    private lateinit var bridgeWebView: BridgeWebView
    /**
     * Pending file-chooser callback from onShowFileChooser. onActivityResult answers it once, with
     * the picked URIs or with null on cancel, then clears it so it is not invoked twice.
     */
    private var uploadFiles: ValueCallback<Array<Uri>>? = null
    /**
     * Share target picked in the dialog: 1 calls shareToWechat, 2 calls shareToWechatTimeline and
     * 3 calls shareToQQ. Any other value makes sendToShare do nothing.
     */
    private var shareType = 2

    /**
     * Set by ShareBridgeHandler from the page's JSON before the dialog shows. sendToShare checks
     * isInitialized because no share request may have arrived yet.
     */
    lateinit var shareBean: ShareBean

    override fun getAgentWebParent(): ViewGroup {
        return findViewById<FrameLayout>(R.id.webContainer)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initView() {
        AndroidBug5497Workaround.assistActivity(this)
        findViewById<TitleBar>(R.id.titleBar).setInnerLeftViewVisibility(View.GONE)
        // Each name is the string the page calls. The action numbers given to BridgeActionHandler
        // must match the branches of its handler.
        bridgeWebView = BridgeWebView(this).apply {
            registerHandler("closeActivity", BridgeActionHandler(action = 0, activity = this@MineDataWebActivity))
            registerHandler("startActivityForResult", BridgeActionHandler(action = 1, activity = this@MineDataWebActivity))
            registerHandler("right_share", ShareBridgeHandler(activity = this@MineDataWebActivity))
            registerHandler("goToRealName", BridgeActionHandler(action = 2, activity = this@MineDataWebActivity))
            registerHandler("goToFaceVerify", BridgeActionHandler(action = 3, activity = this@MineDataWebActivity))
            registerHandler("goToMyHouse", BridgeActionHandler(action = 4, activity = this@MineDataWebActivity))
            registerHandler("publicComplete", BridgeActionHandler(action = 5, activity = this@MineDataWebActivity))
        }
    }

    override fun getTimestampedUrl(): String {
        // Gives an empty string when the extra is missing. setListener also reads this value to
        // decide whether to send the publish call.
        return intent.getStringExtra("key.url") ?: ""
    }

    override fun getWebChromeClient(): WebChromeClient? {
        return object : com.iflytek.gandroid.lib.web.WebChromeClient() {

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                if (title.isNotEmpty()) {
                    // Skips titles that appear inside the current URL, such as a page whose title
                    // is its own address.
                    if (!view.url.contains(title)) {
                        findViewById<TitleBar>(R.id.titleBar).setTitleText(title)
                    }
                }
                when {
                    // Matching ignores case and the first matching branch wins. The right button
                    // is shown with a label only on the comment-publish, interest and job pages
                    // and is hidden everywhere else, which lines up with the right-click handling
                    // in setListener.
                    view.url.contains("/neighbours/publishcomment", true) -> {
                        findViewById<TitleBar>(R.id.titleBar).setRightViewVisibility(View.VISIBLE)
                        findViewById<TitleBar>(R.id.titleBar).setRightText("发布")
                    }
                    view.url.contains("/me/interest", true) -> {
                        findViewById<TitleBar>(R.id.titleBar).setRightViewVisibility(View.VISIBLE)
                        findViewById<TitleBar>(R.id.titleBar).setRightText("保存")
                    }
                    view.url.contains("/me/job", true) -> {
                        findViewById<TitleBar>(R.id.titleBar).setRightViewVisibility(View.VISIBLE)
                        findViewById<TitleBar>(R.id.titleBar).setRightText("保存")
                    }
                    else -> findViewById<TitleBar>(R.id.titleBar).setRightViewVisibility(View.GONE)
                }
            }


            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                           fileChooserParams: android.webkit.WebChromeClient.FileChooserParams?): Boolean {
                // Returning true tells the WebView the chooser is handled. The answer arrives
                // later in onActivityResult under request code 188.
                uploadFiles = filePathCallback
                openPictureSelector()
                return true
            }
        }
    }

    override fun getWebView(): WebView? {
        return bridgeWebView
    }

    override fun getWebViewClient(): WebViewClient? {
        return object : WebViewClient() {
            /**
             * A single BridgeWebViewClient serves the whole page load. Forwarding onPageFinished
             * and both shouldOverrideUrlLoading forms to it keeps bridge message URLs intercepted.
             */
            var mBridgeWebViewClient: BridgeWebViewClient = BridgeWebViewClient(bridgeWebView)

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mBridgeWebViewClient.onPageFinished(view, url)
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
     * Opens the image gallery with compression and allows up to nine images. onActivityResult
     * matches request code 188 to hand the selection back to the page.
     */
    fun openPictureSelector() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .compress(true)
            .maxSelectNum(9)
            .forResult(188)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Every OK result reloads the page, except the picker (188) and face verification
                // (30001), which answer the page instead.
                2 -> bridgeWebView.reload()
                188 -> {
                    val result: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    val results = ArrayList<Uri>()
                    if (result.isNotEmpty()) {
                        for (i in result.indices) {
                            val img = result[i]
                            val uri = Uri.parse("file://" + (img.compressPath ?: img.path))
                            results.add(i, uri)
                        }
                        // If nothing was selected, uploadFiles is not answered here and stays set.
                        if (results.isNotEmpty() && uploadFiles != null) {
                            uploadFiles?.onReceiveValue(results.toTypedArray())
                            uploadFiles = null
                        }
                    }
                }
                30001 -> {
                    data?.let {
                        val faceImgUrl = it.getStringExtra("faceImgUrl")
                        // Sends the returned faceImgUrl to the page's refreshRealNameInfo handler
                        // and ignores the page's reply. A null data Intent sends nothing.
                        bridgeWebView.callHandler("refreshRealNameInfo", faceImgUrl, NoOpCallBack)
                    }
                }
                else -> {
                    bridgeWebView.reload()
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancel from any request code answers a pending chooser with null and clears it.
            if (uploadFiles != null) {
                uploadFiles?.onReceiveValue(null)
                uploadFiles = null
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun setListener() {
        findViewById<TitleBar>(R.id.titleBar).setOnTitleBarClickListener(object : TitleBar.OnTitleBarClickListener {
            override fun onClick(v: View?, action: Int, extra: String?) {
                // Action 1 acts as back: it steps back through the web history and finishes the
                // activity only when there is no history left. Any other action is treated as the
                // right button.
                if (action != 1) {
                    // The publish call depends on the URL the activity was opened with, while
                    // saveData depends on the URL shown now. Navigating inside the page therefore
                    // changes only the saveData decision.
                    if (getTimestampedUrl().contains("/neighbours/publishcomment", true)) {
                        bridgeWebView.callHandler("publish", null, null)
                    }
                    if (bridgeWebView.url != null) {
                        if (bridgeWebView.url.contains("/me/interest", true)) {
                            bridgeWebView.callHandler("saveData", null, null)
                        } else if (bridgeWebView.url.contains("/me/job", true)) {
                            bridgeWebView.callHandler("saveData", null, null)
                        }
                    }
                } else {
                    if (!agentWeb.webCreator.webView.canGoBack()) {
                        finish()
                    } else {
                        agentWeb.back()
                    }
                }
            }
        })
    }

    class ShareBridgeHandler(private val activity: MineDataWebActivity) : BridgeHandler {

        override fun handler(data: String?, function: CallBackFunction?) {
            // The page's JSON becomes the activity's ShareBean. The dialog listener keeps this
            // handler so its click listeners can reach the activity later.
            activity.shareBean = Gson().fromJson(data, ShareBean::class.java)
            val dialog = EasyDialog.newInstance()
            dialog.setGravity(Gravity.BOTTOM)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.EasyDialog)
            dialog.setLayoutRes(R.layout.share_pop_menu)
                .setViewListener(ShareDialogViewListener(this))
                .show(activity.supportFragmentManager)
        }

        class ShareDialogViewListener(private val bridgeHandler: ShareBridgeHandler) : EasyDialog.ViewListener {
            override fun initViews(dialog: EasyDialog<*>, view: View) {
                view.findViewById<TextView>(R.id.tv_share_wechat_circle)
                    .setOnClickListener(ShareOptionClickListener(this, 0))
                view.findViewById<TextView>(R.id.tv_share_wechat)
                    .setOnClickListener(ShareOptionClickListener(this, 1))
                view.findViewById<TextView>(R.id.tv_share_qq)
                    .setOnClickListener(ShareOptionClickListener(this, 2))
                view.findViewById<TextView>(R.id.tv_share_cancel)
                    .setOnClickListener(ShareOptionClickListener(dialog, 3))
            }

            /**
             * target is the ShareDialogViewListener for options 0 to 2 and the EasyDialog for
             * option 3, and each branch casts it to the type it was built with. Option 0 sets
             * shareType 2, option 1 sets 1 and option 2 sets 3.
             */
            class ShareOptionClickListener(private val target: Any, private val option: Int) : View.OnClickListener {

                override fun onClick(v: View?) {
                    when (option) {
                        0 -> {
                            (target as ShareDialogViewListener)
                                .bridgeHandler.activity.shareType = 2
                            target.bridgeHandler.activity.sendToShare()
                        }
                        1 -> {
                            (target as ShareDialogViewListener)
                                .bridgeHandler.activity.shareType = 1
                            target.bridgeHandler.activity.sendToShare()
                        }
                        2 -> {
                            (target as ShareDialogViewListener)
                                .bridgeHandler.activity.shareType = 3
                            target.bridgeHandler.activity.sendToShare()
                        }
                        3 -> (target as EasyDialog<*>).dismiss()
                    }
                }
            }
        }
    }

    /**
     * The action numbers come from initView: 0 closeActivity, 1 startActivityForResult, 2
     * goToRealName, 3 goToFaceVerify, 4 goToMyHouse, 5 publicComplete.
     */
    private class BridgeActionHandler(private val action: Int,
                                      private val activity: MineDataWebActivity) : BridgeHandler {

        override fun handler(data: String?, function: CallBackFunction?) {
            when (action) {
                0 -> {
                    // The page must supply a callback here, or the non-null assertion throws
                    // before the activity finishes.
                    function!!.onCallBack("submitFromWeb exe, response data 中文 from Java")
                    activity.finish()
                }
                1 -> {
                    activity.setResult(Activity.RESULT_OK, null)
                    activity.finish()
                }
                2 -> Router.build("Authentication").go(activity)
                3 -> {
                    function!!.onCallBack("submitFromWeb exe, response data 中文 from Java")
                    // Started with request code 30001, so the result comes back to
                    // onActivityResult, which forwards faceImgUrl to the page. The page's data is
                    // passed on as peopleNumber.
                    Router.build("FaceVerify")
                        .with("peopleNumber", data)
                        .requestCode(30001)
                        .go(activity)
                }
                // Builds the MyHouseWeb address from ApiService's token, communityId and
                // communityName as query parameters. The values are read at the moment the handler
                // runs.
                4 -> Router.build("MyHouseWeb")
                    .with("key.url", UrlManager.MY_HOUSE + "?token=${ApiService.token}&xqbm=${ApiService.communityId}&xqmc=${ApiService.communityName}")
                    .go(activity)
                5 -> {
                    // Gives the same outcome as action 1: the caller gets RESULT_OK and this
                    // screen closes.
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
        }
    }

    companion object {
        /**
         * Used where the native side calls into the page but has no use for its reply.
         */
        private object NoOpCallBack : CallBackFunction {
            override fun onCallBack(data: String?) {
            }
        }
    }

    private fun sendToShare() {
        // Returns without sharing if the page never sent share data.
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
                // The listener methods are empty, so the QQ share's completion, error and cancel
                // are not reported back to the page.
                ShareUtils.shareToQQ(this, title, des, url, object : IUiListener {
                    override fun onComplete(response: Any?) {

                    }

                    override fun onError(result: UiError?) {
                    }

                    override fun onCancel() {
                    }
                })
            }
        }
    }
}
