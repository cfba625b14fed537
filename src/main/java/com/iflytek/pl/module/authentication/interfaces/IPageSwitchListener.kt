/*
 * Declares a single callback that receives the Fragment being switched to.
 */
package com.iflytek.pl.module.authentication.interfaces

import android.support.v4.app.Fragment

interface IPageSwitchListener{
    fun onPageSwitch(fragment: Fragment)
}
