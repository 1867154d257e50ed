/*
 * Parcelable person in a chat, with non-null defaults: an empty name and image address, and user
 * id 0.
 */
package co.valmera.app.data.model.chat

import android.os.Parcel
import android.os.Parcelable

/** The other user of a personal chat, as the chat window is started with it. */
class DbParticipant() : Parcelable {

    var name: String = ""
    var userId: Int = 0
    var imageUrl: String = ""

    /**
     * A null string read from the parcel becomes an empty string, so the fields stay non-null.
     * Reads follow the write order name, userId, imageUrl.
     */
    private constructor(parcel: Parcel) : this() {
        name = parcel.readString() ?: ""
        userId = parcel.readInt()
        imageUrl = parcel.readString() ?: ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(userId)
        dest.writeString(imageUrl)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DbParticipant> {
            override fun createFromParcel(parcel: Parcel) = DbParticipant(parcel)
            override fun newArray(size: Int) = arrayOfNulls<DbParticipant>(size)
        }
    }
}
