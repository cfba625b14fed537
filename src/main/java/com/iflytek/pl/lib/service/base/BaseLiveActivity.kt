package com.iflytek.pl.lib.service.base

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import com.iflytek.gandroid.lib.base.ui.BaseActivity
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.gandroid.lib.view.dialog.ProgressHUD
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import java.lang.reflect.ParameterizedType

/**
 * Base activity that gets its ViewModel by reflecting on its own type argument and binds that
 * ViewModel's LiveData to the screen. mProgressShow drives a progress dialog and errorMsg shows a
 * toast. tokenHandler shows its message, clears the stored token and routes to Login. Subclasses
 * register further observers in startObserve, which runs last in onCreate.
 */
abstract class BaseLiveActivity<VM : BaseViewModel> : BaseActivity() {

    lateinit var mViewModel: VM
    lateinit var viewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        // VM is read from the direct superclass's type arguments, so a subclass must name a
        // concrete ViewModel class there; a type variable in that place fails the Class cast.
        mViewModel =
                ViewModelProviders.of(this).get(((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>))
        viewModel = mViewModel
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
        // A null message would throw at the non-null assertion.
        mViewModel.errorMsg.observe(this, Observer<String> { ToastUtils.show(it!!) })
        mViewModel.tokenHandler.observe(this, object : Observer<String> {
            override fun onChanged(it: String?) {
                ToastUtils.show(it!!)
                ApiService.token = ""
                Router.build("Login").go(this@BaseLiveActivity)
            }

        })
        startObserve()
    }

    open fun startObserve() {

    }


    /**
     * The dialog is created on first use, since it needs this activity as its context.
     */
    private val mDialog: ProgressHUD by lazy {
        ProgressHUD.create(this)
    }

    override fun onDestroy() {
        lifecycle.removeObserver(mViewModel)
        super.onDestroy()
    }

}
