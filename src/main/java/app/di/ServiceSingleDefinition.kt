package app.di

import app.auth.DataSource2
import kotlin.jvm.functions.Function2
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ServiceSingleDefinition :
	Function2<Scope, ParametersHolder, DataSource2> {
	override operator fun invoke(scope: Scope, params: ParametersHolder): DataSource2 {
		return DataSource2(scope.get(parameters = null), scope.androidContext())
	}
}
