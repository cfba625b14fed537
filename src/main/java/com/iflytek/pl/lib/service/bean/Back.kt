/*
 * Holds two nullable strings that default to empty; implements Serializable.
 */
package com.iflytek.pl.lib.service.bean

import java.io.Serializable

data class Back(var issue_authority: String? = "", var validity: String? = "") : Serializable
