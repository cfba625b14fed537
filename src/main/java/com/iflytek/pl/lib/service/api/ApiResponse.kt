/*
 * Wraps a reply body of any type T, with code, message and success flag.
 */
package com.iflytek.pl.lib.service.api

data class ApiResponse<T>(
    var code: Int,
    val message: String?,
    val success: Boolean,
    val body: T?
)
