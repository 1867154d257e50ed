/*
 * Parcelable holder of a batch's code, name and image address, so it can travel in a Bundle. The
 * parcel constructor reads the three strings in the order writeToParcel writes them.
 */
package co.valmera.app.data.model.base

import android.os.Parcel
import android.os.Parcelable

class BatchBaseModel() : Parcelable {
    var batchCode: String? = null
    var name: String? = null
    var imageUrl: String? = null

    /**
     * A Parcel stores no field names, so changing the read order here without changing
     * writeToParcel would, for example, put the name into batchCode.
     */
    constructor(parcel: Parcel) : this() {
        batchCode = parcel.readString()
        name = parcel.readString()
        imageUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(batchCode)
        parcel.writeString(name)
        parcel.writeString(imageUrl)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BatchBaseModel> {
            override fun createFromParcel(parcel: Parcel) = BatchBaseModel(parcel)
            override fun newArray(size: Int) = arrayOfNulls<BatchBaseModel>(size)
        }
    }
}
