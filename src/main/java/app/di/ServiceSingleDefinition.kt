/*
 * Creates an NfcRepository from one dependency resolved from the scope plus the Android context.
 */
package app.di

import app.nfc.data.NfcRepository
import kotlin.jvm.functions.Function2
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ServiceSingleDefinition :
	Function2<Scope, ParametersHolder, NfcRepository> {
	override operator fun invoke(scope: Scope, params: ParametersHolder): NfcRepository {
		// androidContext() only works if Koin was started with an Android context.
		return NfcRepository(scope.get(parameters = null), scope.androidContext())
	}
}
