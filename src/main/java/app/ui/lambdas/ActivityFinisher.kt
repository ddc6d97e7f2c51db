/*
 * Finishes the context when invoked, but only if it is an Activity; otherwise it does nothing.
 */
package app.ui.lambdas

import android.app.Activity
import android.content.Context

class ActivityFinisher(private val context: Context?) : () -> Unit {
    override fun invoke() {
        (context as? Activity)?.finish()
    }
}
