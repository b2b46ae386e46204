/*
 * Lists inbox conversations, one row per other user, each showing their name, their last message
 * and the time it was sent. Images come either as a full URL or as a bare file name on the app's
 * own upload path. Tapping a row opens ChatActivity for that user. The list passed to the
 * constructor is used as it is, so its size sets the row count.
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
import com.prilatec.activities.ChatActivity
import com.prilatec.activities.MessageListActivity
import com.prilatec.utils.mvvm.response.GetInboxMessageListResponse
import com.prilatec.utils.others.CommonMethods

class MessageAdapter(
    var context: Context?,
    var messageListActivity: MessageListActivity,
    var messageList: ArrayList<GetInboxMessageListResponse>
) : RecyclerView.Adapter<MessageAdapter.MessageHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.message_card, parent, false)

        return MessageHolder(view)
    }

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {


        holder.tv_name.text = messageList.get(position).userName
        holder.tv_msg.text = messageList.get(position).lastMessage

        // createdAt is converted to a Long and formatted as hours and minutes only, so the date is
        // not shown; a value that is not numeric makes toLong throw.
        holder.tv_time.text = CommonMethods.convertTimestampToDate(messageList.get(position).createdAt.toLong(), "HH:mm")

        // Any userImage containing "http" is loaded as given, and anything else is treated as a
        // file name under the server's uploads path. Both branches show the placeholder while
        // loading and again on failure.
        if (messageList.get(position).userImage.contains("http"))
            Glide
                .with(context!!)
                .load(messageList.get(position).userImage)
                .placeholder(R.drawable.ic_image_placeholder)
                .error(R.drawable.ic_image_placeholder)
                .into(holder.iv_post_pic)
        else
            Glide
                .with(context!!)
                .load("http://203.0.113.10:4777/images/uploads/" + messageList.get(position).userImage)
                .placeholder(R.drawable.ic_image_placeholder)
                .error(R.drawable.ic_image_placeholder)
                .into(holder.iv_post_pic)

        // The row's user_id is sent as "friendId", and a null context throws here when the row is
        // tapped.
        holder.itemView.setOnClickListener {

            var intent = Intent(context, ChatActivity::class.java)
            intent.putExtra("friendId", messageList.get(position).user_id)
            context!!.startActivity(intent)
        }

    }

    override fun getItemCount(): Int {
        return messageList.size
    }

    inner class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {


        var tv_name = itemView.findViewById<TextView>(com.app.workforce7.R.id.tv_name)
        var tv_msg = itemView.findViewById<TextView>(R.id.tv_msg)
        var tv_time = itemView.findViewById<TextView>(com.app.workforce7.R.id.tv_time)
        var iv_post_pic = itemView.findViewById<ImageView>(com.app.workforce7.R.id.iv_post_pic)
    }

}
