/*
 * Command kinds, each carrying its string name in value, e.g. "register".
 */
package app.push.dispatch;

public enum CommandType {
    COMMAND_REGISTER("register"),
    COMMAND_CHK_VDEVID("check-vdeviceid");

    public final String value;

    CommandType(String value) {
        this.value = value;
    }
}
