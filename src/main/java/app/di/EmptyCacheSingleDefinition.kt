package app.di

import app.auth.viewmodel.ScanViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class EmptyCacheSingleDefinition :
	Function2<Scope, ParametersHolder, ScanViewModel> {
	override operator fun invoke(scope: Scope, params: ParametersHolder): ScanViewModel {
		return ScanViewModel()
	}
}
