/*
 * An immutable pair: both fields are final, set once, and may be null.
 */
package app.push.dispatch;

/** One client report (event name and value). */
public class ReportItem {
    public final String name;
    public final String value;

    public ReportItem(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
