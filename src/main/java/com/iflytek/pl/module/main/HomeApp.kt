/*
 * Application subclass with empty init that reports debug mode off.
 */
package com.iflytek.pl.module.main

import com.iflytek.gandroid.lib.base.BaseApplication

/**
 * 首页
 */

class HomeApp : BaseApplication() {
    override fun init() {
    }

    override fun isDebug(): Boolean = false
}
