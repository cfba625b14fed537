/*
 * Shows a web page in a bridge web view and keeps the title bar in step with it. The title comes
 * from the page, the right button's visibility and text depend on the URL, and the back arrow
 * follows the web history. initView creates mBridgeWebView and registers the bridge handlers,
 * which ComplaintWebActionHandler carries out. A right-button click calls a page handler or opens
 * another instance on an add page with request code 2, and a RESULT_OK result reloads the page.
 */
package com.iflytek.pl.module.main.complaint

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView

import com.iflytek.gandroid.lib.router.annotation.Route
import com.iflytek.gandroid.lib.web.BaseWebActivity
import com.iflytek.gandroid.lib.web.WebChromeClient
import com.iflytek.gandroid.lib.web.WebViewClient
import com.iflytek.gandroid.lib.web.jsbridge.BridgeWebView
import com.iflytek.gandroid.lib.web.jsbridge.BridgeWebViewClient
import com.iflytek.gandroid.lib.web.jsbridge.CallBackFunction
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.UrlManager
import com.iflytek.pl.lib.service.utils.Logger
import com.iflytek.pl.lib.service.view.bar.title.TitleBar
import com.iflytek.pl.lib.service.web.AndroidBug5497Workaround
import com.iflytek.pl.module.main.R

import kotlinx.android.synthetic.main.activity_web.*

@Route(value = ["ComplaintWeb"], interceptors = ["AuthInterceptor"])
class ComplaintWebActivity : BaseWebActivity() {

    // Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var mBridgeWebView: BridgeWebView

    override fun getAgentWebParent(): ViewGroup = webContainer

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun initView() {
        AndroidBug5497Workaround.assistActivity(this)
        titleBar.setInnerLeftViewVisibility(View.GONE)
        mBridgeWebView = BridgeWebView(this)
        // The first argument is the handler name the page calls, and the number picks the branch
        // in ComplaintWebActionHandler, so names and numbers must stay paired.
        mBridgeWebView.registerHandler("closeActivity", ComplaintWebActionHandler(0, this@ComplaintWebActivity))
        mBridgeWebView.registerHandler("startActivityForResult", ComplaintWebActionHandler(1, this@ComplaintWebActivity))
        mBridgeWebView.registerHandler("showWebContentDetail", ComplaintWebActionHandler(2, this@ComplaintWebActivity))
        mBridgeWebView.registerHandler("goToLogin", ComplaintWebActionHandler(3, this@ComplaintWebActivity))
        mBridgeWebView.registerHandler("goToMyHouse", ComplaintWebActionHandler(4, this@ComplaintWebActivity))
    }

    // Adds a time query parameter so every load has a distinct URL: "page?a=1" becomes
    // "page?a=1&time=<millis>", and "page" becomes "page?time=<millis>".
    override fun getTimestampedUrl(): String {
        val originUrl = intent.getStringExtra("key.url")
        val currentTimestamp = System.currentTimeMillis()
        return if (originUrl.contains("?"))
            "$originUrl&time=$currentTimestamp"
        else
            "$originUrl?time=$currentTimestamp"
    }

