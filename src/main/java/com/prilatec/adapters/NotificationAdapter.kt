/*
 * Shows NotificationListingResponse.Body items as notification_card rows and opens the related job
 * when a row is tapped. The constructor values are copied into lateinit fields in init, and the
 * holder caches its four views. Binding loads the sender image through Glide, sets the name,
 * message and time, and installs a click listener. That listener checks connectivity and the
 * stored user_type, then picks which job-details activity to start with the item's jobid.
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
import com.prilatec.activities.NotificationsActivity
import com.prilatec.activities.ProviderJobDetailsActivity
import com.prilatec.activities.UserJobDetailsActivity
import com.prilatec.utils.mvvm.response.NotificationListingResponse
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods

class NotificationAdapter(
    var contexts: Context, var lists: ArrayList<NotificationListingResponse.Body>,
    notificationsActivitys: NotificationsActivity

) : RecyclerView.Adapter<NotificationAdapter.NotificationHolder>() {

    lateinit var context: Context
    lateinit var notificationsActivity: NotificationsActivity
    lateinit var list: ArrayList<NotificationListingResponse.Body>

    init {
        this.context = contexts
        this.list = lists
        this.notificationsActivity = notificationsActivitys

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.notification_card, parent, false)
        return NotificationHolder(view)
    }

    override fun onBindViewHolder(holder: NotificationHolder, position: Int) {


        // A value containing "http" anywhere is loaded as a full URL; any other value is taken as
        // a file name and appended to the upload path, so "a.jpg" becomes that path plus "a.jpg".
        // In both cases the placeholder shows while loading and again on failure.
        if (list[position].usernameImage.contains("http")) {
            Glide.with(context).load(list[position].usernameImage).placeholder(R.drawable.ic_image_placeholder)
                .error(R.drawable.ic_image_placeholder)
                .into(holder.iv_post_pic)

        } else {
            // Relative image names are resolved against the upload server
            Glide.with(context)
                .load("http://203.0.113.10:4777/images/uploads/" + list[position].usernameImage)
                .placeholder(R.drawable.ic_image_placeholder).error(R.drawable.ic_image_placeholder)
                .into(holder.iv_post_pic)
        }

        holder.tv_name.text = list[position].username
        holder.tv_message.text = list[position].message
        // The pattern "hh:mm a" has no date fields, so rows show only a 12-hour time with an AM/PM
        // marker, e.g. "03:05 PM".
        holder.tv_time.text = CommonMethods.parseDateToddMMyyyy(list[position].createdAt, "hh:mm a")


        // Connectivity is checked when the row is tapped, not when it is bound; a tap while
        // offline shows the no_internet message and does not navigate.
        holder.itemView.setOnClickListener {
            if (AppController.getInstance().checkIfHasNetwork()) {
                // user_type "1" opens UserJobDetailsActivity and "2" opens
                // ProviderJobDetailsActivity, both with the item's jobid under "jobId"; any other
                // stored value makes the tap do nothing.
                if (AppController.getInstance().getString("user_type").equals("1")) {
                    val intent = Intent(context, UserJobDetailsActivity::class.java)
                    intent.putExtra("jobId", list[position].jobid)
                    context.startActivity(intent)
                } else if (AppController.getInstance().getString("user_type").equals("2")) {
                    val intent = Intent(context, ProviderJobDetailsActivity::class.java)
                    intent.putExtra("jobId", list[position].jobid)
                    context.startActivity(intent)
                }
            } else {
                CommonMethods.failureMethod(context, context.getString(R.string.no_internet))
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Each view is resolved once per holder, and the holder is reused across binds, so
     * onBindViewHolder only assigns content.
     */
    inner class NotificationHolder(view: View) : RecyclerView.ViewHolder(view) {


        /**
         * Some ids come from com.app.workforce7.R and some from com.prilatec.R; each must exist
         * in row_my_post or notification_card, or the cast throws.
         */
        val tv_name = itemView.findViewById<View>(com.app.workforce7.R.id.tv_name) as TextView
        val tv_message = itemView.findViewById<View>(R.id.tv_message) as TextView
        val tv_time = itemView.findViewById<View>(com.app.workforce7.R.id.tv_time) as TextView
        val iv_post_pic = itemView.findViewById<View>(com.app.workforce7.R.id.iv_post_pic) as ImageView


    }

}
