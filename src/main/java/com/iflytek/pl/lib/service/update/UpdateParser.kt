/*
 * Turns the server's update-check JSON into an UpdateEntity. The server's versionCode is compared
 * with the installed app's version code to decide whether an update exists. The remaining body
 * fields are copied into the entity unchanged.
 */
package com.iflytek.pl.lib.service.update

import android.support.v4.content.pm.PackageInfoCompat
import com.iflytek.gandroid.lib.base.BaseApplication
import com.iflytek.pl.lib.service.utils.Logger
import com.xuexiang.xupdate.entity.UpdateEntity
import com.xuexiang.xupdate.proxy.IUpdateParser
import org.json.JSONObject

class UpdateParser : IUpdateParser {
    override fun parseJson(json: String): UpdateEntity {
        Logger.json(json)
        val jsonObj = JSONObject(json)
        val code = jsonObj.optInt("code")
        // Any non-zero "code", or a missing one that optInt reads as 0 only if absent, ends
        // parsing here with hasUpdate false and no other fields set.
        if (code != 0) {
            return UpdateEntity().setHasUpdate(false)
        }
        val bodyObj = jsonObj.optJSONObject("body")
        var hasUpdate = false
        val app = BaseApplication.getInstance()
        // 版本号
        app?.let {
            // For example, a server versionCode of 105 against an installed 104 gives hasUpdate
            // true, while 104 against 104 gives false. If the application instance is null,
            // hasUpdate stays false.
            val versionCode = PackageInfoCompat.getLongVersionCode(app.packageManager.getPackageInfo(app.packageName, 0))
            hasUpdate = bodyObj.optLong("versionCode") > versionCode
        }

        // Missing keys fall back to the org.json opt defaults, so strings become "" and booleans
        // become false.
        return UpdateEntity()
            .setDownloadUrl(bodyObj.optString("downLoadUrl"))
            .setForce(bodyObj.optBoolean("force"))
            .setIsIgnorable(bodyObj.optBoolean("ignore"))
            .setHasUpdate(hasUpdate)
            .setVersionName(bodyObj.optString("versionName"))
            .setUpdateContent(bodyObj.optString("content"))
            .setMd5(bodyObj.optString("md5"))
    }

}
