/*
 * Hosts a web page in a BridgeWebView under a title bar. Through bridge handlers the page can
 * close the screen, finish it with an OK result, or send share data as JSON. The title bar's right
 * button opens a bottom dialog that shares that data to WeChat, WeChat timeline or QQ. File
 * chooser requests from the page open a single-image picker, whose result returns through
 * onActivityResult with request code 188. State shared across these steps: uploadFiles links the
 * chooser to its result, shareBean links the page to sending, and shareType links the dialog to
 * sending. getWebView and getWebViewClient read the lateinit bridgeWebView, which only initView
 * assigns, so they need initView to have run first.
 */
package com.iflytek.pl.lib.service.web

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import java.io.File

import com.google.gson.Gson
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
import com.iflytek.pl.lib.service.R
import com.iflytek.pl.lib.service.bean.ShareBean
import com.iflytek.pl.lib.service.utils.ShareUtils
import com.iflytek.pl.lib.service.view.bar.title.TitleBar
import com.iflytek.pl.lib.service.view.dialog.impl.EasyDialog

import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

@Route(value = ["HomeMoreWeb"])
class HomeMoreWebActivity : BaseWebActivity() {
    /**
     * The pending file chooser callback. onShowFileChooser stores it, and onActivityResult answers
     * it once and then clears it, on either an OK result or a cancel.
     */
    private var uploadFiles: ValueCallback<Array<Uri>>? = null
    private lateinit var bridgeWebView: BridgeWebView
    /**
     * Assigned only by the "right_share" bridge handler. sendToShare checks isInitialized because
     * the page may never send it.
     */
    private lateinit var shareBean: ShareBean
    /**
     * Holds one of the companion constants. The share dialog overwrites it just before each
     * sendToShare call.
     */
    private var shareType = WECHAT_CIRCLE_SHARE

    override fun getAgentWebParent(): ViewGroup = findViewById<FrameLayout>(com.iflytek.pl.lib.service.R.id.webContainer)

    override fun getLayoutId(): Int = com.iflytek.pl.lib.service.R.layout.activity_web

    override fun initView() {
        AndroidBug5497Workaround.assistActivity(this)
        // Hides the title bar's inner left view for this screen.
        findViewById<TitleBar>(com.iflytek.pl.lib.service.R.id.titleBar).setInnerLeftViewVisibility(View.GONE)
        bridgeWebView = BridgeWebView(this)
        // The numbers 0, 1 and 2 pick a branch in WebBridgeHandler. The strings are the handler
        // names the page calls.
        bridgeWebView.registerHandler("closeActivity", WebBridgeHandler(0, this@HomeMoreWebActivity))
        bridgeWebView.registerHandler("startActivityForResult", WebBridgeHandler(1, this@HomeMoreWebActivity))
        bridgeWebView.registerHandler("right_share", WebBridgeHandler(2, this@HomeMoreWebActivity))
    }

    /**
     * Gives an empty string when the "key.url" extra is missing.
     */
    override fun getTimestampedUrl(): String = intent.getStringExtra("key.url") ?: ""

    override fun getWebChromeClient(): WebChromeClient? {
        return object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // Empty titles and titles found inside the URL are skipped, so the bar keeps its
                // earlier text. A 15-character title becomes its first 12 characters followed by
                // "...".
                if (title.length > 0) {
                    if (!view.url.contains(title)) {
                        if (title.length > 12) {
                            findViewById<TitleBar>(com.iflytek.pl.lib.service.R.id.titleBar).setTitleText("${title.substring(0, 12)}...")
                        } else {
                            findViewById<TitleBar>(com.iflytek.pl.lib.service.R.id.titleBar).setTitleText(title)
                        }
                    }
                }
                // The share button is shown only on these four paths. The first three checks
                // ignore case, but "/help/organizations" is case-sensitive. TitleBarListener
                // repeats the same four checks, so change both together.
                if (!view.url.contains("/help/serve", true)
                    && !view.url.contains("/help/life", true)
                    && !view.url.contains("/help/detail", true)
                    && !view.url.contains("/help/organizations")) {
                    findViewById<TitleBar>(com.iflytek.pl.lib.service.R.id.titleBar).setRightViewVisibility(View.GONE)
                } else {
                    findViewById<TitleBar>(com.iflytek.pl.lib.service.R.id.titleBar).setRightViewVisibility(View.VISIBLE)
                    findViewById<TitleBar>(com.iflytek.pl.lib.service.R.id.titleBar).setRightText("分享")
                    findViewById<TitleBar>(com.iflytek.pl.lib.service.R.id.titleBar).setBottomLineVisibility(View.GONE)
                }
            }

