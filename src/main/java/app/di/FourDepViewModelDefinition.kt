/*
 * Assembles a SkipNfcLiveNessViewModel from four constructor arguments, with the Android
 * Application in third position.
 */
package app.di

import app.auth.viewmodel.SkipNfcLiveNessViewModel
import kotlin.jvm.functions.Function2
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class FourDepViewModelDefinition :
	Function2<Scope, ParametersHolder, SkipNfcLiveNessViewModel> {
	override operator fun invoke(scope: Scope, params: ParametersHolder): SkipNfcLiveNessViewModel {
		// The first, second and fourth arguments are scope lookups typed by position.
		// androidApplication() needs Koin to have been started with an Android context.
		return SkipNfcLiveNessViewModel(scope.get(parameters = null), scope.get(parameters = null),
			scope.androidApplication(),
			scope
				.get(parameters = null))
	}
}
