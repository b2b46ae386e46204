package com.prilatec.adapters

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prilatec.R
import com.prilatec.utils.mvvm.response.ChatModel
import com.prilatec.utils.others.AppController

/** The messages of a chat: a text or an image each, the user's own on the right. */
class ChatAdapter(val context: Context, val listChat: ArrayList<ChatModel>) : RecyclerView.Adapter<ChatAdapter.ChatHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatHolder =
        ChatHolder(LayoutInflater.from(context).inflate(R.layout.chat_card, parent, false))

    override fun onBindViewHolder(holder: ChatHolder, position: Int) {
        // Rows are reused, so alignment and both visibilities are set on every bind. Messages
        // whose userid equals the stored "userId" sit at the end, all others at the start.
        val chat = listChat[position]
        (holder.itemView as LinearLayout).gravity =
            if (chat.userid == AppController.getInstance().getString("userId")) Gravity.END else Gravity.START
        val isImage = chat.messageType == "1"
        holder.tv_chat_msg.visibility = if (isImage) View.GONE else View.VISIBLE
        holder.iv_chat_image.visibility = if (isImage) View.VISIBLE else View.GONE
        if (isImage) {
            // An image message carries the picture as base64 text. Bytes that do not form an image
            // decode to a null bitmap, which leaves the view empty.
            val bytes = Base64.decode(chat.message, Base64.DEFAULT)
            holder.iv_chat_image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
        } else {
            holder.tv_chat_msg.text = chat.message
        }
    }

    override fun getItemCount(): Int = listChat.size

    inner class ChatHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_chat_msg = itemView.findViewById<TextView>(R.id.tv_chat_msg)
        val iv_chat_image = itemView.findViewById<ImageView>(R.id.iv_chat_image)
    }
}
