/*
 * Wraps a no-argument function as a callable object that forwards each invocation.
 */
package app.push

class FunctionThunk(private val function: () -> Unit) : () -> Unit {
    override fun invoke() = function.invoke()
}
