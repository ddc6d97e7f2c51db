/*
 * Koin factory for AuthViewModel that passes it one dependency, resolved from the scope by the
 * constructor's parameter type. It ignores parameters.
 */
package app.di

import app.auth.viewmodel.AuthViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SingleDepViewModelDefinition :
	Function2<Scope, ParametersHolder, AuthViewModel> {
	override operator fun invoke(scope: Scope, params: ParametersHolder): AuthViewModel {
		return AuthViewModel(scope.get(parameters = null))
	}
}
