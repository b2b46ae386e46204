package com.prilatec.adapters

import android.app.Activity
import android.app.TimePickerDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prilatec.R
import com.prilatec.interfaces.onWorklogListener
import com.prilatec.models.Data
import com.prilatec.utils.custom.AvenirRegularTextView
import com.prilatec.utils.custom.AvenirSemiBoldTextView

/**
 * The worklogs of a transmission job to approve: each row's start and end time ("yyyy-MM-dd,HH:mm:ss")
 * can be changed with a time picker. Every change is reported through onWorklogsList, and onTime
 * tells whether any row now ends before it starts.
 */
class ApprovalUserAdapter(
    var context: Activity,
    var dataList: List<Data>,
    var status: String,
    var jobType: String,
    var listener: onWorklogListener
) : RecyclerView.Adapter<ApprovalUserAdapter.ApprovalHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApprovalHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_approval_user, parent, false)
        return ApprovalHolder(view)
    }

    override fun onBindViewHolder(holder: ApprovalHolder, position: Int) {
        val data = dataList[position]
        holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tvName).text = data.worklog_assigned
        val start = holder.itemView.findViewById<AvenirRegularTextView>(R.id.tvStartTime)
        val end = holder.itemView.findViewById<AvenirRegularTextView>(R.id.tvEndTime)
        // The comma is replaced only for display; the data keeps the comma form that pickTime
        // splits.
        start.text = data.starttime_formatted.replace(",", " ")
        end.text = data.endtime_formatted.replace(",", " ")
        start.setOnClickListener {
            pickTime(data.starttime_formatted) {
                data.starttime_formatted = it
                // These flags mark which side the user changed.
                data.isStartUpdated = true
            }
        }
        end.setOnClickListener {
            pickTime(data.endtime_formatted) {
                data.endtime_formatted = it
                data.isEndUpdated = true
            }
        }
    }

    private fun pickTime(time: String, set: (String) -> Unit) {
        // The time must be "date,HH:mm…", or the index throws. For example, "yyyy-MM-dd,14:05:30"
        // opens the picker at 14:05.
        val parts = time.split(",")
        val hm = parts[1].split(":")
        TimePickerDialog(context, { _, hour, minute ->
            set(parts[0] + "," + String.format("%02d:%02d:00", hour, minute))
            // The whole list is redrawn so that the edited row shows its new time.
            notifyDataSetChanged()
            listener.onWorklogsList(dataList)
            // Plain string comparison works because the format is fixed-width and zero-padded. An
            // end equal to its start also counts as ending before it.
            listener.onTime(dataList.any { it.endtime_formatted <= it.starttime_formatted })
        }, hm[0].toInt(), hm[1].toInt(), true).show()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    class ApprovalHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
