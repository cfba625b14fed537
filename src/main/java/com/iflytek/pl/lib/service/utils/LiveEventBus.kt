/*
 * Hands out one shared MutableLiveData per string key from a single process-wide instance; the
 * first request for a key creates it, and every later request, whatever type it asks for, gets
 * that same object.
 */
package com.iflytek.pl.lib.service.utils

import android.arch.lifecycle.MutableLiveData

/**
 * Event bus over LiveData: one MutableLiveData per key, shared by every screen that posts to it or
 * observes it.
 */
class LiveEventBus private constructor() {
    private val bus = HashMap<String, MutableLiveData<Any>>()

    companion object {
        private val INSTANCE = LiveEventBus()

        @JvmStatic
        fun get() = INSTANCE
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> with(key: String, type: Class<T>): MutableLiveData<T> {
        return bus.getOrPut(key) { MutableLiveData() } as MutableLiveData<T>
    }

    fun with(key: String): MutableLiveData<Any> = with(key, Any::class.java)
}
