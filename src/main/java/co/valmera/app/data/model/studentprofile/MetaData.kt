/*
 * Carries a profile owner's ids, name, type and mobile between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same order: userId, name, type,
 * studentId, mobile.
 */
package co.valmera.app.data.model.studentprofile

import android.os.Parcel
import android.os.Parcelable

/**
 * Whose profile it is: the owner's id, name and user type (AppConstants.UserType), and for a student
 * the student id and mobile number.
 */
class MetaData(
    var userId: Int? = null,
    var name: String? = null,
    var type: Int? = null,
    var studentId: Int? = null,
    var mobile: String? = null
) : Parcelable {

    /**
     * Reads the nullable Ints with readValue to match writeValue, so a null id survives the round
     * trip instead of becoming 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(userId)
        parcel.writeString(name)
        parcel.writeValue(type)
        parcel.writeValue(studentId)
        parcel.writeString(mobile)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MetaData> {
        override fun createFromParcel(parcel: Parcel): MetaData = MetaData(parcel)
        override fun newArray(size: Int): Array<MetaData?> = arrayOfNulls(size)
    }
}
