/*
 * Shows the authentication-success layout as a review screen; when the top bar reports action 1 or
 * 3, it returns RESULT_OK to the caller and closes.
 */
package com.iflytek.pl.module.authentication

import android.app.Activity
import com.iflytek.gandroid.lib.base.ui.BaseActivity
import com.iflytek.gandroid.lib.router.annotation.Route
import kotlinx.android.synthetic.main.activity_authentication_success.*

@Route("Reviewing")
class AuthReviewActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_authentication_success
    }

    override fun initView() {

    }

    override fun setListener() {
        topBar.setOnTitleBarClickListener { view, action, content ->
            when (action) {
                // Only actions 1 and 3 close the screen; any other action is ignored.
                1,
                3 -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }

    }
}
