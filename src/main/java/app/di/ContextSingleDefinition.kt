/*
 * Koin factory for ScreenHelper that resolves its single constructor argument from the scope by
 * type and ignores the call-time parameters.
 */
package app.di

import app.camera.live.ScreenHelper
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ContextSingleDefinition :
	Function2<Scope, ParametersHolder, ScreenHelper> {
	override operator fun invoke(scope: Scope, params: ParametersHolder): ScreenHelper {
		return ScreenHelper(scope.get(parameters = null))
	}
}
