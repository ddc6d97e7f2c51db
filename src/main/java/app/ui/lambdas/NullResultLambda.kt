/*
 * Function object that ignores its argument and always returns null.
 */
package app.ui.lambdas

object NullResultLambda : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? = null
}
