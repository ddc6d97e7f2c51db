/*
 * Holds one document's text fields plus face and signature bitmaps, and passes them between
 * components as a Parcelable. Every String field stays non-null because the setters and the Parcel
 * constructor turn null into an empty string. writeToParcel and the Parcel constructor must agree
 * on order, so a new field goes into both at the same position.
 */
package app.nfc.data

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

// The chip's document data as shown and submitted (dates yyyy-MM-dd)
class DocumentData() : Parcelable {
    @JvmField var optionalData: String = ""
    @JvmField var gender: String = ""
    @JvmField var dateOfBirth: String = ""
    @JvmField var dateOfExpiry: String = ""
    @JvmField var documentNumber: String = ""
    @JvmField var nationality: String = ""
    @JvmField var issuingState: String = ""
    @JvmField var face: Bitmap? = null
    @JvmField var signature: Bitmap? = null

    /**
     * Reads seven strings in field order, then face, then signature, mirroring writeToParcel
     * exactly.
     */
    constructor(parcel: Parcel) : this() {
        optionalData = parcel.readString() ?: ""
        gender = parcel.readString() ?: ""
        dateOfBirth = parcel.readString() ?: ""
        dateOfExpiry = parcel.readString() ?: ""
        documentNumber = parcel.readString() ?: ""
        nationality = parcel.readString() ?: ""
        issuingState = parcel.readString() ?: ""
        face = parcel.readParcelable(Bitmap::class.java.classLoader)
        signature = parcel.readParcelable(Bitmap::class.java.classLoader)
    }

    fun setOptionalData(value: String?) { optionalData = value ?: "" }
    fun setGender(value: String?) { gender = value ?: "" }
    fun setDateOfBirth(value: String?) { dateOfBirth = value ?: "" }
    fun setDateOfExpiry(value: String?) { dateOfExpiry = value ?: "" }
    fun setDocumentNumber(value: String?) { documentNumber = value ?: "" }
    fun setNationality(value: String?) { nationality = value ?: "" }
    fun setIssuingState(value: String?) { issuingState = value ?: "" }
    fun setFace(value: Bitmap?) { face = value }
    fun setSignature(value: Bitmap?) { signature = value }

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null bitmap is written as a null marker and is read back as null.
        listOf(optionalData, gender, dateOfBirth, dateOfExpiry, documentNumber, nationality, issuingState).forEach(dest::writeString)
        dest.writeParcelable(face, flags)
        dest.writeParcelable(signature, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocumentData> = DocumentParcelCreator()
    }
}
