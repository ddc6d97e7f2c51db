/*
 * Hands Koin whatever ScanDocument.getInstance() returns rather than constructing one. The scope
 * and parameters are both unused.
 */
package app.di

import app.nfc.data.ScanDocument
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SharedConfigSingleDefinition :
	Function2<Scope, ParametersHolder, ScanDocument> {
	override operator fun invoke(scope: Scope, params: ParametersHolder): ScanDocument {
		return ScanDocument.getInstance()
	}
}
