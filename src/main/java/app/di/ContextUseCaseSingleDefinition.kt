/*
 * Builds a PassportMrzScanner from two scope lookups and the Android context. Each lookup is typed
 * by the constructor parameter at that position.
 */
package app.di

import app.auth.PassportMrzScanner
import kotlin.jvm.functions.Function2
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ContextUseCaseSingleDefinition :
	Function2<Scope, ParametersHolder, PassportMrzScanner> {
	override operator fun invoke(scope: Scope, params: ParametersHolder): PassportMrzScanner {
		// androidContext() requires Koin to have been started with an Android context.
		return PassportMrzScanner(scope.get(parameters = null), scope.get(parameters = null),
			scope.androidContext())
	}
}
