/*
 * Declares a next-step handler that also receives an AuthRequestBean.
 */
package com.iflytek.pl.module.authentication.interfaces

import com.iflytek.pl.lib.service.bean.AuthRequestBean

interface NextStepListener{
    fun handelNextStep()
    fun setParams(bean: AuthRequestBean)
}
