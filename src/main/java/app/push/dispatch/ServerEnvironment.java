/*
 * current reads the property on every call, and any other value, including no value, gives ONLINE.
 */
package app.push.dispatch;

/** Which push server the app talks to; the "push.env" system property picks the sandbox. */
public enum ServerEnvironment {
    ONLINE, SANDBOX;

    public static ServerEnvironment current() {
        return "sandbox".equals(System.getProperty("push.env")) ? SANDBOX : ONLINE;
    }
}
