/*
 * Returns a new UiStateHolder on every invocation. It takes no dependencies, so both the scope and
 * the parameters go unused.
 */
package app.di

import app.auth.viewmodel.UiStateHolder
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class NoArgSingleDefinition :
	Function2<Scope, ParametersHolder, UiStateHolder> {
	override operator fun invoke(scope: Scope, params: ParametersHolder): UiStateHolder {
		return UiStateHolder()
	}
}
