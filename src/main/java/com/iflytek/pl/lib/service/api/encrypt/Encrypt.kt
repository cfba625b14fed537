/*
 * Marks service methods; RUNTIME retention lets the interceptor read the request flag by
 * reflection.
 */
package com.iflytek.pl.lib.service.api.encrypt

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
@MustBeDocumented
annotation class Encrypt(val request: Boolean, val response: Boolean)
