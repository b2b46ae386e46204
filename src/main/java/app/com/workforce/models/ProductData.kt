/*
 * Carries a product with its author and price variations, and flattens it into an Android Parcel
 * and back. writeToParcel and the nested Creator must handle the same values in the same order,
 * and CREATOR exposes that Creator to the platform.
 */
package app.com.workforce.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class ProductData(
    val field_address: String,
    val field_category_id: String,
    val field_category_name: String,
    val field_description: String,
    val field_product_image_id: String,
    val field_product_image_image: String,
    val product_id: String,
    val product_name: String,
    val author: Author,
    val variations: List<ProductVariation>
) : Parcelable {
    /**
     * Zero means no special objects such as file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(field_address)
        parcel.writeString(field_category_id)
        parcel.writeString(field_category_name)
        parcel.writeString(field_description)
        parcel.writeString(field_product_image_id)
        parcel.writeString(field_product_image_image)
        parcel.writeString(product_id)
        parcel.writeString(product_name)
        // Author writes itself inline with no length or type marker, so the reader must rebuild it
        // at exactly this point in the stream.
        author.writeToParcel(parcel, flags)
        // The count comes first so the reader knows how many variations follow; an empty list
        // writes just 0 and reads back as an empty list.
        parcel.writeInt(variations.size)
        variations.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    class Creator : Parcelable.Creator<ProductData> {
        override fun createFromParcel(parcel: Parcel): ProductData {
            // Reads mirror writeToParcel field for field; each readString result must be non-null
            // or the !! throws.
            return ProductData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcelableCreator<Author>().createFromParcel(parcel),
                arrayListOf<ProductVariation>().apply {
                    (0 until parcel.readInt()).forEach { _ ->
                        add(ProductVariation.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<ProductData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductData> = Creator()
    }
}
