/*
 * Adapts a one-argument function into a LiveData Observer that passes on each value, taking
 * equality and hash from the wrapped function.
 */
package app.ui.lambdas

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        this.function(t)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        // Two adapters around the same function are equal, so they count as the same observer.
        return if ((other is Observer<*>) && (other is FunctionAdapter)) (function == other.getFunctionDelegate()) else false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
