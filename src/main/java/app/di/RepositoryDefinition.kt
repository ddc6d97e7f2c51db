/*
 * Builds a ScanDocumentViewModel for Koin from one scope lookup, typed by the constructor's
 * parameter. The call-time parameters are never consulted.
 */
package app.di

import app.auth.viewmodel.ScanDocumentViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RepositoryDefinition :
	Function2<Scope, ParametersHolder, ScanDocumentViewModel> {
	override operator fun invoke(scope: Scope, params: ParametersHolder): ScanDocumentViewModel {
		return ScanDocumentViewModel(scope.get(parameters = null))
	}
}
