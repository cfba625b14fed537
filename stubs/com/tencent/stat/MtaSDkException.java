// Stand-in for Tencent MTA statistics (com.tencent.stat, not on Maven Central).
package com.tencent.stat;

public class MtaSDkException extends Exception {
    public MtaSDkException(String message) {
        super(message);
    }
}
