/*
 * Binds each completed-job record from a CompleteJobsListResponse.Body list into a
 * history_myjobs_card row of a RecyclerView. onCreateViewHolder inflates the card, and
 * HistoryMyJobsHolder looks up its views once. onBindViewHolder then fills them for one position:
 * it formats the numeric fromdate and todate strings into dates and times, maps the status code to
 * a label and color, and loads the user image with Glide. Tapping a row opens
 * ProviderJobDetailsActivity with that row's jobId.
 */
package com.prilatec.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.prilatec.R
import com.prilatec.activities.MyJobsActivity
import com.prilatec.activities.ProviderJobDetailsActivity
import com.prilatec.utils.mvvm.response.CompleteJobsListResponse
import com.prilatec.utils.others.CommonMethods

class MyJobsHistoryAdapter(
    var contexts: Context,
    var lists: ArrayList<CompleteJobsListResponse.Body>,
    var myJobsActivitys: MyJobsActivity
) : RecyclerView.Adapter<MyJobsHistoryAdapter.HistoryMyJobsHolder>() {
    /**
     * These properties hold the same references as the constructor parameters. getItemCount and
     * onBindViewHolder read list directly, so the rows follow whatever that list contains when
     * RecyclerView asks.
     */
    var context: Context = contexts
    var list: ArrayList<CompleteJobsListResponse.Body> = lists
    var myJobsActivity: MyJobsActivity = myJobsActivitys


    override fun onBindViewHolder(holder: HistoryMyJobsHolder, position: Int) {
        holder.tv_category.text = list[position].category
        holder.tv_name.text = list[position].userName
        holder.tv_location.text = list[position].userAddress
        // fromdate and todate must be numeric strings, because toLong throws NumberFormatException
        // otherwise. fromdate supplies only a time here. The same todate value feeds both the End
        // Date line and the End Time line, using different patterns.
        holder.tv_start.text = "Start Time: " + CommonMethods.convertTimestampToDate(
            list[position].fromdate
                .toLong(),
            "hh:mm a"
        )
        holder.tv_enddate.text = "End Date: " + CommonMethods.convertTimestampToDate(
            list[position].todate
                .toLong(),
            "dd MMMM, yyyy"
        )

        holder.tv_end.text = "End Time: " + CommonMethods.convertTimestampToDate(
            list[position].todate
                .toLong(),
            "hh:mm a"
        )
        holder.tvLunchHours.text=list[position].breakTime

        // Only codes "7" and "4" set the status label. "7" shows the waiting string in the main
        // background color, and "4" shows the job complete string in green.
        if (list[position].status.equals("7")) {
            holder.tv_status.text = context.getString(R.string.waiting)
            holder.tv_status.setTextColor(context.resources.getColor(R.color.main_background_color))
        } else if (list[position].status.equals("4")) {
            holder.tv_status.text = context.getString(R.string.job_complete)
            holder.tv_status.setTextColor(context.resources.getColor(R.color.green))
        }


        // A userImage that contains "http" anywhere is loaded as given. Otherwise it is treated as
        // a file name and appended to the upload path, so "abc.jpg" loads from that path plus
        // "abc.jpg". Both branches show ic_image_placeholder while loading and on error.
        if (list[position].userImage.contains("http")) {
            Glide.with(context)
                .load(list[position].userImage)
                .placeholder(R.drawable.ic_image_placeholder)
                .error(R.drawable.ic_image_placeholder)
                .into(holder.iv_post_pic)
        } else {
            // Relative image names are resolved against the upload server
            Glide.with(context)
                .load("http://203.0.113.10:4777/images/uploads/" + list[position].userImage)
                .placeholder(R.drawable.ic_image_placeholder)
                .error(R.drawable.ic_image_placeholder)
                .into(holder.iv_post_pic)
        }

        // The listener reads jobId from list at click time, using the position captured during
        // this bind.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, ProviderJobDetailsActivity::class.java)
            intent.putExtra("jobId", list[position].jobId)

            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * attachToRoot is false because RecyclerView attaches the view itself. parent is still passed
     * so the card's layout params are applied.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryMyJobsHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.history_myjobs_card, parent, false)
        return HistoryMyJobsHolder(view)
    }

    /**
     * Finds every card view once per holder, so binding does not repeat findViewById.
     */
    inner class HistoryMyJobsHolder(view: View) : RecyclerView.ViewHolder(view) {

        var tv_category = itemView.findViewById<TextView>(R.id.tv_category)
        var tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        var tv_location = itemView.findViewById<TextView>(R.id.tv_location)
        var tv_start = itemView.findViewById<TextView>(R.id.tv_start)
        var tv_enddate = itemView.findViewById<TextView>(R.id.tv_enddate)
        var tv_end = itemView.findViewById<TextView>(R.id.tv_end)
        val iv_post_pic: ImageView = itemView.findViewById(R.id.iv_post_pic)
        val tv_status: TextView = itemView.findViewById(R.id.tv_status)
        val tvLunchHours: TextView = itemView.findViewById(R.id.tvLunchHours)


    }
}
