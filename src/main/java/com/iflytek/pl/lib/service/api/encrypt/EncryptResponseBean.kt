/*
 * Holds a reply shaped like the request envelope, with an encrypted field beside responseData.
 */
package com.iflytek.pl.lib.service.api.encrypt

data class EncryptResponseBean(val encrypted: String, val responseData: String)
