/*
 * Shows a fixed set of four favourite cards with no backing data. Each card's heart icon toggles a
 * like state kept per position in isLike. The holder attaches the heart's click handler when the
 * card is bound, and the handler flips both the icon and the stored flag.
 */
package com.prilatec.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.prilatec.R
import com.prilatec.activities.MyFavouriteListActivity

class MyFavouriteAdapter(val context: Context?, internal var favouriteListActivity: MyFavouriteListActivity) : RecyclerView.Adapter<MyFavouriteAdapter.MyFavouriteHolder>() {

    /**
     * One flag per row, so tapping the heart on a row toggles only that row's state.
     */
    val isLike = Array(itemCount) { "1" }


    override fun onBindViewHolder(holder: MyFavouriteHolder, position: Int) {

        holder.bindItems(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyFavouriteHolder {

        val view =
            LayoutInflater.from(context).inflate(R.layout.my_favourites_card, parent, false)

        return MyFavouriteHolder(view)
    }

    /**
     * The count is fixed at four, which also sizes isLike, since that array is built when the
     * adapter is constructed.
     */
    override fun getItemCount(): Int {
        return 4
    }


    inner class MyFavouriteHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            itemView.setOnClickListener {

            }
        }

        /**
         * A flag of "1" means liked, so the first tap switches to the unselected heart and stores
         * "0", and the next tap reverses it.
         */
        fun bindItems(position: Int) {

            val ivFav: ImageView = itemView.findViewById<ImageView>(R.id.iv_fav)
            ivFav.setOnClickListener {
                if (isLike[position].equals("1")) {
                    ivFav.setImageResource(R.mipmap.heart_unselected)
                    isLike[position] = "0"
                } else {
                    ivFav.setImageResource(R.mipmap.heart)
                    isLike[position] = "1"
                }
            }
        }


    }


}