            /**
             * Returning true tells the WebView that the app takes over the chooser, so the stored
             * callback must later be answered in onActivityResult.
             */
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: android.webkit.WebChromeClient.FileChooserParams?): Boolean {
                uploadFiles = filePathCallback
                openImagePicker()
                return true
            }
        }
    }

    override fun getWebView(): WebView? = bridgeWebView

    override fun getWebViewClient(): WebViewClient? {
        return object : WebViewClient() {
            /**
             * Page-finished and URL-loading events are passed on to this bridge client, so bridge
             * traffic from the page reaches it.
             */
            var mBridgeWebViewClient = BridgeWebViewClient(bridgeWebView)
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mBridgeWebViewClient.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean = mBridgeWebViewClient.shouldOverrideUrlLoading(view, request)

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = mBridgeWebViewClient.shouldOverrideUrlLoading(view, url)
        }
    }

    private fun openImagePicker() {
        // Opens a compressed, single-image gallery pick. Request code 188 is matched in
        // onActivityResult.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
            .compress(true)
            .maxSelectNum(1)
            .forResult(188)
    }

    /**
     * On RESULT_OK, code 188 hands the picked files to the page, and every other code, including
     * 2, reloads the page. On a cancel with a pending callback, null is passed so the page's
     * chooser is answered. Any other result code leaves uploadFiles as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                2 -> bridgeWebView.reload()
                188 -> {
                    val medias = PictureSelector.obtainMultipleResult(data)
                    // The compressed path is preferred and the original path is the fallback. For
                    // example, one picked image with a compressPath gives an array of one file Uri
                    // that points at the compressed file.
                    uploadFiles?.onReceiveValue(medias.map { Uri.fromFile(File(it.compressPath ?: it.path)) }.toTypedArray())
                    uploadFiles = null
                }
                else -> bridgeWebView.reload()
            }
        } else if (Activity.RESULT_CANCELED == resultCode && uploadFiles != null) {
            uploadFiles?.onReceiveValue(null)
            uploadFiles = null
        }
    }

    override fun setListener() {
        findViewById<TitleBar>(com.iflytek.pl.lib.service.R.id.titleBar).setOnTitleBarClickListener(TitleBarListener(this@HomeMoreWebActivity))
    }

    /**
     * Reads shareType to pick the target, and does nothing if shareBean has not been set yet.
     */
    private fun sendToShare() {
        // The page may not have sent its share data yet
        if (::shareBean.isInitialized) {
            val title = shareBean.title
            val des = shareBean.des
            val url = shareBean.url
            when (shareType) {
                WECHAT_SHARE -> ShareUtils.shareToWechat(title, des, url)
                // The QQ listener ignores completion, errors and cancellation.
                QQ_SHARE -> ShareUtils.shareToQQ(this@HomeMoreWebActivity, title, des, url, object : IUiListener {
                    override fun onComplete(o: Any?) {}
                    override fun onError(uiError: UiError?) {}
                    override fun onCancel() {}
                })
                WECHAT_CIRCLE_SHARE -> ShareUtils.shareToWechatTimeline(title, des, url)
            }
        }
    }

    /**
     * action comes from the registrations in initView. Every branch acts only when host is a
     * HomeMoreWebActivity, and an unknown action throws NullPointerException.
     */
    private class WebBridgeHandler(private val action: Int, private val host: Any) : BridgeHandler {
        override fun handler(data: String?, function: CallBackFunction?) {
            when (action) {
                0 -> {
                    // Replies to the page before finishing. The !! throws if the bridge passes no
                    // callback.
                    function!!.onCallBack("submitFromWeb exe, response data 中文 from Java")
                    when (host) {
                        is HomeMoreWebActivity -> host.finish()
                    }
                }
                1 -> {
                    when (host) {
                        is HomeMoreWebActivity -> {
                            // Sets RESULT_OK with no data intent for whatever screen started this
                            // one.
                            host.setResult(Activity.RESULT_OK, null)
                            host.finish()
                        }
                    }
                }
                2 -> {
                    when (host) {
                        is HomeMoreWebActivity -> {
                            // Parses the page's JSON payload into the ShareBean that sendToShare
                            // later reads.
                            host.shareBean = Gson().fromJson<ShareBean>(data, ShareBean::class.java)
                        }
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Action 1 goes back in web history, or closes the screen when there is no history. Any other
     * action opens the share dialog, but only on the same help paths for which onReceivedTitle
     * shows the share button.
     */
    private class TitleBarListener(private val activity: HomeMoreWebActivity) : TitleBar.OnTitleBarClickListener {
        override fun onClick(v: View?, action: Int, extra: String?) {
            when (action) {
                1 -> {
                    val webCreator = activity.agentWeb.webCreator
                    if (!webCreator.webView.canGoBack()) {
                        activity.finish()
                    } else {
                        activity.agentWeb.back()
                    }
                }
                else -> {
                    if (null != activity.bridgeWebView.url &&
                        (activity.bridgeWebView.url.contains("/help/serve", true)
                            || activity.bridgeWebView.url.contains("/help/life", true)
                            || activity.bridgeWebView.url.contains("/help/detail", true)
                            || activity.bridgeWebView.url.contains("/help/organizations"))) {
                        // A bottom, full-width dialog that uses the share_pop_menu layout and no
                        // title.
                        val dialog = EasyDialog.newInstance()
                        dialog.setGravity(Gravity.BOTTOM)
                            .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.EasyDialog)
                        dialog.setLayoutRes(com.iflytek.pl.lib.service.R.layout.share_pop_menu)
                            .setViewListener(ShareDialogListener(this@TitleBarListener))
                            .show(activity.supportFragmentManager)

                    }
                }
            }
        }

        /**
         * Binds the four menu entries. The three share entries carry this listener so they can
         * reach the activity. The cancel entry carries the dialog itself so it can dismiss it.
         */
        private class ShareDialogListener(private val titleBarListener: TitleBarListener) : EasyDialog.ViewListener {
            override fun initViews(dialog: EasyDialog<EasyDialog<*>>, view: View) {
                view.findViewById<TextView>(com.iflytek.pl.lib.service.R.id.tv_share_wechat_circle)
                    .setOnClickListener(ShareMenuClickListener(0, this@ShareDialogListener))
                view.findViewById<TextView>(com.iflytek.pl.lib.service.R.id.tv_share_wechat)
                    .setOnClickListener(ShareMenuClickListener(1, this@ShareDialogListener))
                view.findViewById<TextView>(com.iflytek.pl.lib.service.R.id.tv_share_qq)
                    .setOnClickListener(ShareMenuClickListener(2, this@ShareDialogListener))
                view.findViewById<TextView>(com.iflytek.pl.lib.service.R.id.tv_share_cancel)
                    .setOnClickListener(ShareMenuClickListener(3, dialog))
            }

            /**
             * The type of host depends on action: 0 to 2 need a ShareDialogListener and 3 needs an
             * EasyDialog, and any other pairing fails the cast. For example, action 1 sets
             * WECHAT_SHARE, and sendToShare then calls ShareUtils.shareToWechat.
             */
            private class ShareMenuClickListener(private val action: Int, private val host: Any) : View.OnClickListener {
                override fun onClick(v: View?) {
                    when (action) {
                        // The menu action numbers 0, 1 and 2 differ from the companion constants
                        // 2, 1 and 3 that are stored in shareType.
                        0 -> (host as ShareDialogListener).titleBarListener.activity.let {
                            it.shareType = HomeMoreWebActivity.WECHAT_CIRCLE_SHARE
                            it.sendToShare()
                        }
                        1 -> (host as ShareDialogListener).titleBarListener.activity.let {
                            it.shareType = HomeMoreWebActivity.WECHAT_SHARE
                            it.sendToShare()
                        }
                        2 -> (host as ShareDialogListener).titleBarListener.activity.let {
                            it.shareType = HomeMoreWebActivity.QQ_SHARE
                            it.sendToShare()
                        }
                        3 -> (host as EasyDialog<*>).dismiss()
                        else -> throw NullPointerException()
                    }
                }
            }
        }
    }

    /**
     * The values that shareType can hold. sendToShare's when has one branch for each of them.
     */
    companion object {
        const val WECHAT_SHARE = 1
        const val WECHAT_CIRCLE_SHARE = 2
        const val QQ_SHARE = 3
    }
}
