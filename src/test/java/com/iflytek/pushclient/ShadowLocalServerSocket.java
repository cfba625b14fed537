/*
 * Stands in for android's LocalServerSocket under Robolectric. A static name set makes a second
 * bind of a live name fail as the real one would. accept() blocks until close() and then throws,
 * so a thread looping on accept ends. close() frees the name, and the resetter empties the set
 * between tests so one test's names can't block the next.
 */
package com.iflytek.pushclient;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Robolectric has no local (abstract-namespace) sockets; this one keeps what PushService relies on:
 * a name can be bound once per device until it is closed, and accept() waits until then.
 */
@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    /**
     * Shared by every instance and guarded by synchronizing on the set itself, since constructors,
     * close and reset may run on different threads.
     */
    private static final Set<String> bound = new HashSet<String>();
    private String name;
    private boolean closed;

    @Implementation
    protected void __constructor__(String name) throws IOException {
        synchronized (bound) {
            // add returns false for a name still bound, which becomes the same IOException a real
            // bind raises.
            if (!bound.add(name)) {
                throw new IOException("Address already in use");
            }
        }
        this.name = name;
    }

    @Implementation
    protected synchronized LocalSocket accept() throws IOException {
        // Never returns a socket: it waits until close() sets closed and notifies, then throws.
        while (!closed) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        throw new IOException("socket closed");
    }

    @Implementation
    protected synchronized void close() {
        // A second close does nothing, so the name is removed once and a later owner of the same
        // name is not unbound.
        if (!closed) {
            closed = true;
            synchronized (bound) {
                bound.remove(name);
            }
            notifyAll();
        }
    }

    @Resetter
    public static void reset() {
        synchronized (bound) {
            bound.clear();
        }
    }
}
