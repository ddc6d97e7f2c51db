/*
 * Supplies Koin with a freshly constructed NfcLiveData each time it is invoked, with no
 * dependencies and unused parameters.
 */
package app.di

import app.auth.viewmodel.NfcLiveData
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class EmptyStateSingleDefinition :
	Function2<Scope, ParametersHolder, NfcLiveData> {
	override operator fun invoke(scope: Scope, params: ParametersHolder): NfcLiveData {
		return NfcLiveData()
	}
}
