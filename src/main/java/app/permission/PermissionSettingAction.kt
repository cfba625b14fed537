package app.permission

import com.iflytek.pl.lib.permission.AndPermission
import com.iflytek.pl.lib.service.utils.ExtensionsKt

class PermissionSettingAction(private val callback: ExtensionsKt.PermissionCallback) : () -> Unit {
    /**
     * Each invocation starts the runtime-permission settings step for the callback's context.
     */
    override fun invoke() {
        AndPermission.with(callback.context)
            .runtime()
            .setting()
            .start(1)
    }
}
