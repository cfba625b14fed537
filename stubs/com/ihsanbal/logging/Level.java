// Stand-in for com.github.ihsanbal:LoggingInterceptor (JitPack only): how much of a call is logged.
package com.ihsanbal.logging;

/**
 * The library also has NONE, HEADERS and BODY.
 */
public enum Level {
    BASIC
}
