/*
 * Parcelable creator for FeatureStatus that rebuilds it through its Parcel constructor and
 * allocates null-filled arrays.
 */
package app.nfc.data

import android.os.Parcel
import android.os.Parcelable

class ResultAnimationListener : Parcelable.Creator<FeatureStatus> {
    override fun createFromParcel (parcel: Parcel): FeatureStatus = FeatureStatus(parcel)
    override fun newArray (size: Int) = arrayOfNulls<FeatureStatus>(size)
}
