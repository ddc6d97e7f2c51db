/*
 * Builds a Gson that writes DocumentVerification, MainData and Artifacts through their custom
 * serializers, so nested objects serialized via the context use the matching registered adapter.
 */
package app.camera.live

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import rentabex.verify.sdk.model.Artifacts
import rentabex.verify.sdk.model.DocumentVerification
import rentabex.verify.sdk.model.MainData

object GsonFactory {
    fun createGson(): Gson =
        GsonBuilder()
            .registerTypeAdapter(DocumentVerification::class.java, DocumentVerificationSerializer())
            .registerTypeAdapter(MainData::class.java, MainDataSerializer())
            .registerTypeAdapter(Artifacts::class.java, ArtifactsSerializer())
            .create()
}
