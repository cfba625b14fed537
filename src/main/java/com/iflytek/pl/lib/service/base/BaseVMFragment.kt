/*
 * Base fragment that builds its ViewModel from the subclass's type argument and connects the
 * ViewModel's shared LiveData channels to UI reactions. In onViewCreated it resolves VM by
 * reflection, registers it as a lifecycle observer, then observes the progress, error and token
 * channels with the view lifecycle before calling the startObserve hook. onDestroy removes the
 * observer again.
 */
package com.iflytek.pl.lib.service.base

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View
import com.iflytek.gandroid.lib.base.ui.BaseFragment
import com.iflytek.gandroid.lib.router.Router
import com.iflytek.gandroid.lib.view.dialog.ProgressHUD
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import java.lang.reflect.ParameterizedType

@Suppress("UNCHECKED_CAST")
abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment() {

    /**
     * 同ViewModelProviders.of(this).get(ViewModel.class)
     */
    lateinit var mViewModel: VM
    lateinit var viewModel: VM

    /**
     * 使用lazy进行加载Dialog
     */
    val mDialog by lazy { ProgressHUD.create(context) }

    override fun onDestroy() {
        lifecycle.removeObserver(mViewModel)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // VM is read from the direct superclass's type argument, so a concrete subclass must
        // extend BaseVMFragment<SomeViewModel> directly; otherwise these casts can fail.
        val tClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        mViewModel = ViewModelProviders.of(this).get(tClass)
        viewModel = mViewModel
        lifecycle.addObserver(mViewModel)
        super.onViewCreated(view, savedInstanceState)
        //show progress
        mViewModel.mProgressShow.observe(viewLifecycleOwner, Observer {
            if (it!!) {
                mDialog.show()
            } else {
                mDialog.dismiss()
            }
        })
        //show toast
        mViewModel.errorMsg.observe(viewLifecycleOwner, Observer {
            ToastUtils.show(it!!)
        })
        // token invalid: clear token and go to login
        mViewModel.tokenHandler.observe(viewLifecycleOwner, Observer {
            ToastUtils.show(it!!)
            ApiService.token = ""
            Router.build("Login").go(this)
        })
        //start to observe
        startObserve()
    }

    /**
     * Hook for subclasses, called last so that their observers are added after the base ones and
     * after mViewModel has been set.
     */
    open fun startObserve() {}

}
