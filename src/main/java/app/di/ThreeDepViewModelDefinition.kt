/*
 * Creates an NfcViewModel from a scope lookup, the Android Application and a second scope lookup,
 * in that order.
 */
package app.di

import app.auth.viewmodel.NfcViewModel
import kotlin.jvm.functions.Function2
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ThreeDepViewModelDefinition :
	Function2<Scope, ParametersHolder, NfcViewModel> {
	override operator fun invoke(scope: Scope, params: ParametersHolder): NfcViewModel {
		// androidApplication() depends on Koin having been started with an Android context.
		return NfcViewModel(scope.get(parameters = null), scope.androidApplication(), scope
			.get(parameters = null))
	}
}
