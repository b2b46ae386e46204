/*
 * Renders completed job-history rows from CompleteJobListResponse.Body items. Each holder caches
 * its views once, and onBindViewHolder fills the provider name, address, image, status label and
 * start/end date and time. A row tap opens UserJobDetailsActivity for that job. The list passed in
 * is kept by reference, so a caller's later changes appear only after the adapter is notified.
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
import com.prilatec.activities.RequestHistoryActivity
import com.prilatec.activities.UserJobDetailsActivity
import com.prilatec.utils.mvvm.response.CompleteJobListResponse
import com.prilatec.utils.others.CommonMethods
import java.util.ArrayList

class RequestHistoryCompletedAdapter(
    var contexts: Context,
    var lists: ArrayList<CompleteJobListResponse.Body>,
    var historyActivitys: RequestHistoryActivity
) :
    RecyclerView.Adapter<RequestHistoryCompletedAdapter.CompletedHistoryHolder>() {

    var context = contexts
    var list = lists
    var historyActivity = historyActivitys

    override fun onBindViewHolder(holder: CompletedHistoryHolder, position: Int) {
        holder.tv_name.text = list[position].providername
        holder.tv_location.text = list[position].providerAddress

        val providerimage = list[position].providerimage

        // A providerimage containing "http" anywhere is loaded as a full URL. Anything else, e.g.
        // "a.png", is treated as a bare file name and appended to the upload base path. The
        // placeholder is shown while loading and also when the load fails.
        if (providerimage.contains("http")) {
            Glide.with(context)
                .load(list[position].providerimage)
                .placeholder(R.drawable.ic_image_placeholder)
                .error(R.drawable.ic_image_placeholder)
                .into(holder.iv_post_pic);

        } else {
            Glide.with(context)
                .load("http://203.0.113.10:4777/images/uploads/" + list[position].providerimage)
                .placeholder(R.drawable.ic_image_placeholder)
                .error(R.drawable.ic_image_placeholder)
                .into(holder.iv_post_pic);
        }


        // Only status "7" (waiting) and "4" (complete) set the label. Any other status leaves the
        // text and colour that the recycled holder last showed.
        if (list[position].status.equals("7")) {
            holder.tv_status_value.setText(context.getString(R.string.waiting));
            holder.tv_status_value.setTextColor(context.resources.getColor(R.color.main_background_color))
        } else if (list[position].status.equals("4")) {
            holder.tv_status_value.setText(context.getString(R.string.job_complete));
            holder.tv_status_value.setTextColor(context.resources.getColor(R.color.green))
        }
        // fromdate and todate must hold numeric strings, because toLong throws
        // NumberFormatException otherwise. Each timestamp is formatted twice, once as a
        // day-month-year date and once as a 12-hour time.
        holder.tv_time_date.text =
            "Start Date: " + CommonMethods.convertTimestampToDate(list[position].fromdate.toLong(), "dd MMMM, yyyy")
        holder.tv_start.text =
            "Start Time: " + CommonMethods.convertTimestampToDate(list[position].fromdate.toLong(), "hh:mm a")

        holder.tv_time_date2.text =
            "End Date: " + CommonMethods.convertTimestampToDate(list[position].todate.toLong(), "dd MMMM, yyyy")
        holder.tv_end.text =
            "End Time: " + CommonMethods.convertTimestampToDate(list[position].todate.toLong(), "hh:mm a")


        holder.itemView.setOnClickListener {

            // Starts UserJobDetailsActivity with this row's job id under the extra key "jobId".
            val intent = Intent(context, UserJobDetailsActivity::class.java)
            intent.putExtra("jobId", list[position].jobId)
            context.startActivity(intent)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompletedHistoryHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.completed_history_card, parent, false)
        return CompletedHistoryHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size;
    }

    inner class CompletedHistoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Some views are looked up through com.app.workforce7.R and others through
         * com.prilatec.R, so both classes must contain these ids.
         */
        var iv_post_pic = itemView.findViewById<ImageView>(com.app.workforce7.R.id.iv_post_pic)
        /**
         * Views are found once per holder, so binding only sets their content.
         */
        var tv_name = itemView.findViewById<TextView>(com.app.workforce7.R.id.tv_name)
        var tv_time_date = itemView.findViewById<TextView>(com.app.workforce7.R.id.tv_time_date);
        var tv_start = itemView.findViewById<TextView>(R.id.tv_start);

        var tv_time_date2 = itemView.findViewById<TextView>(R.id.tv_time_date2);
        var tv_end = itemView.findViewById<TextView>(R.id.tv_end);
        var tv_status_value = itemView.findViewById<TextView>(R.id.tv_status_value);
        var tv_location = itemView.findViewById<TextView>(com.app.workforce7.R.id.tv_location);
    }
}
