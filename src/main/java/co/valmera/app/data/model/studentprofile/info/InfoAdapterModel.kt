/*
 * Makes an info section Parcelable, so it can pass between screens with its sub-sections and
 * expanded state. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them.
 */
package co.valmera.app.data.model.studentprofile.info

import android.os.Parcel
import android.os.Parcelable

/** A section of a profile's info tab (section 1 holds the name and about) and its sub-sections. */
class InfoAdapterModel(
    var sectionId: Int = -1,
    var sectionName: String? = null,
    var subSections: ArrayList<InfoItemModel>? = null,
    var isExpended: Boolean = false
) : Parcelable {

    /**
     * A null subSections is written by writeTypedList as a null list and comes back as null from
     * createTypedArrayList.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.createTypedArrayList(InfoItemModel.CREATOR),
        parcel.readInt() == 1
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sectionId)
        parcel.writeString(sectionName)
        parcel.writeTypedList(subSections)
        // The Boolean travels as an int: 1 when expanded and 0 otherwise, and any value other than
        // 1 reads back as false.
        parcel.writeInt(if (isExpended) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<InfoAdapterModel> {
        override fun createFromParcel(parcel: Parcel): InfoAdapterModel = InfoAdapterModel(parcel)
        override fun newArray(size: Int): Array<InfoAdapterModel?> = arrayOfNulls(size)
    }
}
