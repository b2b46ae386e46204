/*
 * Shows ongoing-job records from an OnGoingJobsResponse.Body list as ongoing_myjobs_card rows in a
 * RecyclerView. onCreateViewHolder inflates a card whose views OngoingMyJobsHolder finds once.
 * onBindViewHolder fills the category, name, address and Glide-loaded user image, then passes the
 * status code and fromdate to statusUpdate. statusUpdate chooses the status label, its color, and
 * how the start date and time appear. A row tap starts ProviderJobDetailsActivity with the row's
 * jobId, and the list passed in is read directly for both the count and each row.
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
import com.prilatec.utils.mvvm.response.OnGoingJobsResponse
import com.prilatec.utils.others.CommonMethods

class MyJobsOngoingAdapter(
    var contexts: Context,
    var lists: ArrayList<OnGoingJobsResponse.Body>,
    var myJobsActivitys: MyJobsActivity
) : RecyclerView.Adapter<MyJobsOngoingAdapter.OngoingMyJobsHolder>() {
    /**
     * These lateinit properties are assigned in init from the constructor parameters. init runs
     * before any adapter method can be called, so they are always set before use.
     */
    lateinit var context: Context
    lateinit var list: ArrayList<OnGoingJobsResponse.Body>
    lateinit var myJobsActivity: MyJobsActivity


    init {
        context = contexts
        list = lists
        myJobsActivity = myJobsActivitys
    }




    override fun onBindViewHolder(holder: OngoingMyJobsHolder, position: Int) {
        holder.tv_category.text = list[position].category
        holder.tv_name.text = list[position].userName
        holder.tv_location.text = list[position].userAddress

        // A userImage containing "http" is loaded as is; any other value is appended to the upload
        // path. ic_image_placeholder covers both loading and failure.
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

        // statusUpdate also switches tv_start_time visibility. Calling it on every bind lets a
        // recycled card take on the layout that matches its own row's status.
        statusUpdate(list[position].status, holder, list[position].fromdate)

        // jobId is looked up from list when the row is tapped, using the position captured during
        // this bind.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, ProviderJobDetailsActivity::class.java)
            intent.putExtra("jobId", list[position].jobId)
            context.startActivity(intent)
        }


    }

    /**
     * fromdate must be a numeric string or toLong throws NumberFormatException. Codes "2" and "6"
     * write one combined weekday-and-date line and hide tv_start_time. Code "3" shows the time and
     * the date on separate lines with Start prefixes. A null status or any other code matches no
     * branch.
     */
    private fun statusUpdate(status: String?, holder: OngoingMyJobsHolder, fromdate: String) {
        when (status) {
            "2" -> {
                holder.tv_status.text = context.getString(R.string.accept)
                holder.tv_status.setTextColor(context.resources.getColor(R.color.accept_color))
                holder.tv_time_date.text = CommonMethods
                    .convertTimestampToDate(fromdate.toLong(), "EEE dd MMMM, yyyy")
                // GONE removes the time line from the layout, so the combined date line stands
                // alone without leaving an empty gap.
                holder.tv_start_time.visibility = View.GONE
            }

            "3" -> {
                holder.tv_status.text = context.getString(R.string.ongoing)
                holder.tv_status.setTextColor(context.resources.getColor(R.color.pending_color))
                // VISIBLE is set explicitly because a recycled holder may have been hidden while
                // bound to a "2" or "6" row.
                holder.tv_start_time.visibility = View.VISIBLE
                holder.tv_start_time.text = "Start Time: " + CommonMethods
                    .convertTimestampToDate(fromdate.toLong(), "hh:mm a")
                holder.tv_time_date.text = "Start Date: " + CommonMethods
                    .convertTimestampToDate(fromdate.toLong(), "dd MMMM, yyyy")
            }

            "6" -> {
                holder.tv_status.text = context.getString(R.string.waiting)
                holder.tv_status.setTextColor(context.resources.getColor(R.color.pending_color))
                holder.tv_start_time.visibility = View.GONE
                holder.tv_time_date.text = CommonMethods
                    .convertTimestampToDate(fromdate.toLong(), "EEE dd MMMM, yyyy")
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * attachToRoot is false since RecyclerView attaches the view itself. parent supplies the
     * layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OngoingMyJobsHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.ongoing_myjobs_card, parent, false)
        return OngoingMyJobsHolder(view)
    }

    /**
     * Resolves each card view once per holder, so onBindViewHolder and statusUpdate can write to
     * the fields directly.
     */
    inner class OngoingMyJobsHolder(view: View) : RecyclerView.ViewHolder(view) {

        val iv_post_pic: ImageView = itemView.findViewById(R.id.iv_post_pic)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_status: TextView = itemView.findViewById(R.id.tv_status)
        var tv_category: TextView = itemView.findViewById(R.id.tv_category)
        val tv_time_date: TextView = itemView.findViewById(R.id.tv_time_date)
        val tv_start_time: TextView = itemView.findViewById(R.id.tv_start_time)
        val tv_location: TextView = itemView.findViewById(R.id.tv_location)
    }
}
