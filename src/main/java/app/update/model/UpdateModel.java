/*
 * Declares an empty class with no fields or methods.
 */
package app.update.model;

public class UpdateModel {
}
