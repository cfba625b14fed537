/*
 * Online-configuration keys numbered 1 to 3; getId and the LookupKey key() both return that
 * number.
 */
package app.push.dispatch;

/** Keys of the push online configuration. */
public enum ConfigKey implements LookupKey {
    AggregatePushSwitch(1),
    OcVersionCheckFrequency(2),
    ForceHandleCrashSwitch(3);

    private final int id;

    ConfigKey(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public int key() {
        return id;
    }
}
