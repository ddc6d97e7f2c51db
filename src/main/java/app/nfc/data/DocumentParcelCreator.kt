package app.nfc.data

import android.os.Parcel
import android.os.Parcelable

class DocumentParcelCreator : Parcelable.Creator<ParcelableDocument> {

    override fun createFromParcel(pc: Parcel): ParcelableDocument = ParcelableDocument(pc)

    override fun newArray(size: Int): Array<ParcelableDocument?> = arrayOfNulls(size)
}
