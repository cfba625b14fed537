/*
 * The constants' declared order gives them the ordinals 0, 1 and 2.
 */
package app.push.dispatch;

/** What a message sent to the push service carries. */
public enum ActionType {
    Registration, Notification, Command
}
