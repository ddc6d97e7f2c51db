/*
 * A Koin module that registers the SDK's singletons: the HTTP client, the Gson converter, Retrofit
 * and its ApiService, the IO dispatcher, the ML Kit text recognizer, the repositories and the
 * shared state holders. It also registers four view models. Koin builds a single on its first
 * request, so the order of the declarations does not matter, but each object stays fixed from then
 * on. Most entries hand construction to a definition object, which is invoked with the Koin scope
 * and the parameters of the get call.
 */
package app.di

import app.auth.AuthRepository
import app.auth.LivenessState
import app.auth.MrzScanner
import app.auth.PassportMrzScanner
import app.auth.viewmodel.AuthViewModel
import app.auth.viewmodel.CameraScanViewModel
import app.auth.viewmodel.NfcLiveData
import app.auth.viewmodel.NfcViewModel
import app.auth.viewmodel.ScanDocumentViewModel
import app.auth.viewmodel.SkipNfcLiveNessLiveData
import app.auth.viewmodel.SkipNfcLiveNessViewModel
import app.auth.viewmodel.UiStateHolder
import app.camera.live.LocalePreferences
import app.camera.live.ScreenHelper
import app.nfc.data.NfcRepository
import app.nfc.data.ScanDocument
import app.auth.VerificationRepository
import app.network.ApiService
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// The SDK's dependency graph: the definitions in app.di, gathered in one module
object AppModules {
    /**
     * Each single is created once and shared; each viewModel entry gives one instance per
     * ViewModelStore owner.
     */
    val modules = module {
        single { OkHttpClient.Builder().build() }
        single { GsonConverterFactory.create() }
        // How Retrofit is configured lives in RetrofitSingleDefinition; this line only calls it
        // with the scope and the parameters.
        single<Retrofit> { RetrofitSingleDefinition()(this, it) }
        // ApiService is built from the shared Retrofit, so it uses whatever base URL that Retrofit
        // had when it was first resolved.
        single { get<Retrofit>().create(ApiService::class.java) }
        // Registered under its declared type CoroutineDispatcher, so any get() for that type
        // receives the IO pool.
        single { Dispatchers.IO }
        // One text recognizer with the default Latin options is shared by everything that asks for
        // it.
        single { TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS) }
        // androidContext() resolves only if Koin was started with an Android context; otherwise
        // creating these repositories fails.
        single { AuthRepository(get(), androidContext(), get()) }
        single { VerificationRepository(get(), androidContext(), get()) }
        single<NfcRepository> { ServiceSingleDefinition()(this, it) }
        single<ScreenHelper> { ContextSingleDefinition()(this, it) }
        single<LocalePreferences> { ContextStorageSingleDefinition()(this, it) }
        single<PassportMrzScanner> { ContextUseCaseSingleDefinition()(this, it) }
        single<MrzScanner> { UseCaseSingleDefinition()(this, it) }
        single<SkipNfcLiveNessLiveData> { EmptyCacheSingleDefinition()(this, it) }
        single<NfcLiveData> { EmptyStateSingleDefinition()(this, it) }
        single<UiStateHolder> { NoArgSingleDefinition()(this, it) }
        single<ScanDocument> { SharedConfigSingleDefinition()(this, it) }
        single<LivenessState> { ApiUseCaseSingleDefinition()(this, it) }
        single<ScanDocumentViewModel> { RepositoryDefinition()(this, it) }
        // View models are scoped to their owner, unlike the singles above, so each screen gets a
        // fresh one.
        viewModel<AuthViewModel> { SingleDepViewModelDefinition()(this, it) }
        viewModel<SkipNfcLiveNessViewModel> { FourDepViewModelDefinition()(this, it) }
        viewModel<CameraScanViewModel> { SixDepViewModelDefinition()(this, it) }
        viewModel<NfcViewModel> { ThreeDepViewModelDefinition()(this, it) }
    }
}
