/*
 * Describes one store tab with its sort options, filters and categories. It passes between Android
 * components by serializing the whole object into one JSON string with Gson: writeToParcel writes
 * that string, and CREATOR parses it back into a new TabModel.
 */
package co.valmera.app.data.model.videostore.storetabs

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.base.NameId
import com.google.gson.Gson

/** A tab of the store: its courses' category, the sort options, the filters and the categories. */
class TabModel() : Parcelable {
    var tabName: String? = null
    var tabCategory: String? = null
    var sortData: List<SortItem>? = null
    var filters: List<NameId>? = null
    var categories: List<NameId>? = null

    class SortItem {
        var id: Int? = null
        var name: String? = null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The nested lists travel inside the JSON, so SortItem and NameId need no Parcelable code
        // of their own.
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TabModel> {
            override fun createFromParcel(parcel: Parcel): TabModel = Gson().fromJson(parcel.readString(), TabModel::class.java)
            override fun newArray(size: Int) = arrayOfNulls<TabModel>(size)
        }
    }
}
