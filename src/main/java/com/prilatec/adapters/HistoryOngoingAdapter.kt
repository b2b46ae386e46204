/*
 * Fills the shared job card for jobs still in progress, showing only the assigned date and hiding
 * the end, clock-in, clock-out, working-hours and lunch sections. Delivery jobs get a track button
 * and turn-by-turn navigation to a point that getLocationFromAddress geocodes from an address.
 * Other jobs open a map search on request_location. A card click casts the hosting Activity to
 * onClickAdapter, calls its onClick and then opens the details screen, guarded by the adapter-wide
 * isOpen flag that all rows share.
 */
package com.prilatec.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLng
import com.prilatec.R
import com.prilatec.activities.ChatsdkAcitivity
import com.prilatec.activities.HistoryDetailsActivity
import com.prilatec.activities.TrackActivity
import com.prilatec.activities.onClickAdapter
import com.prilatec.models.RequestsData
import com.prilatec.utils.custom.AvenirSemiBoldTextView

import de.hdodenhof.circleimageview.CircleImageView

import java.io.IOException

/**
 * The context is typed as an Activity, and the card click also requires it to implement
 * onClickAdapter, or the cast throws ClassCastException.
 */
class HistoryOngoingAdapter(
    var context: Activity, var dataList: List<RequestsData>,
    var status: String
) : RecyclerView.Adapter<HistoryOngoingAdapter.MyRequestsHolder>() {
    // Prevents the details screen from being opened more than once
    var isOpen = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyRequestsHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.history_myjobs_card, parent, false)
        return MyRequestsHolder(view)
    }

    override fun onBindViewHolder(holder: MyRequestsHolder, position: Int) {
        holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tv_category).text = dataList[position].category + "," + dataList[position].id_display
        Glide.with(context).load(dataList[position].requester_picture).into(holder.itemView.findViewById<CircleImageView>(R.id.iv_post_pic))
        holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tv_name).text = dataList[position].request_title
        holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tv_location).text = dataList[position].request_full_address
        // Only assigned_date is shown. The five sections below are set to GONE, so they take no
        // space in the card.
        holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tvStartDateandTime).text = dataList[position].assigned_date
        holder.itemView.findViewById<ConstraintLayout>(R.id.clEndTimeandDate).visibility = View.GONE
        holder.itemView.findViewById<ConstraintLayout>(R.id.clClockIn).visibility = View.GONE
        holder.itemView.findViewById<ConstraintLayout>(R.id.clClockOut).visibility = View.GONE
        holder.itemView.findViewById<ConstraintLayout>(R.id.clWorkingHours).visibility = View.GONE
        holder.itemView.findViewById<ConstraintLayout>(R.id.clLunchHours).visibility = View.GONE
        // Opens chat for this job, keyed by id_display read at the position captured when the row
        // was bound.
        holder.itemView.findViewById<ImageView>(R.id.copy).setOnClickListener {
            val idDisplay: String = dataList[position].id_display
            val i = Intent(context, ChatsdkAcitivity::class.java)
            i.putExtra("id_display", idDisplay)
            context?.startActivity(i);
        }

        // The track button appears only when job_type is exactly "Delivery". Kotlin == compares
        // the strings exactly, and a null job_type hides the button.
        if (dataList[position].job_type == "Delivery") {
            holder.itemView.findViewById<ImageView>(R.id.tvTrack).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.tvTrack).visibility = View.GONE
        }
        holder.itemView.findViewById<ImageView>(R.id.tvTrack).setOnClickListener {
            // Tracking receives the whole record as JobData plus an isFrom extra of "1".
            val intent1 = Intent(context, TrackActivity::class.java)
            intent1.putExtra("JobData", dataList!![position])
            intent1.putExtra("isFrom", "1")
            context.startActivity(intent1)
        }

        holder.itemView.findViewById<ImageView>(R.id.tvNavigation).setOnClickListener {
        // Delivery navigation picks its target by status: a worklog_status_name of exactly
        // "Ongoing" routes to drop_off_location, and any other status routes to pickup_location.
        if(dataList!![position].job_type=="Delivery"){
            if(dataList!![position].worklog_status_name=="Ongoing"){
                // The address is geocoded once, a blocking lookup on the main thread. If the lookup
                // fails, the user is told and no navigation starts.
                val place = getLocationFromAddress(context,dataList!![position].drop_off_location)
                if (place == null) { Toast.makeText(context, "Unable to find this address", Toast.LENGTH_SHORT).show(); return@setOnClickListener }
                // The coordinates go into a driving-mode navigation URI. For example, a match at
                // 12.5, 77.25 gives google.navigation:q=12.5,77.25&mode=d, and setPackage limits
                // delivery of the intent to the Google Maps app.
                val gmmIntentUri = Uri.parse("google.navigation:q=" + place.latitude + "," + place.longitude +"&mode=d")
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                mapIntent.setPackage("com.google.android.apps.maps")
                context.startActivity(mapIntent)
            }
            else{
                // Same steps as above, but for the pickup address, with the same toast and return
                // when no coordinates come back.
                val place = getLocationFromAddress(context,dataList!![position].pickup_location)
                if (place == null) { Toast.makeText(context, "Unable to find this address", Toast.LENGTH_SHORT).show(); return@setOnClickListener }
                val gmmIntentUri = Uri.parse("google.navigation:q=" + place.latitude + "," + place.longitude +"&mode=d")
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                mapIntent.setPackage("com.google.android.apps.maps")
                context.startActivity(mapIntent)
            }
        }
            else {
                // Non-delivery jobs skip geocoding and open a web map search on request_location,
                // which any app able to view the URL may handle.
                val gmmIntentUri = Uri.parse(
                        "https://www.google.com/maps/search/?api=1&query=" + dataList[position].request_location
                )
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                context.startActivity(mapIntent)
            }

        }


            // The location icon follows request_location: it shows only when the value is non-null
            // and non-empty.
            if (dataList[position].request_location != null && dataList[position].request_location != "") {

                holder.itemView.findViewById<ImageView>(R.id.iv_ll).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_ll).visibility = View.GONE
                Log.d("hello", "Visible")
            }

            holder.itemView.findViewById<AvenirSemiBoldTextView>(R.id.tv_status).text =
                    dataList[position].worklog_status_name
            holder.itemView.setOnClickListener {
                if (!isOpen) {
                    isOpen = true
                    (context as onClickAdapter).onClick()
                    // Runs after the host's onClick callback. The record and the adapter's status
                    // string go to the details screen as extras.
                    val intent = Intent(context, HistoryDetailsActivity::class.java)
                    intent.putExtra("RequestData", dataList!![position])
                    intent.putExtra("status", status)
                    context.startActivity(intent)
                }
            }
        }

        override fun getItemCount(): Int {
            return dataList!!.size
        }

        inner class MyRequestsHolder(view: View) : RecyclerView.ViewHolder(view)

      // Geocodes the address and returns the coordinates of its first match, or null
      fun getLocationFromAddress(context: Context?, strAddress: String?): LatLng? {
          var latLng: LatLng? = null
          /**
           * A null context throws NullPointerException here, before any lookup.
           */
          val coder = Geocoder(context!!)
          var address: List<Address>?
          try {
              // Asks for up to five matches but uses only the first. A null address throws
              // NullPointerException, which the IOException handler below does not catch.
              address = coder.getFromLocationName(strAddress!!, 5)
              if (address == null || address.isEmpty()) {
                  return null
              }
              val location = address[0]
              latLng = LatLng(location.latitude, location.longitude)
          }
          catch (ex: IOException) {

              // An I/O failure is only printed, so latLng stays null and the caller shows its
              // toast.
              ex.printStackTrace()
          }

          return latLng
      }

    }
