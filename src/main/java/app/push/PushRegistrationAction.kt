/*
 * Registers push on the main activity, then opens notification settings only when notifications
 * are enabled and the shared settings flag is set.
 */
package app.push

import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.utils.isNotificationEnabled
import com.iflytek.pl.lib.service.utils.registerPush
import com.iflytek.pl.module.app.MainActivity

class PushRegistrationAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        // 注册推送
        activity.registerPush()

        val isUserSettingNotifyEnabled = isNotificationEnabled(activity.applicationContext)
        if (isUserSettingNotifyEnabled && ApiService.Companion.toNotificationSetting) {
            // Cleared before opening, so the settings screen opens once per time the flag is set.
            ApiService.Companion.toNotificationSetting = false

            activity.openNotificationSettings(activity.applicationContext)
        }
    }
}
