/*
 * Plain holder for an outgoing command: id, appId, command name and argument list, each with a
 * public field and a setter; the list is stored as passed, not copied.
 */
package app.push.dispatch;

import java.util.List;

/** A command sent to the push service. */
public class CommandMessage {
    public String id;
    public String appId;
    public String cmdName;
    public List<String> cmdArgs;

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCmdName(String cmdName) {
        this.cmdName = cmdName;
    }

    public void setCmdArgs(List<String> cmdArgs) {
        this.cmdArgs = cmdArgs;
    }
}
