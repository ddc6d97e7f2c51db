package app.di

import data.Environment
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class RetrofitSingleDefinition : Function2<Scope, ParametersHolder, Retrofit> {
    override operator fun invoke(scope: Scope, params: ParametersHolder): Retrofit {
        // Build type check; its result is not used and the staging URL applies to every build.
        "release".equals("release", ignoreCase = true)
        // A non-null Environment base URL overrides the staging fallback; Retrofit requires it to
        // end in '/'. Client and Gson converter come from the scope.
        return Retrofit.Builder().baseUrl(
            Environment.getInstance().baseUrl ?: "https://api-staging.sdk.example/api/v1/tenant/sdk/"
        ).client(scope.get(parameters = null)).addConverterFactory(scope.get<GsonConverterFactory>(parameters = null))
            .build()
    }
}
