/*
 * Reconnects a PushConnection on its own after the connection reports an error. On an error that
 * carries no stream error, one daemon thread waits a delay that grows with each attempt, reports
 * the remaining seconds once per second, then calls connect with the stored appId. The thread
 * stops once the connection is connected, the packet reader is gone, or six attempts were made.
 * onStart zeroes both counters, so the next outage begins again with the shortest delay.
 */
package com.iflytek.pushclient.connection;

import com.iflytek.pushclient.error.StreamError;
import com.iflytek.pushclient.error.XmppException;
import com.iflytek.pushclient.util.Settings;
import com.iflytek.pushclient.util.XpushLog;

import java.util.concurrent.atomic.AtomicInteger;

public class ReconnectionManager implements PushTaskCallback {
    /**
     * The sleep step of the countdown before each reconnect attempt, in milliseconds
     */
    public int sleepStepMillis = 1000;
    /**
     * Defines how many times a reconnection was tried
     */
    public int attemptCount;
    /**
     * The reconnectionThread variable is used as a reference on the reconnection thread.
     */
    public Thread reconnectionThread;

    public final PushConnection connection;

    /**
     * Base reconnect interval in seconds; a value not above 0 selects the default delays
     */
    public static int baseIntervalSeconds = -1;
    /**
     * Count the have reconnected times
     */
    public AtomicInteger reconnectCount = new AtomicInteger(0);

    public ReconnectionManager(PushConnection connection) {
        this.connection = connection;
    }

    /**
     * Counts down and reconnects until connected or six attempts were made
     */
    public Runnable attemptRunnable = new Runnable() {
        public void run() {
            XpushLog.d("ReconnectionManager", new StringBuilder()
                    .append("attemptRunnable.run | attemptCount = ")
                    .append(attemptCount)
                    .toString());

            while (isReconnectionAllowed2() && attemptCount < 6) {
                // From here on the value is in milliseconds: each branch below multiplies by 1000.
                int remainingSeconds = baseIntervalSeconds;

                // With no positive base interval the fixed schedule applies: 10 s before the first
                // attempt, 60 s before the second and 300 s before each later one.
                if (remainingSeconds <= 0) {
                    if(attemptCount == 0){
                        remainingSeconds = 10;
                    }else if(attemptCount == 1){
                        remainingSeconds = 60;
                    }else{
                        remainingSeconds = 300;
                    }
                    remainingSeconds *= 1000;
                } else {
                    // With a positive base B, attempt 0 waits B, attempts 1 to 4 wait
                    // (attemptCount + 0.5) * B and attempt 5 waits 5.5 * B; e.g. B = 20 and
                    // attemptCount = 2 gives 2.5 * 20 * 1000 = 50000 ms.
                    if (attemptCount > 0 && attemptCount < 5) {
                        remainingSeconds = (int) (((double) attemptCount + 0.5) * remainingSeconds * 1000.0);
                    } else if (attemptCount < 5) {
                        remainingSeconds = remainingSeconds * 1000;
                    } else {
                        remainingSeconds = (int) (remainingSeconds * 5.5 * 1000.0);
                    }
                }

                XpushLog.d("ReconnectionManager", new StringBuilder()
                        .append("attemptRunnable.run | attemptCount = ")
                        .append(attemptCount)
                        .append(", remainingSeconds = ")
                        .append(remainingSeconds)
                        .append("ms")
                        .toString());
                // Sleeping in one-second steps lets the wait end early once the connection is back
                // or the reader is released; a 10000 ms wait reports 9, 8, ... 0 seconds.
                while (isReconnectionAllowed2() && remainingSeconds > 0) {
                    try {
                        Thread.sleep(sleepStepMillis);
                        remainingSeconds -= sleepStepMillis;
                        notifyAttemptToReconnectIn(remainingSeconds / 1000);
                    } catch (InterruptedException e) {
                        // An interruption does not stop the countdown; it only reports a failure,
                        // and the loop keeps sleeping.
                        XpushLog.e("ReconnectionManager", "", e);
                        notifyReconnectionFailed(e);
                    }
                }
                if (isReconnectionAllowed2()) {
                    try {
                        XpushLog.d("ReconnectionManager", "attemptRunnable.run | connecting!!!!!");
                        // Counting before connect means a connect that throws still uses up one of
                        // the six attempts.
                        attemptCount++;
                        // The appId is read from Settings and falls back to an empty string.
                        String appId =  Settings.getInstance().getString("appId", "");
                        connection.connect(appId);
                        // reconnectCount grows only when connect returns without throwing; the
                        // logged number is the value before the increment.
                        XpushLog.d("ReconnectionManager", "attemptRunnable.run | connecting!!!!! hasReconnCount = " + reconnectCount.getAndIncrement());
                    } catch (XmppException e) {
                        notifyReconnectionFailed(e);
                    }

                }
            }
        }
    };


