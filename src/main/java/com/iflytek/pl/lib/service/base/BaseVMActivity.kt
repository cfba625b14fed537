package com.iflytek.pl.lib.service.base

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.iflytek.gandroid.lib.base.ui.BaseActivity
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.gandroid.lib.view.dialog.ProgressHUD
import com.iflytek.gandroid.lib.view.layout.StateView
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import java.lang.reflect.ParameterizedType

/**
 * Base activity, locked to portrait, that gets its ViewModel by reflecting on its own type
 * argument and binds that ViewModel's LiveData to the screen. mProgressShow drives a progress
 * dialog and errorMsg shows a toast. tokenHandler shows its message, clears the stored token and
 * routes to Login. Subclasses add observers in startObserve, which is called at the end of
 * onCreate.
 */
abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {

    lateinit var mViewModel: VM
    lateinit var viewModel: VM
    lateinit var stateView: StateView

    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel =
                ViewModelProviders.of(this).get(((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>))
        viewModel = mViewModel
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        super.onCreate(savedInstanceState)
        mViewModel.mProgressShow.observe(this, object : Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                if (it!! && !mDialog.isShowing()) {
                    mDialog.show()
                } else {
                    mDialog.dismiss()
                }
            }

        })
        mViewModel.errorMsg.observe(this, Observer<String> { ToastUtils.show(it!!) })
        // Observers are tied to this activity's lifecycle, so they stop receiving updates once it
        // is destroyed.
        mViewModel.tokenHandler.observe(this, object : Observer<String> {
            override fun onChanged(it: String?) {
                ToastUtils.show(it!!)
                ApiService.token = ""
                Router.build("Login").go(this@BaseVMActivity)
            }

        })
        startObserve()
    }

    open fun startObserve() {

    }


    /**
     * The dialog is built lazily, on first use, with this activity as its context.
     */
    private val mDialog: ProgressHUD by lazy {
        ProgressHUD.create(this)
    }


    override fun onDestroy() {
        lifecycle.removeObserver(mViewModel)
        super.onDestroy()
    }
}
