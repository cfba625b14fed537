/*
 * Declares an empty class with no fields, constructors or methods.
 */
package app.update.ui;

public class DialogState {

}
