/*
 * Renders RequestsData items as my_requests_card rows for MainActivity and routes each row's
 * controls either to an activity launch or to the OnReuqestListener. The holder keeps no view
 * references, so every bind looks its views up with findViewById on itemView. Visibility is set in
 * both branches of each condition because recycled rows keep whatever state the previous item
 * left. The track, copy and request controls start TrackActivity, ChatsdkAcitivity or
 * ProviderJobDetailsActivity, passing the item or its id_display as an extra; accept and cancel
 * pass id, workorderid and worklogid to the listener.
 */
package com.prilatec.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.prilatec.R
import com.prilatec.activities.ChatsdkAcitivity
import com.prilatec.activities.MainActivity
import com.prilatec.activities.ProviderJobDetailsActivity
import com.prilatec.activities.TrackActivity
import com.prilatec.interface_.OnReuqestListener
import com.prilatec.models.RequestsData
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirRegularTextView
import com.prilatec.utils.custom.AvenirSemiBoldTextView

import de.hdodenhof.circleimageview.CircleImageView

/**
 * The context is typed as MainActivity, so startActivity runs on an activity and the intents need
 * no new-task flag.
 */
class MyRequestsAdapter(var context: MainActivity, var dataList: List<RequestsData>, var listener:OnReuqestListener) :
    RecyclerView.Adapter<MyRequestsAdapter.MyRequestsHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyRequestsHolder =
        MyRequestsHolder(
            LayoutInflater.from(context).inflate(
                R.layout.my_requests_card,
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: MyRequestsHolder, position: Int) {


        // Category and id_display are joined with a comma and no space, e.g. category "Plumbing"
        // with id_display "J12" gives "Plumbing,J12".
        holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tv_category).text=(dataList[position].category+","+dataList[position].id_display).toString()


        // The match is exact and case-sensitive, so "delivery" falls to the else branch. For
        // Delivery jobs the location is INVISIBLE and still takes up its space; for other jobs the
        // track icon is GONE and takes up none.
        if (dataList[position].job_type == "Delivery")
        {
            holder.itemView.findViewById<ImageView>(R.id.tvTrack).visibility =View.VISIBLE
            holder.itemView.findViewById<AvenirRegularTextView>(R.id.tv_location).visibility =View.INVISIBLE
        }
        else{
            holder.itemView.findViewById<ImageView>(R.id.tvTrack).visibility =View.GONE
            holder.itemView.findViewById<AvenirRegularTextView>(R.id.tv_location).visibility =View.VISIBLE
        }




        // The whole RequestsData item goes into the intent under "JobData", which compiles only
        // because the type is Serializable or Parcelable.
        holder.itemView.findViewById<ImageView>(R.id.tvTrack).setOnClickListener{
            val intent = Intent(context, TrackActivity::class.java)
            intent.putExtra("JobData",dataList[position])
            context.startActivity(intent)

        }

        // The chat screen receives only id_display, under the key "id_display", and no other field
        // of the item.
        holder.itemView.findViewById<ImageView>(R.id.tvCopy).setOnClickListener{
            val id_display=dataList?.get(position)?.id_display
            val intent = Intent(context, ChatsdkAcitivity::class.java)
            intent.putExtra("id_display",id_display)
            context?.let {
                it.startActivity(intent)
            }

        }

        // assigned_date is shown exactly as received, with no date formatting.
        holder.itemView.findViewById<AvenirRegularTextView>(R.id.tv_time_date).text =
            dataList[position].assigned_date
        // Glide ties the request to MainActivity's lifecycle.
        Glide.with(context).load(dataList[position].requester_picture)
            .into(holder.itemView.findViewById<CircleImageView>(R.id.iv_post_pic))
        holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tv_name).text =
            dataList[position].request_title
        // The name view is hidden when request_title is null or empty, so an untitled request
        // leaves no blank line; the text is still assigned just before this check.
        if(dataList[position].request_title!=null&&dataList[position].request_title!=""){
            holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tv_name).visibility =View.VISIBLE
        }else{
            holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tv_name).visibility =View.GONE
        }
        holder.itemView.findViewById<AvenirRegularTextView>(R.id.tv_location).text =
            dataList[position].request_location
        // The details screen reads this item under "RequestData", while the tracking screen uses
        // "JobData"; the receiving activities must use these exact keys.
        holder.itemView.findViewById<AvenirRegularButton>(R.id.btn_request_my_reuests)
            .setOnClickListener {

                val intent = Intent(context, ProviderJobDetailsActivity::class.java)
                intent.putExtra("RequestData", dataList[position])
                context.startActivity(intent)
            }

        // Accept and cancel leave dataList unchanged here; any removal or refresh happens outside
        // the adapter.
        holder.itemView.findViewById<AvenirRegularButton>(R.id.btn_accept_my_reuests)
            .setOnClickListener {

                listener.onAcceptRequest(dataList[position].id, dataList[position].workorderid,dataList[position].worklogid)

            }

        holder.itemView.findViewById<AvenirRegularButton>(R.id.btn_cancel_my_reuests)
            .setOnClickListener {

                listener.onRejectRequest(dataList[position].id, dataList[position].workorderid,dataList[position].worklogid)

            }

    }

    /**
     * The count follows dataList, so after dataList is replaced the RecyclerView sees the new size
     * only after a notify call.
     */
    override fun getItemCount(): Int = dataList.size

    inner class MyRequestsHolder(view: View) : RecyclerView.ViewHolder(view)

}
