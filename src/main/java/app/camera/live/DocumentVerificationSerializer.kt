package app.camera.live

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import rentabex.verify.sdk.model.DocumentVerification

/**
 * Writes only fields that hold a value. Null objects and zero type or status are left out instead
 * of written as null or 0, so the output never tells zero apart from absent.
 */
class DocumentVerificationSerializer : JsonSerializer<DocumentVerification> {
    override fun serialize(
        src: DocumentVerification,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement {
        val jsonObject = JsonObject()

        // metaData (from getter getMetaDataModel())
        src.metaDataModel?.let { meta ->
            jsonObject.add("metadata", context.serialize(meta))
        }

        // type (only if not zero)
        if (src.type != 0) jsonObject.addProperty("type", src.type)

        // data (include only if not null; data is MainData?)
        src.data?.let { data ->
            // MainData will be delegated to MainDataSerializer registered on the Gson
            jsonObject.add("data", context.serialize(data))
        }

        // artifacts (delegated to the ArtifactsSerializer registered on the Gson)
        src.artifacts?.let { artifacts ->
            jsonObject.add("artifacts", context.serialize(artifacts))
        }

        // status (only if not zero)
        if (src.status != 0) jsonObject.addProperty("status", src.status)

        return jsonObject
    }

}
