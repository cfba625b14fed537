package app.permission

import com.iflytek.pl.lib.permission.AndPermission
import android.content.Context

class PermissionSettingAction(private val context: Context) : () -> Unit {
    /**
     * Each invocation starts the runtime-permission settings step for its context.
     */
    override fun invoke() {
        AndPermission.with(context)
            .runtime()
            .setting()
            .start(1)
    }
}
