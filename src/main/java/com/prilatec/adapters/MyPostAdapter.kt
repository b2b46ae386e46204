/*
 * Shows a list of MyPostResponse.Body items as row_my_post rows in a RecyclerView. The constructor
 * values are copied into lateinit fields in init, so those fields are set before any RecyclerView
 * callback reads them. onCreateViewHolder inflates a row, and the holder looks up its TextViews
 * once. onBindViewHolder fills those views from the item at the given position, and getItemCount
 * reports the list size.
 */
package com.prilatec.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prilatec.R
import com.prilatec.activities.MyPostActivity
import com.prilatec.utils.mvvm.response.MyPostResponse
import com.prilatec.utils.others.CommonMethods

class MyPostAdapter(
    val contexts: Context, var lists: ArrayList<MyPostResponse.Body>,
    var historyActivitys: MyPostActivity
) : RecyclerView.Adapter<MyPostAdapter.OngoingHistoryHolder>() {

    lateinit var context: Context
    lateinit var historyActivity: MyPostActivity
    lateinit var list: ArrayList<MyPostResponse.Body>

    init {
        this.context = contexts
        this.list = lists
        this.historyActivity = historyActivitys

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OngoingHistoryHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_my_post, parent, false)
        return OngoingHistoryHolder(view)
    }

    override fun onBindViewHolder(holder: OngoingHistoryHolder, position: Int) {
        holder.tv_name.text=list[position].category
        holder.tv_userlocation.text=list[position].address
        // fromdate goes through toLong before CommonMethods formats it with the pattern "dd
        // MMMM,yyyy". That pattern gives the day, the full month name and the year, with a comma
        // and no space before the year.
        holder.tv_start_date.text=CommonMethods.convertTimestampToDate(list[position].fromdate.toLong(), "dd MMMM,yyyy")

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The holder resolves its views once, when it is created, so binding does not search the view
     * tree again; each `as TextView` cast throws if its id is absent from the inflated row.
     */
    inner class OngoingHistoryHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tv_userlocation = itemView.findViewById<View>(com.app.workforce7.R.id.tv_userlocation) as TextView
        val tv_name = itemView.findViewById<View>(com.app.workforce7.R.id.tv_name) as TextView
        val tv_start_date = itemView.findViewById<View>(com.app.workforce7.R.id.tv_start_date) as TextView
        val tv_status_value = itemView.findViewById<View>(R.id.tv_status_value) as TextView


    }

}
