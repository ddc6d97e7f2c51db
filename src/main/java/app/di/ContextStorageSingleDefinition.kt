/*
 * Creates a LocalePreferences for Koin by resolving its one constructor argument from the scope by
 * type. The call-time parameters are never used.
 */
package app.di

import app.camera.live.LocalePreferences
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ContextStorageSingleDefinition :
	Function2<Scope, ParametersHolder, LocalePreferences> {
	override operator fun invoke(scope: Scope, params: ParametersHolder): LocalePreferences {
		return LocalePreferences(scope.get(parameters = null))
	}
}
