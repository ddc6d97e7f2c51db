/*
 * Records which of five document features (SAC, BAC, AA, EAC, CA) are present, and carries that
 * record across Parcel boundaries. Each field starts as UNKNOWN. Setters accept only non-null
 * values, so null arises only from the Parcel constructor or direct field writes. writeToParcel
 * and the Parcel constructor must walk the fields in the same order. CREATOR rebuilds instances
 * through ResultAnimationListener.
 */
package app.nfc.data

import android.os.Parcel
import android.os.Parcelable

class FeatureStatus () : Parcelable {
    @JvmField
    var hasSAC: FeatureAvailability? = FeatureAvailability.UNKNOWN

    @JvmField
    var hasBAC: FeatureAvailability? = FeatureAvailability.UNKNOWN

    @JvmField
    var hasAA: FeatureAvailability? = FeatureAvailability.UNKNOWN

    @JvmField
    var hasEAC: FeatureAvailability? = FeatureAvailability.UNKNOWN

    @JvmField
    var hasCA: FeatureAvailability? = FeatureAvailability.UNKNOWN

    constructor (parcel: Parcel) : this () {
        // For each field, a flag int is read first; only when it is 1 is a name string read. An
        // unknown name makes valueOf throw IllegalArgumentException.
        hasSAC = if (parcel.readInt() == 1) FeatureAvailability.valueOf(parcel.readString()!!) else null
        hasBAC = if (parcel.readInt() == 1) FeatureAvailability.valueOf(parcel.readString()!!) else null
        hasAA = if (parcel.readInt() == 1) FeatureAvailability.valueOf(parcel.readString()!!) else null
        hasEAC = if (parcel.readInt() == 1) FeatureAvailability.valueOf(parcel.readString()!!) else null
        hasCA = if (parcel.readInt() == 1) FeatureAvailability.valueOf(parcel.readString()!!) else null
    }

    /**
     * SAC has no general setter; this can only move it to PRESENT.
     */
    fun markSacPresent() {
        hasSAC = FeatureAvailability.PRESENT
    }

    fun getSacStatus(): FeatureAvailability? = hasSAC

    fun setBacStatus(hasBAC: FeatureAvailability) {
        this.hasBAC = hasBAC
    }

    fun getBacStatus(): FeatureAvailability? = hasBAC

    fun setAaStatus(hasAA: FeatureAvailability) {
        this.hasAA = hasAA
    }

    fun getAaStatus(): FeatureAvailability? = hasAA

    fun setEacStatus(hasEAC: FeatureAvailability) {
        this.hasEAC = hasEAC
    }

    fun getEacStatus(): FeatureAvailability? = hasEAC

    fun setCaStatus(hasCA: FeatureAvailability) {
        this.hasCA = hasCA
    }

    fun getCaStatus(): FeatureAvailability? = hasCA

    override fun describeContents (): Int = 0
    override fun writeToParcel (dest: Parcel, flags: Int) {
        // Writes 1 plus the enum name, or just 0 for null. For example, hasAA == null writes a
        // lone 0, and the reader then skips that string.
        dest.writeInt(if (hasSAC != null) 1 else 0).also { hasSAC?.run { dest.writeString(name) } }
        dest.writeInt(if (hasBAC != null) 1 else 0).also { hasBAC?.run { dest.writeString(name) } }
        dest.writeInt(if (hasAA != null) 1 else 0).also { hasAA?.run { dest.writeString(name) } }
        dest.writeInt(if (hasEAC != null) 1 else 0).also { hasEAC?.run { dest.writeString(name) } }
        dest.writeInt(if (hasCA != null) 1 else 0).also { hasCA?.run { dest.writeString(name) } }
    }

    override fun toString() = "FeatureStatus(hasSAC=$hasSAC, hasBAC=$hasBAC, hasAA=$hasAA, hasEAC=$hasEAC, hasCA=$hasCA)"
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeatureStatus> = ResultAnimationListener()
    }
}
