package app.camera.live

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import rentabex.verify.sdk.model.Liveness
import rentabex.verify.sdk.model.MainData
import rentabex.verify.sdk.model.NFC
import rentabex.verify.sdk.model.Scan

class MainDataSerializer : JsonSerializer<MainData> {
    override fun serialize(
        src: MainData,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement {
        val jsonObject = JsonObject()

        // scan (include only if not null and not all fields are default/empty)
        src.scan?.let { scan ->
            if (scan != Scan()) jsonObject.add("scan", context.serialize(scan))
        }

        // nfc (include only if not null and has content)
        src.nfc?.let { nfc ->
            if (nfc != NFC()) jsonObject.add("NFC", context.serialize(nfc))
        }

        // liveness (include only if not null and has content)
        src.liveness?.let { liveness ->
            if (liveness != Liveness()) jsonObject.add("liveness", context.serialize(liveness))
        }

        return jsonObject
    }
}
