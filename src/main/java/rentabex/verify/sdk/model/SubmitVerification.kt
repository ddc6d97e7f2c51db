package rentabex.verify.sdk.model

import com.google.gson.JsonObject

// The submitted body: the verification as GsonFactory serializes it
data class SubmitVerification(
    val metadata: MetaDataModel?,
    val type: Int?,
    val data: JsonObject?,
    val artifacts: JsonObject?,
    val status: Int?
)
