/*
 * The two reasons a RegisterMessage can carry in its reason field.
 */
package app.push.dispatch;

public enum RegisterReason {
    Init, Recover
}
