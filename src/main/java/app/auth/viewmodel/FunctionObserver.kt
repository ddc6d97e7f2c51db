/*
 * Adapts a ScanResultHandler into a LiveData Observer: each emitted value is cast to
 * ScanDocumentResult? and passed to the handler, and equality and hashing follow the wrapped
 * handler.
 */
package app.auth.viewmodel

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter
import rentabex.verify.sdk.model.ScanDocumentResult

class FunctionObserver<T>(private val function: ScanResultHandler) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        function.invoke(value as ScanDocumentResult?)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Any Observer that is also a FunctionAdapter is equal when it wraps an equal delegate, so
     * LiveData treats two wrappers of the same handler as one observer.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return function == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int = function.hashCode()
}
