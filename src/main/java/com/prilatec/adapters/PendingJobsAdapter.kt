/*
 * Shows pending jobs as RecyclerView rows from the history_myjobs_pending layout. updateData
 * replaces the adapter-owned list in place and refreshes every row. onBindViewHolder copies one
 * PendingData's status, category, requester, location, picture and formatted times into the row.
 * The complete-job button hands the bound item to the OnPendingJobClick callback.
 */
package com.prilatec.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prilatec.R
import com.prilatec.interface_.OnPendingJobClick
import com.prilatec.models.PendingData
import kotlinx.android.synthetic.main.history_myjobs_pending.view.*
import java.util.ArrayList

class PendingJobsAdapter(
    var context: Context,
    var onPendingJobClick: OnPendingJobClick
) :
    RecyclerView.Adapter<PendingJobsAdapter.MyRequestsHolder>() {
    var pendingJobList: MutableList<PendingData> = ArrayList()
    var isOpen = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyRequestsHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.history_myjobs_pending, parent, false)
        return MyRequestsHolder(view)

    }

    override fun onBindViewHolder(holder: MyRequestsHolder, position: Int) {
        holder.itemView.tv_status1.text = pendingJobList[position].worklog_status_name
        // Only a transmission_job equal to the string "1" gets a red divider. Every other value,
        // including null, gets the default colour. The else branch matters because holders are
        // recycled and would otherwise keep an earlier row's red.
        if (pendingJobList[position].transmission_job == "1") {
            holder.itemView.view_line1.setBackgroundColor(ContextCompat.getColor(context, R.color.red))
        } else {
            holder.itemView.view_line1.setBackgroundColor(ContextCompat.getColor(context, R.color.view_line_home))
        }

        // Joins category and display id with a comma, e.g. "Plumbing" and "42" give "Plumbing,42".
        holder.itemView.tv_category.text =
            pendingJobList[position].category + "," + pendingJobList[position].id_display

        holder.itemView.btnCompleteJob.setOnClickListener {
            onPendingJobClick.nClick(pendingJobList[position])
        }
        Glide.with(context).load(pendingJobList[position].requester_picture)
            .into(holder.itemView.iv_post_pic)
        holder.itemView.tv_name.text = pendingJobList[position].requester
        holder.itemView.tv_location.text = pendingJobList[position].request_location
        holder.itemView.tvHintStartDateandTime.text = pendingJobList[position].starttime_formatted
        holder.itemView.tvHintEndTimeandDate.text = pendingJobList[position].endtime_formatted



    }

    override fun getItemCount(): Int {
        return pendingJobList.size
    }

    /**
     * Clears first and then copies, so passing pendingJobList itself would leave the list empty.
     * notifyDataSetChanged rebinds all rows, since no finer change is known.
     */
    fun updateData(list: List<PendingData>) {
        this.pendingJobList.clear()
        this.pendingJobList.addAll(list)
        notifyDataSetChanged()
    }


    inner class MyRequestsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
