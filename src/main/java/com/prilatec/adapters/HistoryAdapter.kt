/*
 * Fills a history card for each finished job record, reading every field fresh from dataList at
 * the bound position and wiring clicks that start other activities. RecyclerView calls
 * onCreateViewHolder to inflate the card and onBindViewHolder to fill it, and getItemCount sizes
 * the list from the same dataList. The adapter-wide isOpen flag is shared by all rows, so while it
 * stays true, taps on any row start nothing.
 */
package com.prilatec.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.prilatec.R
import com.prilatec.activities.ChatsdkAcitivity
import com.prilatec.activities.HistoryDetailsActivity
import com.prilatec.models.RequestsData
import com.prilatec.utils.custom.AvenirSemiBoldTextView

import de.hdodenhof.circleimageview.CircleImageView

/**
 * status is not used for display; it goes unchanged to the details screen as an extra.
 */
class HistoryAdapter(
    var context: Context,
    var dataList: List<RequestsData>,
    var status: String
) : RecyclerView.Adapter<HistoryAdapter.MyRequestsHolder>() {
    // Prevents the details screen from being opened more than once
    var isOpen = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyRequestsHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.history_myjobs_card, parent, false)
        return MyRequestsHolder(view)
    }

    override fun onBindViewHolder(holder: MyRequestsHolder, position: Int) {
        // Category and display id share one view, joined by a bare comma: category "Cleaning" and
        // id_display "R12" show "Cleaning,R12".
        holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tv_category).text = dataList[position].category + "," + dataList[position].id_display
        Glide.with(context).load(dataList[position].requester_picture).into(holder.itemView.findViewById<CircleImageView>(R.id.iv_post_pic))
        holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tv_name).text = dataList[position].request_title
        holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tv_location).text = dataList[position].request_full_address
        holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tvStartDateandTime).text = dataList[position].log_start_date_display
        holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tvEndDateandTime).text = dataList[position].log_finish_date_display
        holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tvClockIn).text = dataList[position].clock_in
        holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tvClockOut).text = dataList[position].clock_out
        holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tvWorkingHours).text = dataList[position].log_hours_display
        holder.itemView.findViewById<ImageView>(R.id.tvNavigation).visibility = View.GONE
        // Both adapters inflate the same card layout, so the hint labels are set here to name the
        // start and end dates.
        holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tvHintStartDateandTime).text = "Start Date:"
        holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tvHintEndTimeandDate).text = "End Date:"
        holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tvLunchHours).text = dataList[position].break_time
        // Each click handler reads dataList at the position captured when the row was bound. This
        // one hands the display id to the chat screen under the key id_display.
        holder.itemView.findViewById<ImageView>(R.id.copy).setOnClickListener {
            val idDisplay: String = dataList[position].id_display
            val i = Intent(context, ChatsdkAcitivity::class.java)
            i.putExtra("id_display", idDisplay)
            context.startActivity(i);
        }
        holder.itemView.findViewById<ImageView>(R.id.tvNavigation).setOnClickListener {
            // Builds a map search whose query is the raw request_location string.
            val gmmIntentUri = Uri.parse(
                    "https://www.google.com/maps/search/?api=1&query=" + dataList[position].request_location
            )
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            context.startActivity(mapIntent)
        }
        // The location row shows only when request_location is non-null and non-empty, so a blank
        // value leaves no empty row.
        if(dataList[position].request_location!=null && dataList[position].request_location!=""){

            holder.itemView.findViewById<ConstraintLayout>(R.id.rl_loc).visibility=View.VISIBLE
        }
        else{
            holder.itemView.findViewById<ConstraintLayout>(R.id.rl_loc).visibility=View.GONE
            Log.d("hello","Visible")
        }

        holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tv_status).text =
            dataList[position].worklog_status_name

        holder.itemView.setOnClickListener {
            if (!isOpen) {
                isOpen = true
                val intent = Intent(context, HistoryDetailsActivity::class.java)
                // The whole record travels as an extra, which compiles only because RequestsData
                // is Parcelable or Serializable.
                intent.putExtra("RequestData", dataList!![position])
                intent.putExtra("status", status)
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList!!.size
    }

    /**
     * The holder caches no views, so each bind looks up every child again with findViewById.
     */
    inner class MyRequestsHolder(view: View) : RecyclerView.ViewHolder(view)
}
