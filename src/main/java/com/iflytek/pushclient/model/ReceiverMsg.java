/*
 * A plain Serializable record that the push channels fill and hand to
 * PushReceiverMsgHandleManager. Only the fields a sender sets carry values, and toString prints
 * all of them for logs.
 */
package com.iflytek.pushclient.model;

import java.io.Serializable;

/** What PushReceiverMsgHandleManager broadcasts to the app's BasePushReceiver. */
public class ReceiverMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    private PushCategory pushTarget;
    private String type;
    private String title;
    /**
     * The message text, or the register id when OPPO registration succeeds.
     */
    private String content;
    private String extra;
    /**
     * In the senders here, 0 marks success. Failures are -1, or -2 for OPPO's NOT_SUPPORTED, and
     * other OPPO codes pass through unchanged.
     */
    private int status;
    private String err;

    public PushCategory getPushTarget() { return pushTarget; }
    public void setPushTarget(PushCategory pushTarget) { this.pushTarget = pushTarget; }
    public void setType(String type) { this.type = type; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public void setExtra(String extra) { this.extra = extra; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getErr() { return err; }

    @Override
    public String toString() {
        return "ReceiverMsg{pushTarget=" + pushTarget + ", type=" + type + ", title=" + title
                + ", content=" + content + ", extra=" + extra + ", status=" + status + ", err=" + err + "}";
    }
}
