/*
 * Implementations give the int id of one configuration entry.
 */
package app.push.dispatch;

/** A key of the online configuration. */
public interface LookupKey {
    int key();
}
