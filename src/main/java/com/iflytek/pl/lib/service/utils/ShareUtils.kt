/*
 * Holds one QQ Tencent instance and one WeChat IWXAPI in a singleton, and uses them to share a web
 * page link. registerToQQ must run before shareToQQ, and registerToWechat before either WeChat
 * share, or the lateinit fields throw UninitializedPropertyAccessException. Each share call first
 * checks that the target app is installed; if not, it shows a toast instead of sending. The two
 * WeChat methods build the same message and differ only in the scene they target.
 */
package com.iflytek.pl.lib.service.utils

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import com.iflytek.gandroid.lib.base.BaseApplication
import com.iflytek.pl.lib.service.R
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent

object ShareUtils {
    /**
     * Assigned by registerToWechat and read by both WeChat share methods.
     */
    private lateinit var api: IWXAPI
    /**
     * Assigned by registerToQQ and read by shareToQQ.
     */
    private lateinit var mTencent: Tencent


    /**
     * 生成微信分享事务id
     */
    private fun createTransactionId(tag: String?): String {
        // The tag is prefixed to the current milliseconds, so tag "webpage" at 123 ms gives
        // "webpage123". A null tag gives just "123".
        return tag?.let {
            "$tag${System.currentTimeMillis()}"
        } ?: let {
            System.currentTimeMillis().toString()
        }

    }

    /***********************QQ分享 start************************/
    /**
     * 注册QQ
     */
    fun registerToQQ(context: Context) {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context)
    }


    /**
     * 分享到QQ
     */
    fun shareToQQ(activity: Activity, pageTitle: String?, content: String?, url: String?, listener: IUiListener?) {
        // These are the keys and values the Tencent share call reads. Null title, summary or url
        // values are stored in the Bundle unchanged.
        val params = Bundle().apply {
            putInt("req_type", 1)
            putString("title", pageTitle)
            putString("summary", content)
            putString("targetUrl", url)
            putString("imageUrl", "https://p.qpic.cn/qqconnect/0/app_YOUR_QQ_APP_ID_1563868684/100?max-age=2592000&t=0?867.4079175005618")
        }
        // If QQ is not installed, nothing is sent and the listener is never called.
        if (mTencent.isQQInstalled(activity)) {
            mTencent.shareToQQ(activity, params, listener)
        } else {
            ToastUtils.show("您还没有安装QQ")
        }
    }
    /***********************QQ分享 end************************/

    /***********************微信分享 start************************/
    /**
     * 注册微信
     */
    fun registerToWechat(context: Context) {
        // Registration with the app id must follow API creation, because sendReq and
        // isWXAppInstalled later use this same api instance.
        api = WXAPIFactory.createWXAPI(context, "appid", true)
        api.registerApp("YOUR_WECHAT_APP_ID")
    }

    /**
     * 分享到微信
     */
    fun shareToWechat(pageTitle: String?, content: String?, url: String?) {
        val webPage = WXWebpageObject().apply { webpageUrl = url }
        val msg = WXMediaMessage(webPage)
        msg.title = pageTitle
        msg.description = content
        // The app icon resource is decoded on every call and used as the message thumbnail.
        val thumb = BitmapFactory.decodeResource(BaseApplication.getInstance()?.resources, R.drawable.ic_app)
        msg.thumbData = bmpToByteArray(thumb)
        val req = SendMessageToWX.Req()
        // The id is unique per millisecond and tagged "webpage", so responses can be matched to
        // this kind of request.
        req.transaction = createTransactionId("webpage")
        req.message = msg
        // WXSceneSession sends to a single chat, while the timeline method below uses
        // WXSceneTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession
        if (api.isWXAppInstalled){
            api.sendReq(req)
        }else{
            ToastUtils.show("您还没有安装微信")
        }


    }

    /**
     * 分享到微信朋友圈
     */
    fun shareToWechatTimeline(pageTitle: String?, content: String?, url: String?) {
        val webPage = WXWebpageObject().apply { webpageUrl = url }
        val msg = WXMediaMessage(webPage)
        msg.title = pageTitle
        msg.description = content
        val thumb = BitmapFactory.decodeResource(BaseApplication.getInstance()?.resources, R.drawable.ic_app)
        msg.thumbData = bmpToByteArray(thumb)
        val req = SendMessageToWX.Req()
        req.transaction = createTransactionId("webpage")
        req.message = msg
        // Only this scene value differs from shareToWechat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        if (api.isWXAppInstalled){
            api.sendReq(req)
        }else{
            ToastUtils.show("您还没有安装微信")
        }


    }


    /***********************微信分享 end************************/
}
