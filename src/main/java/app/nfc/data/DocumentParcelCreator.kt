/*
 * Rebuilds DocumentData through its Parcel constructor, and supplies arrays of the requested size
 * with every slot null.
 */
package app.nfc.data

import android.os.Parcel
import android.os.Parcelable

class DocumentParcelCreator : Parcelable.Creator<DocumentData> {

    override fun createFromParcel(pc: Parcel): DocumentData = DocumentData(pc)

    override fun newArray(size: Int): Array<DocumentData?> = arrayOfNulls(size)
}