    public void notifyAttemptToReconnectIn(int seconds) {
        XpushLog.d("ReconnectionManager", "notifyAttemptToReconnectIn | attemp reconnected in " + seconds + "s");
        // Countdown events are dropped once the connection is up or its reader is released, so
        // listeners get no stale delays.
        if (isReconnectionAllowed2()) {
            connection.notifyReconnectAttempt(seconds);
        }
    }

    public void notifyReconnectionFailed(Exception e) {
        XpushLog.d("ReconnectionManager", "notifyReconnectionFailed");
        if (isReconnectionAllowed2()) {
            connection.notifyReconnectionFailed(e);
        }
    }

    /**
     * Starts the reconnection thread if reconnection is allowed and no such thread is running.
     */
    public void reconnect() {
        // The same check runs in onError before this call; it also guards calls made directly from
        // PushConnection while it is disconnected.
        if (isReconnectionAllowed2()) {
            // Only one reconnection thread may run at a time
            if (reconnectionThread != null && reconnectionThread.isAlive()) {
                XpushLog.d("ReconnectionManager", "reconnect | reconnectionThread is running");
                return;
            }
            // Resetting the count makes a new thread start again at the shortest delay and the
            // full six attempts.
            attemptCount = 0;
            try {
                reconnectionThread = new Thread(attemptRunnable);
                reconnectionThread.setName("PushConnection_Reconnection_Thread");
                // A daemon thread does not keep the JVM alive while it waits out long delays.
                reconnectionThread.setDaemon(true);
                reconnectionThread.start();
            } catch (IllegalThreadStateException e) {
                // The thread was already started
                 XpushLog.w("ReconnectionManager","thread already started");
            }
        } else {
            XpushLog.d("ReconnectionManager", "reconnect | isReconnectionAllowed() == false");
        }
    }


    /**
     * Reconnection is allowed while not connected and a packet reader exists.
     */
    public final boolean isReconnectionAllowed2() {
        // PushConnection sets packetReader to null in disconnect and when initConnect fails, and
        // either case stops reconnection.
        return !connection.isConnected() && connection.packetReader != null;
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onError(Exception e) {
        XpushLog.d("ReconnectionManager", "connectionClosedOnError");
        if (e instanceof XmppException) {
            XmppException xe = (XmppException) e;
            StreamError streamError = xe.getStreamError();
            // An XmppException that carries a stream error ends here without starting a
            // reconnection.
            if (streamError != null) {
                // A stream error ends this callback without reconnecting
                streamError.getCode();
                return;
            }
        }
        if (isReconnectionAllowed2()) {
            reconnect();
        }

    }

    @Override
    public void onFinish() {
        XpushLog.d("ReconnectionManager", "connectionClosed");

    }

    @Override
    public void onStart() {
        XpushLog.d("ReconnectionManager", "connectionSuccessful");
        // PushConnection reaches this through its forwarding listener when initConnect succeeds,
        // so each successful connect clears both counters.
        attemptCount = 0;
        reconnectCount.getAndSet(0);
    }

    @Override
    public void onFailure(Exception e) {
        XpushLog.d("ReconnectionManager", "reconnectionFailed");
    }

    public int getReconnectCount() {
        return reconnectCount.get();
    }
}
