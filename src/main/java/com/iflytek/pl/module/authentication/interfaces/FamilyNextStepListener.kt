/*
 * Declares a next-step handler that also receives a FamilyRequestBean.
 */
package com.iflytek.pl.module.authentication.interfaces

import com.iflytek.pl.lib.service.bean.FamilyRequestBean

interface FamilyNextStepListener{
    fun handelNextStep()
    fun setParams(bean:FamilyRequestBean)
}
