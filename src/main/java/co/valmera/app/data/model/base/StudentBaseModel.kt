/*
 * Parcelable holder of a student's id, name and image address. The id, name and image are written
 * and read in that same order.
 */
package co.valmera.app.data.model.base

import android.os.Parcel
import android.os.Parcelable

class StudentBaseModel() : Parcelable {
    var studentId: Int? = null
    var name: String? = null
    var imageUrl: String? = null

    constructor(parcel: Parcel) : this() {
        // writeValue stores a type tag ahead of the value, so a null studentId comes back as null
        // rather than 0, which readInt would give.
        studentId = parcel.readValue(Int::class.java.classLoader) as Int?
        name = parcel.readString()
        imageUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(studentId)
        parcel.writeString(name)
        parcel.writeString(imageUrl)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StudentBaseModel> {
            override fun createFromParcel(parcel: Parcel) = StudentBaseModel(parcel)
            override fun newArray(size: Int) = arrayOfNulls<StudentBaseModel>(size)
        }
    }
}
