/*
 * Holds nullable paging counters and parcels them so that a null survives the round trip. Each
 * field is written as a presence flag, then the value only when present. The Creator reads the
 * fields back in the order count, current page, items per page, pages. Because it passes all four
 * explicitly, current_page keeps a parcelled null rather than taking its default 0.
 */
package app.com.workforce.models

import android.os.Parcel
import android.os.Parcelable

data class Pager (
    val count : Int?,
    val current_page : Int? = 0,
    val items_per_page : Int?,
    val pages : Int?
): Parcelable {
    /**
     * With count = 5 and current_page = null, this writes 1, 5, 0, then the flags and values of
     * the last two fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (count == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(count)
        }
        if (current_page == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(current_page)
        }
        if (items_per_page == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items_per_page)
        }
        if (pages == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pages)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Pager> {
        // Each value is preceded by a flag: 0 means null, otherwise the value follows
        override fun createFromParcel(parcel: Parcel): Pager {
            // The if condition reads the flag first, so the value read that follows lines up with
            // what was written.
            val count = if (parcel.readInt() == 0) null else parcel.readInt()
            val currentPage = if (parcel.readInt() == 0) null else parcel.readInt()
            val itemsPerPage = if (parcel.readInt() == 0) null else parcel.readInt()
            val pages = if (parcel.readInt() == 0) null else parcel.readInt()
            return Pager(count,currentPage,itemsPerPage,pages)
        }

        override fun newArray(size: Int): Array<Pager?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Pager> = Pager.Creator()
    }
}
