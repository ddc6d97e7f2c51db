/*
 * Checks that KoinEnvironment.initKoin builds a graph able to resolve each class the SDK's screens
 * and manager inject, and that ScanDocumentViewModel comes back as one shared instance. ML Kit's
 * context is set up first, and tearDown stops Koin so the global context does not outlive the
 * test.
 */
package rentabex.verify.sdk.utils

import android.content.Context
import app.auth.viewmodel.AuthViewModel
import app.auth.viewmodel.CameraScanViewModel
import app.auth.viewmodel.NfcViewModel
import app.auth.viewmodel.ScanDocumentViewModel
import app.auth.viewmodel.SkipNfcLiveNessViewModel
import app.camera.live.LocalePreferences
import app.camera.live.ScreenHelper
import app.network.ApiService
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.mlkit.common.sdkinternal.MlKitContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KoinEnvironmentTest {

    @After
    fun tearDown() {
        // Koin's global context would otherwise still be running when the next test calls
        // initKoin.
        stopKoin()
    }

    @Test
    fun initKoinResolvesEveryInjectedClass() {
        // The phone starts the providers the manifest declares; Robolectric leaves that to the test
        runCatching { MlKitContext.getInstance() }.onFailure { Robolectric.setupContentProvider(MlKitInitProvider::class.java) }
        KoinEnvironment.initKoin(RuntimeEnvironment.getApplication())
        val koin = KoinEnvironment.koin!!

        for (type in listOf(
            Context::class, AuthViewModel::class, SkipNfcLiveNessViewModel::class, CameraScanViewModel::class,
            NfcViewModel::class, ScreenHelper::class, LocalePreferences::class, ApiService::class
        )) {
            // get by KClass throws when the graph has no definition for the type; the class name
            // is the assertion message.
            assertNotNull(type.simpleName, koin.get<Any>(type))
        }
        // The SDK manager and the screens share one ScanDocumentViewModel, so a screen's result reaches verify()'s callback
        assertSame(koin.get<ScanDocumentViewModel>(), koin.get<ScanDocumentViewModel>())
    }
}
