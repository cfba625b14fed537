/*
 * Groups three nullable parts; Java serialization also requires Front and Back to be Serializable.
 */
package com.iflytek.pl.lib.service.bean

import java.io.Serializable

data class IdResultBean(var front: Front?, var back: Back?, var swiftUrl: String?) : Serializable
