/*
 * Static logging helpers on android.util.Log: i and e write plain messages, and json reformats
 * JSON text with two-space indents and logs it at debug level; calls without a tag use the one
 * last given to init.
 */
package com.iflytek.pl.lib.service.utils

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

/**
 * Log wrapper: one default tag set by init, JSON pretty-printed.
 */
object Logger {
    private var tag = "Logger"

    @JvmStatic
    fun init(tag: String) {
        this.tag = tag
    }

    @JvmStatic
    fun i(msg: String?) {
        Log.i(tag, msg.toString())
    }

    @JvmStatic
    fun i(tag: String, msg: String?) {
        Log.i(tag, msg.toString())
    }

    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg.toString())
    }

    @JvmStatic
    fun json(json: String?) {
        json(tag, json)
    }

    @JvmStatic
    fun json(tag: String, json: String?) {
        // Null becomes empty text; a parse error logs the trimmed text unchanged, so " {bad" is
        // logged as "{bad".
        val text = json?.trim() ?: ""
        val pretty = try {
            when {
                text.startsWith("{") -> JSONObject(text).toString(2)
                text.startsWith("[") -> JSONArray(text).toString(2)
                else -> text
            }
        } catch (e: Exception) {
            text
        }
        Log.d(tag, pretty)
    }
}
