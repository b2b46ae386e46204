package com.prilatec.activities

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.com.workforce.webServices.initWebService.BackendSetting
import com.google.gson.Gson
import com.prilatec.R
import com.prilatec.adapters.MessageAdapter
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.mvvm.response.GetInboxMessageListResponse
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.ConstantUtility
import io.socket.client.IO
import org.json.JSONObject

/**
 * The inbox: the user's conversations from the chat server, the other person, the last message and
 * its time. A row opens ChatActivity with the other person's id as friendId.
 */
class MessageListActivity : BaseActivity() {
    /**
     * The socket URL is fixed when the activity is built, so the property must be set before that.
     */
    private val socket = IO.socket(BackendSetting.socketUrl(ConstantUtility.SOCKET_BASE_URL))

    override fun getContentId(): Int = R.layout.activity_message_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text = getString(R.string.messages)
        findViewById<View>(R.id.iv_left).setOnClickListener { onLeftIconClick() }
        val rvMessages = findViewById<RecyclerView>(R.id.rv_messages)
        rvMessages.layoutManager = LinearLayoutManager(this)
        // The listener is registered before connect so the first answer is not missed. It runs off
        // the UI thread.
        socket.on("getInboxMessageList") { args ->
            val list = Gson().fromJson(args[0].toString(), Array<GetInboxMessageListResponse>::class.java)
            // Each answer replaces the adapter, so the latest list wins.
            runOnUiThread { rvMessages.adapter = MessageAdapter(this, this, ArrayList(list.asList())) }
        }
        socket.connect()
    }

    /** Also runs on return from a chat, which may have a new last message. */
    override fun onResume() {
        super.onResume()
        // socket.io buffers an emit made before the connection is up, so the first request is not
        // lost.
        getInboxMessageList()
    }

    override fun onDestroy() {
        // After disconnect, no more answers reach the destroyed screen.
        socket.disconnect()
        super.onDestroy()
    }

    private fun getInboxMessageList() {
        socket.emit("getInboxMessageList", JSONObject().put("userid", AppController.getInstance().getString("userId")))
    }
}
