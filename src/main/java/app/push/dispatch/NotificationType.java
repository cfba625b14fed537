/*
 * Each notification type carries the string sent for it in value.
 */
package app.push.dispatch;

public enum NotificationType {
    PullOfflineMessage("pull");

    public final String value;

    NotificationType(String value) {
        this.value = value;
    }
}
