/*
 * Shows the ongoing jobs as a list, one card per entry, and sends taps on a card back to other
 * screens. The adapter reads the list held by the activity. Each bind fills in the provider's
 * name, address, start date and start time, and loads the provider's picture with Glide. Tapping a
 * card opens UserJobDetailsActivity with the job's id under "jobId". The cancel button passes the
 * card's position and job id to the activity's jobCancelAlert.
 */
package com.prilatec.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.prilatec.R
import com.prilatec.activities.RequestHistoryActivity
import com.prilatec.activities.UserJobDetailsActivity
import com.prilatec.utils.mvvm.response.OnGoingJobResponse
import com.prilatec.utils.others.CommonMethods

class RequestHistoryOngoingAdapter(
    val contexts: Context, var lists: ArrayList<OnGoingJobResponse.Body>,
    var historyActivitys: RequestHistoryActivity
) : RecyclerView.Adapter<RequestHistoryOngoingAdapter.OngoingHistoryHolder>() {

    lateinit var context: Context
    lateinit var list: ArrayList<OnGoingJobResponse.Body>
    lateinit var historyActivity:RequestHistoryActivity

    /**
     * Copies the constructor values into the fields the rest of the adapter reads. The list is the
     * same object the caller passed, not a copy.
     */
    init {
        context = contexts
        list = lists
        historyActivity = historyActivitys
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OngoingHistoryHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.ongoing_history_card, parent, false)
        return OngoingHistoryHolder(view)
    }

    override fun onBindViewHolder(holder: OngoingHistoryHolder, position: Int) {
        holder.itemView.setOnClickListener {
            context.startActivity(
                Intent(
                    context,
                    UserJobDetailsActivity::class.java
                ).putExtra("jobId",list[position].jobId)
            )
        }
        holder.tv_name.text= list[position].providername
        holder.tv_userlocation.text= list[position].providerAddress
        // fromdate is a string parsed with toLong, so a non-numeric value throws here. The date
        // line and the time line both come from this one value, formatted with different patterns.
        holder.tv_start_date.text= "Start Date: ${CommonMethods.convertTimestampToDate(list[position].fromdate.toLong(),"dd MMMM,yyyy")}"
        holder.tv_start_time.text= "Start Time: ${CommonMethods.convertTimestampToDate(list[position].fromdate.toLong(),"hh:mm a")}"

        // A value with "http" anywhere in it, including "https", is loaded as given. Any other
        // value is treated as a file name and appended to the base address below. The same
        // placeholder is shown while loading and on failure.
        if (list[position].providerimage.contains("http")){
            Glide.with(context)
                .load(list[position].providerimage)
                .placeholder(R.drawable.ic_image_placeholder)
                .error(R.drawable.ic_image_placeholder)
                .into(holder.iv_post_pic)
        }else{
            // relative image names are served from the upload folder of the server
            Glide.with(context)
                .load("http://203.0.113.10:4777/images/uploads/${list[position].providerimage}")
                .placeholder(R.drawable.ic_image_placeholder)
                .error(R.drawable.ic_image_placeholder)
                .into(holder.iv_post_pic)
        }

        holder.btn_cancel.setOnClickListener {
            // The position is captured when the card is bound, so jobCancelAlert receives the
            // index the card had at that bind.
            historyActivity.jobCancelAlert(position,list[position].jobId)
        }



    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Each view is looked up once per inflated card and reused on every later bind. A cast throws
     * if the layout lacks an id or holds a different view type.
     */
    inner class OngoingHistoryHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tv_userlocation = itemView.findViewById(com.app.workforce7.R.id.tv_userlocation) as TextView
        val tv_name = itemView.findViewById(com.app.workforce7.R.id.tv_name) as TextView
        val tv_start_date = itemView.findViewById(com.app.workforce7.R.id.tv_start_date) as TextView
        val tv_start_time = itemView.findViewById(com.app.workforce7.R.id.tv_start_time) as TextView
        val iv_post_pic = itemView.findViewById(com.app.workforce7.R.id.iv_post_pic) as ImageView
        val btn_cancel = itemView.findViewById(com.app.workforce7.R.id.btn_cancel) as Button


    }


}
