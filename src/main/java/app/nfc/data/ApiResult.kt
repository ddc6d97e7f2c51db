/*
 * Wraps a call's outcome: SuccessResult keeps data, while ErrorResult keeps only a message and has
 * null data.
 */
package app.nfc.data

sealed class ApiResult(val data: Any? = null) {
    fun value(): Any? = data
    open fun errorMessage(): String? = null
}

class SuccessResult(data: Any?) : ApiResult(data)

class ErrorResult(val message: String?) : ApiResult() {
    override fun errorMessage(): String? = message
}
