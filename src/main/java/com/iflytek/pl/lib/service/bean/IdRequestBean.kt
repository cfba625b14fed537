/*
 * Carries a Base64-encoded string and its type string together as one immutable request.
 */
package com.iflytek.pl.lib.service.bean

data class IdRequestBean(val idcardBase64: String, val idcardType: String)
