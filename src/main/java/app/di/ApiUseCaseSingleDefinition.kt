/*
 * Builds a LivenessState for Koin from one dependency looked up in the scope by its constructor
 * parameter type. The passed parameters are never read.
 */
package app.di

import app.auth.LivenessState
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ApiUseCaseSingleDefinition :
	Function2<Scope, ParametersHolder, LivenessState> {
	override operator fun invoke(scope: Scope, params: ParametersHolder): LivenessState {
		return LivenessState(scope.get(parameters = null))
	}
}
