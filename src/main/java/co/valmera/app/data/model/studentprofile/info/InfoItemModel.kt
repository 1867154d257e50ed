package co.valmera.app.data.model.studentprofile.info

import android.os.Parcel
import android.os.Parcelable

/**
 * A sub-section of an info section. [type] tells how it shows: "text", "file", "email", "mobile"
 * or "parent" (a parent: [id] is the parent's user id, [parentId] the link to the student).
 */
class InfoItemModel(
    var id: Int = 0,
    var subSectionName: String? = null,
    var value: String? = null,
    var type: String? = null,
    var iconUrl: String? = null,
    var parentId: Int? = null,
    var isValueEditable: Int = 0
) : Parcelable {

    /**
     * Same order as writeToParcel. id and isValueEditable use readInt; parentId uses readValue
     * because it may be null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(subSectionName)
        parcel.writeString(value)
        parcel.writeString(type)
        parcel.writeString(iconUrl)
        // writeValue rather than writeInt, so a null parentId stays null across the parcel.
        parcel.writeValue(parentId)
        parcel.writeInt(isValueEditable)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<InfoItemModel> {
        override fun createFromParcel(parcel: Parcel): InfoItemModel = InfoItemModel(parcel)
        override fun newArray(size: Int): Array<InfoItemModel?> = arrayOfNulls(size)
    }
}
