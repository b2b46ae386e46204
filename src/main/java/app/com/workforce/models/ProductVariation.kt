/*
 * Holds one priced variation of a product and writes its three strings to a Parcel, which Creator
 * reads back in the same order.
 */
package app.com.workforce.models

import android.os.Parcel
import android.os.Parcelable

data class ProductVariation(val currency: String, val price: String, val variation_id: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(currency)
        parcel.writeString(price)
        parcel.writeString(variation_id)
    }

    class Creator : Parcelable.Creator<ProductVariation> {
        override fun createFromParcel(parcel: Parcel): ProductVariation {
            // Reads currency, price and variation id in write order; a null string makes !! throw.
            return ProductVariation(parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ProductVariation?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * As a static field it is reachable as ProductVariation.CREATOR, which ProductData uses
         * for each variation.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ProductVariation> = Creator()
    }
}
