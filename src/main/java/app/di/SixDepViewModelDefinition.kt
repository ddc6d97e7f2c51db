/*
 * Builds a CameraScanViewModel from six constructor arguments. The Android Application is in third
 * position.
 */
package app.di

import app.auth.viewmodel.CameraScanViewModel
import kotlin.jvm.functions.Function2
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SixDepViewModelDefinition :
	Function2<Scope, ParametersHolder, CameraScanViewModel> {
	override operator fun invoke(scope: Scope, params: ParametersHolder): CameraScanViewModel {
		// The other five arguments are separate scope lookups, each typed by its position. If any
		// one has no Koin definition, creation fails.
		return CameraScanViewModel(scope.get(parameters = null), scope.get(
			parameters = null), scope.androidApplication(),
			scope
				.get(parameters = null), scope
				.get(parameters = null), scope.get(parameters = null))
	}
}
