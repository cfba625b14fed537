/*
 * Implementations turn a raw int configuration value into the int that is applied.
 */
package app.push.dispatch;

/** Turns a configuration value into the value used. */
public interface ValueResolver {
    int resolve(int value);
}
