/*
 * Declares no members, so it holds no state or behaviour.
 */
package app.transport.game;

public class GameEmptyHolder {
}
