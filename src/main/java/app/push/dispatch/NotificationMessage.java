/*
 * Holds the fields of one notification. The setters only assign values.
 */
package app.push.dispatch;

import java.util.Map;

/** A notification sent to the push service. */
public class NotificationMessage {
    public String id;
    public String appId;
    public String type;
    /**
     * Defaults to true, so a message asks for an acknowledgement unless setRequireAck(false) is
     * called.
     */
    public boolean requireAck = true;
    public Map<String, String> extra;

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }

    /**
     * Returns the same map that was set, or null before setExtra, so edits to it show in this
     * message.
     */
    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }
}
