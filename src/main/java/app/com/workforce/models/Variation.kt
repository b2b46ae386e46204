/*
 * Holds a priced variation that can pass through an Android Parcel, written and read back in the
 * order currency, price, variation_id.
 */
package app.com.workforce.models

import android.os.Parcel
import android.os.Parcelable

data class Variation(
    val currency: String,
    val price: String,
    val variation_id: String
) : Parcelable {
    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(currency)
        out.writeString(price)
        out.writeString(variation_id)

    }
    companion object CREATOR : Parcelable.Creator<Variation> {
        override fun createFromParcel(parcel: Parcel): Variation {
            // Reads the strings in the same order they were written; each !! throws if a read
            // returns null.
            return Variation(parcel.readString()!!,parcel.readString()!!,parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Variation?> {
            return arrayOfNulls(size)
        }
    }
}
