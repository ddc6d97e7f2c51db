/*
 * Constructs an MrzScanner from two dependencies, each resolved from the scope by its constructor
 * parameter type. The call-time parameters are never read.
 */
package app.di

import app.auth.MrzScanner
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class UseCaseSingleDefinition :
	Function2<Scope, ParametersHolder, MrzScanner> {
	override operator fun invoke(scope: Scope, params: ParametersHolder): MrzScanner {
		return MrzScanner(scope.get(parameters = null), scope.get(parameters = null))
	}
}
