package com.iflytek.pl.lib.volp.utils

/**
 * SIP settings handed to the VoIP layer (VolpService.init): the registrar, STUN/TURN relay and
 * realm all on this machine, on the standard SIP (5060, 5061 for TLS) and STUN/TURN (3478) ports.
 */
object ConstantValue {
    /** 0 none … 5 most verbose. */
    const val IV_LOG_LEVEL = 3
    const val IV_REGISTER = "127.0.0.1"
    const val IV_SERVER_UDP_PORT = 5060
    const val IV_SERVER_TCP_PORT = 5060
    const val IV_SERVER_TLS_PORT = 5061
    const val IV_STUN_SERVER = "127.0.0.1:3478"
    const val IV_TURN_SERVER = "127.0.0.1:3478"
    const val IV_REALM = "127.0.0.1"
}
