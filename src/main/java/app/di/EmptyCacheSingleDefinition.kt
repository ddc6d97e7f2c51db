/*
 * Koin factory that returns a new SkipNfcLiveNessLiveData on each invocation. It needs nothing
 * from the scope and ignores the parameters.
 */
package app.di

import app.auth.viewmodel.SkipNfcLiveNessLiveData
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class EmptyCacheSingleDefinition :
	Function2<Scope, ParametersHolder, SkipNfcLiveNessLiveData> {
	override operator fun invoke(scope: Scope, params: ParametersHolder): SkipNfcLiveNessLiveData {
		return SkipNfcLiveNessLiveData()
	}
}
