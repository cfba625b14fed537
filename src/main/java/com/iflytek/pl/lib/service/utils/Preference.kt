/*
 * Works as a Kotlin property delegate backed by the MMKV multi-process store "kotlin_mvp_file",
 * using `name` as the key. Reads pick the decode call from the runtime type of defaultValue.
 * Writes pick the encode call from the runtime type of the assigned value. The store is opened
 * lazily on first access.
 */
package com.iflytek.pl.lib.service.utils

import android.os.Parcelable
import com.iflytek.gandroid.lib.base.BaseApplication
import com.tencent.mmkv.MMKV
import kotlin.reflect.KProperty

class Preference<T : Any?>(val name: String, private val defaultValue: T) {
    /**
     * MMKV.initialize must run before mmkvWithID. The lazy wrapper runs both once per Preference
     * instance, on the first read or write.
     */
    private val prefsLazy: Lazy<MMKV> = lazy {
        MMKV.initialize(BaseApplication.getInstance().applicationContext)
        return@lazy MMKV.mmkvWithID("kotlin_mvp_file", MMKV.MULTI_PROCESS_MODE)
    }

    companion object

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // The branch is chosen by the default value, not by what is stored. The ByteArray and Set
        // branches ignore the default and return whatever decodeBytes or decodeStringSet yields
        // for a missing key.
        return (when (defaultValue) {
            is Long -> getPrefs2().decodeLong(name, defaultValue)
            is String -> getPrefs2().decodeString(name, defaultValue)
            is Int -> getPrefs2().decodeInt(name, defaultValue)
            is Boolean -> getPrefs2().decodeBool(name, defaultValue)
            is Float -> getPrefs2().decodeFloat(name, defaultValue)
            is ByteArray -> getPrefs2().decodeBytes(name)
            is Set<*> -> getPrefs2().decodeStringSet(name)
            else -> getPrefs2().decodeParcelable(name, defaultValue as Class<Parcelable>)
        }) as T
    }

    @Suppress("UNCHECKED_CAST")
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // A Set is stored as Set<String>, so its elements must be strings for the cast to hold.
        when (value) {
            is Long -> getPrefs2().encode(name, value)
            is String -> getPrefs2().encode(name, value)
            is Int -> getPrefs2().encode(name, value)
            is Boolean -> getPrefs2().encode(name, value)
            is Float -> getPrefs2().encode(name, value)
            is ByteArray -> getPrefs2().encode(name, value)
            is Set<*> -> getPrefs2().encode(name, value as Set<String>)
            is Double -> getPrefs2().encode(name, value)
            else -> getPrefs2().encode(name, value as Parcelable)
        }
    }

    private fun getPrefs2(): MMKV {
        return prefsLazy.value
    }

    /**
     * This clears every key in the shared file, not just this delegate's `name`.
     */
    fun clearPreference() {
        getPrefs2().edit().clear().apply()
    }

    /**
     * This checks any key in the shared file, not only `name`.
     */
    operator fun contains(key: String): Boolean {
        return getPrefs2().contains(key)
    }

    val all: Map<String, *>
        get() {
            return getPrefs2().all
        }

    /**
     * This removes the given key, which may differ from this delegate's `name`.
     */
    fun clearPreference(key: String) {
        getPrefs2().edit().remove(key).apply()
    }

}
