// Stand-in for the Xiaomi push SDK's obfuscated message id generator (the SDK can't be had).
package com.xiaomi.push.service;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class l_2 {
    private static final String PREFIX = UUID.randomUUID().toString().substring(0, 8);
    private static final AtomicInteger COUNTER = new AtomicInteger();

    public static String a() {
        return PREFIX + "-" + COUNTER.incrementAndGet();
    }
}