    override fun getWebChromeClient(): WebChromeClient? {
        return object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // When the page has no real title, WebView reports part of the URL as the title;
                // that case is skipped and the previous title text is kept.
                if (title.isNotEmpty() && !view.url.contains(title)) {
                    titleBar.setTitleText(title)
                }

                // List pages, matched case-insensitively, get the right-hand "新增" button. Its
                // click opens the matching add page. Car-number and message-center pages keep the
                // right button with its current text.
                if (view.url.contains("/repair/list", true) || view.url.contains("/complaint/list", true)) {
                    titleBar.setRightViewVisibility(View.VISIBLE)
                    titleBar.setRightText("新增")
                } else if (view.url.contains("car-no", true) || view.url.contains("message-center", true)) {
                    titleBar.setRightViewVisibility(View.VISIBLE)
                } else {
                    titleBar.setRightViewVisibility(View.GONE)
                }
            }
        }
    }

    override fun getWebView(): WebView? {
        return mBridgeWebView
    }

    override fun getWebViewClient(): WebViewClient? {
        return object : WebViewClient() {
            /**
             * One BridgeWebViewClient wraps mBridgeWebView; page-finished events and URL loading
             * are passed to it so bridge messages from the page are handled.
             */
            var mBridgeWebViewClient: BridgeWebViewClient = BridgeWebViewClient(mBridgeWebView)
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mBridgeWebViewClient.onPageFinished(view, url)
                // The back arrow shows only while the web view has history to go back to.
                if (agentWeb.webCreator.webView.canGoBack()) {
                    titleBar.setInnerLeftViewVisibility(View.VISIBLE)
                } else {
                    titleBar.setInnerLeftViewVisibility(View.GONE)
                }
            }

            override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // On car-number pages the right button reads "添加"; onReceivedTitle then makes it
                // visible without changing the text.
                if (url.contains("car-no", true)) {
                    titleBar.setRightText("添加")
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return mBridgeWebViewClient.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return mBridgeWebViewClient.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    override fun setListener() {
        titleBar.setOnTitleBarClickListener(object : TitleBar.OnTitleBarClickListener {
            override fun onClick(v: View?, clickType: Int, text: String?) {
                when (clickType) {
                    // clickType 1 steps back in web history, or finishes the activity when there
                    // is none.
                    1 -> {
                        agentWeb.let {
                            if (!it.webCreator.webView.canGoBack()) finish() else agentWeb.back()
                        }
                    }
                    2 -> {
                        // clickType 2 finishes only if the clicked view is visible.
                        if (v!!.visibility == View.VISIBLE) finish()
                    }
                    else -> {
                        // Dispatches on the URL this activity was opened with, not the page now
                        // shown, and the first matching branch wins. The two list checks here are
                        // case-sensitive, unlike the title-bar checks.
                        when {
                            timestampedUrl.contains("car-no", true) -> {
                                // Asks the page's triggerFunction for "carNo", then returns the
                                // reply as the car_num extra with RESULT_OK.
                                mBridgeWebView.callHandler("triggerFunction", "carNo", object : CallBackFunction {
                                    override fun onCallBack(data: String?) {
                                        setResult(Activity.RESULT_OK, Intent().apply {
                                            putExtra("car_num", data)
                                        })
                                        finish()
                                    }
                                })
                            }
                            timestampedUrl.contains("message-center", true) -> mBridgeWebView.callHandler("clearUnReadMsg", "", EmptyCallBackFunction)

                            timestampedUrl.contains("/repair/list") -> {
                                val intent = Intent(this@ComplaintWebActivity, ComplaintWebActivity::class.java)
                                Logger.e("demoTest", "communityId:" + ApiService.communityId)
                                // Opens the repair add page in a new instance; when it returns
                                // RESULT_OK, onActivityResult reloads this list.
                                intent.putExtra("key.url", UrlManager.REPAIR_ADD + "?token=" + ApiService.token + "&xqbm=" + ApiService.communityId)
                                startActivityForResult(intent, 2)
                            }

                            timestampedUrl.contains("/complaint/list") -> {
                                Logger.e("demoTest", "communityId:" + ApiService.communityId)
                                val intent2 = Intent(this@ComplaintWebActivity, ComplaintWebActivity::class.java)
                                intent2.putExtra("key.url", UrlManager.COMPLAINT_ADD + "?token=" + ApiService.token + "&xqbm=" +
                                        ApiService.communityId)
                                startActivityForResult(intent2, 2)
                            }

                        }
                    }
                }

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK reloads the page, whatever the request code; other results leave the page
        // as it is.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    2 -> mBridgeWebView.reload()
                    else -> {
                        mBridgeWebView.reload()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object

}
