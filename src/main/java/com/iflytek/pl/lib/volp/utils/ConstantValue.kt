/*
 * Only the log level and the TLS port are fixed; every other value is a getter derived from the
 * same property, so a change to that property shows at the next read.
 */
package com.iflytek.pl.lib.volp.utils

/**
 * SIP settings handed to the VoIP layer (VolpService.init). The registrar, STUN/TURN relay and realm
 * are the host of the setting community.voip.server ("host:port", a Java system property, read at
 * each use); its port is the server's UDP and TCP port, 5060 when left out. Unset, there is no
 * registrar and the engine's init fails.
 */
object ConstantValue {
    /** 0 none … 5 most verbose. */
    const val IV_LOG_LEVEL = 3
    private val server: String get() = System.getProperty("community.voip.server", "")
    val IV_REGISTER: String get() = server.substringBefore(":")
    /**
     * "host:5070" gives port 5070; with no colon, or with the property empty, substringAfter falls
     * back to "5060"; a port that is not a number makes toInt throw.
     */
    val IV_SERVER_UDP_PORT: Int get() = server.substringAfter(":", "5060").toInt()
    val IV_SERVER_TCP_PORT: Int get() = IV_SERVER_UDP_PORT
    const val IV_SERVER_TLS_PORT = 5061
    val IV_STUN_SERVER: String get() = "$IV_REGISTER:3478"
    val IV_TURN_SERVER: String get() = "$IV_REGISTER:3478"
    val IV_REALM: String get() = IV_REGISTER
}
