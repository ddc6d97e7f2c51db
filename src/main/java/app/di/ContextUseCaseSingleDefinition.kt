package app.di

import app.auth.MrzScanner2
import kotlin.jvm.functions.Function2
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ContextUseCaseSingleDefinition :
	Function2<Scope, ParametersHolder, MrzScanner2> {
	override operator fun invoke(scope: Scope, params: ParametersHolder): MrzScanner2 {
		return MrzScanner2(scope.get(parameters = null), scope.get(parameters = null),
			scope.androidContext())
	}
}
