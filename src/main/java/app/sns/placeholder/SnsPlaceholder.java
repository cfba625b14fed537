/*
 * Declares an empty public class with no fields or methods.
 */
package app.sns.placeholder;

public class SnsPlaceholder {
}
