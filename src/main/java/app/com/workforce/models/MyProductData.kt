/*
 * Carries one product's text fields, comment count, author and variations, and flattens them into
 * a Parcel by hand. writeToParcel writes the eight strings, the comment count, the author, then
 * the variation count followed by each variation. The nested Creator reads them back in exactly
 * that order, so a change to one side must be matched on the other. CREATOR hands that Creator to
 * Android when a MyProductData is rebuilt from a Parcel.
 */
package app.com.workforce.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class MyProductData (
    val field_address : String,
    val field_category_id : String,
    val field_category_name : String,
    val field_description : String,
    val field_product_image_id : String,
    val field_product_image_image : String,
    val product_id : String,
    val product_name : String,
    val comment_count : Int,
    val author: Author,
    val variations: List<Variation>
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(field_address)
        parcel.writeString(field_category_id)
        parcel.writeString(field_category_name)
        parcel.writeString(field_description)
        parcel.writeString(field_product_image_id)
        parcel.writeString(field_product_image_image)
        parcel.writeString(product_id)
        parcel.writeString(product_name)
        parcel.writeInt(comment_count)
        // The author is written inline with no marker, so the reader must rebuild it at this same
        // position, right after the comment count.
        author.writeToParcel(parcel, flags)
        // The size goes first so the reader knows how many variation entries follow; two
        // variations write 2, then two entries.
        parcel.writeInt(variations.size)
        for (v in variations) {
            v.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<MyProductData> {
        override fun createFromParcel(parcel: Parcel): MyProductData {
            val field_address = parcel.readString()
            val field_category_id = parcel.readString()
            val field_category_name = parcel.readString()
            val field_description = parcel.readString()
            val field_product_image_id = parcel.readString()
            val field_product_image_image = parcel.readString()
            val product_id = parcel.readString()
            val product_name = parcel.readString()
            val comment_count = parcel.readInt()
            // parcelableCreator looks up Author's own CREATOR, which consumes the bytes Author
            // wrote for itself.
            val author = parcelableCreator<Author>().createFromParcel(parcel)
            val size = parcel.readInt()
            val variations = ArrayList<Variation>(size)
            for (i in 0 until size) {
                val v = Variation.CREATOR.createFromParcel(parcel)
                variations.add(v)
            }
            // Each !! turns a null string read from the parcel into a NullPointerException instead
            // of a null field.
            return MyProductData(field_address!!,field_category_id!!,field_category_name!!,field_description!!,field_product_image_id!!,field_product_image_image!!,product_id!!,product_name!!,comment_count,author,variations)
        }

        override fun newArray(size: Int): Array<MyProductData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MyProductData> = MyProductData.Creator()
    }

}
