package com.iflytek.pushclient.error;

/**
 * Holds no state; XmppException keeps one in its streamError field.
 */
public class StreamError {

    // No implementation; always throws.
    public String getCode() {
        throw null;
    }

    // No implementation; always throws.
    public String toString() {
        throw null;
    }
    
}
