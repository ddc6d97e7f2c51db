/*
 * Data classes for one verification record: device metadata, type and status codes, the extracted
 * data, image artifacts kept as strings, and a location. MainData groups the document scan fields,
 * the fields read from the chip and a liveness result with its score. Gson's SerializedName sets
 * the JSON key NFC and the snake_case image keys, while other properties use their own names as
 * keys. Most fields default to empty strings, false, zero or null.
 */
package rentabex.verify.sdk.model

import com.google.gson.annotations.SerializedName

data class DocumentVerification(
    val metaDataModel: MetaDataModel? = null,
    val type: Int = 0,
    val data: MainData? = null,
    val artifacts: Artifacts? = null,
    val status: Int = 0
)

data class MainData(
    val scan: Scan? = null,
    @SerializedName("NFC") val nfc: NFC? = null,
    val liveness: Liveness? = null
)

data class Scan(
    val mrzValue: String = "",
    val lastName: String = "",
    val firstName: String = "",
    val scanExpiryDate: String = "",
    val scanDOB: String = "",
    val scanMRZIDNO: String = "",
    val nationality: String = "",
    val scanSurName: String = "",
    val gender: String = ""
)

data class NFC(
    val fullNameEnglish: String = "",
    val nationalityEnglish: String = "",
    val genderEnglish: String = "",
    val fullNameArabic: String = "",
    val dateOfBirth: String = "",
    val placeOfBirth: String = "",
    val nationalityArabic: String = "",
    val documentCode: String = "",
    val idNumber: String = "",
    val placeOfIssueEnglish: String = "",
    val issueDate: String = "",
    val visaNumber: String = "",
    val expiryDate: String = "",
    val firstNameArabic: String = "",
    val sponsorName: String = "",
    val genderArabic: String = "",
    val placeOfIssueArabic: String = "",
    val address: String = "",
    val companyName: String = "",
    val visaExpiryDate: String = "",
    val documentExpiryDate: String = ""
)

data class Liveness(
    val isLive: Boolean = false,
    val faceMatched: Boolean = false,
    val score: String = ""
)

data class Artifacts(
    @SerializedName("front_side_image") val frontSideImage: String = "",
    @SerializedName("back_side_image") val backSideImage: String = "",
    @SerializedName("ocr_face_image") val ocrFaceImage: String = "",
    @SerializedName("nfc_face_image") val nfcFaceImage: String = "",
    @SerializedName("liveness_image") val livenessImage: String = "",
    @SerializedName("livness_image_without_bg") val livenessImageWithoutBg: String = ""
)

/**
 * MetaDataModel and Location have no defaults, so every value must be supplied when they are built
 * in code.
 */
data class MetaDataModel(
    val dateTime: String,
    val location: Location,
    val ipAddress: String,
    val ipAddress4: String,
    val os: String,
    val osVersion: String,
    val device: String,
    val deviceType: String,
    val gender: String,
    val mac_address: String
)

data class Location(val latitude: Double, val longitude: Double)
