package co.valmera.app.data.model.studentprofile

import android.os.Parcel
import android.os.Parcelable

/** A tab of a profile: its title and its category, which decides the page UserProfileActivity shows. */
class Tab(
    var tabName: String? = null,
    var tabCategory: Int? = null
) : Parcelable {

    /**
     * Reads tabName then tabCategory, the write order. readValue brings a null category back as
     * null.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readValue(Int::class.java.classLoader) as Int?)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tabName)
        parcel.writeValue(tabCategory)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Tab> {
        override fun createFromParcel(parcel: Parcel): Tab = Tab(parcel)
        override fun newArray(size: Int): Array<Tab?> = arrayOfNulls(size)
    }
}
