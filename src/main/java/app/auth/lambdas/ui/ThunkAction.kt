/*
 * Wraps a no-argument action and runs it unchanged each time it is invoked.
 */
package app.auth.lambdas.ui

class ThunkAction(private val action: () -> Unit) : () -> Unit {
  override fun invoke() = action()
}
