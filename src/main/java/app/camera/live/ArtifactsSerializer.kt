/*
 * Gson serializer that turns an Artifacts object into a JSON object carrying only its non-empty
 * image strings, each under a fixed snake_case key.
 */
package app.camera.live

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import rentabex.verify.sdk.model.Artifacts
import java.lang.reflect.Type

class ArtifactsSerializer : JsonSerializer<Artifacts> {
    override fun serialize(
        src: Artifacts,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // Properties are added one by one so that an empty field produces no key at all rather
        // than an empty value; with every field empty the result is {}.
        val jsonObject = JsonObject()
        with(src) {
            if (backSideImage.isNotEmpty()) jsonObject.addProperty("back_side_image", backSideImage)
            if (frontSideImage.isNotEmpty()) jsonObject.addProperty("front_side_image", frontSideImage)
            if (ocrFaceImage.isNotEmpty()) jsonObject.addProperty("ocr_face_image", ocrFaceImage)
            if (nfcFaceImage.isNotEmpty()) jsonObject.addProperty("nfc_face_image", nfcFaceImage)
            if (livenessImage.isNotEmpty()) jsonObject.addProperty("liveness_image", livenessImage)
            if (livenessImageWithoutBg.isNotEmpty()) jsonObject.addProperty("livness_image_without_bg", livenessImageWithoutBg)
        }
        return jsonObject
    }
}
