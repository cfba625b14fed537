/*
 * Pairs a required internal URL with an external one defaulting to empty.
 */
package com.iflytek.pl.lib.service.bean

import java.io.Serializable

data class ImageUrl(
    val internalUrl: String,
    var externalUrl: String = ""
) : Serializable
