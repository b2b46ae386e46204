/*
 * Fills a RecyclerView with rating_reviews_card rows, one holder per row. The row count comes from
 * getItemCount rather than from any data list, and no data is handed to the adapter.
 */
package com.prilatec.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prilatec.R

class RatingandReviewsAdapter(

    val context: Context?
) :
    RecyclerView.Adapter<RatingandReviewsAdapter.RatingReviewsHolder>() {
    override fun onBindViewHolder(holder: RatingReviewsHolder, position: Int) {
        holder.bindItems(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RatingReviewsHolder {
         var itemView =
            LayoutInflater.from(context).inflate(R.layout.rating_reviews_card, parent, false)
        return RatingReviewsHolder(itemView)
    }

    override fun getItemCount(): Int {
        // The count is a fixed number, so exactly five cards are shown.
        return 5
    }

    inner class RatingReviewsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {

            }
        }

        fun bindItems(position: Int) {

        }


    }
}
