/*
 * Carries four nullable strings through an Android Parcel. writeToParcel and createFromParcel must
 * handle the fields in the same order: name, image, price, then Category.
 */
package app.com.workforce.models

import android.os.Parcel
import android.os.Parcelable

/**
 * This is a plain class, not a data class, so equality compares references; image and Category
 * stay mutable after construction.
 */
class PojoSelectedItem(
    val name: String? = "",
    var image: String? = "",
    val price: String? = "",
    var Category: String? = ""
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(image)
        dest.writeString(price)
        dest.writeString(Category)
    }

    /**
     * Named CREATOR so Android's Parcelable unmarshalling can find it.
     */
    companion object CREATOR : Parcelable.Creator<PojoSelectedItem> {
        override fun createFromParcel(parcel: Parcel): PojoSelectedItem = PojoSelectedItem(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<PojoSelectedItem?> = arrayOfNulls(size)
    }
}
