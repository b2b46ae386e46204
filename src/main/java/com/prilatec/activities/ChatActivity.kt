/*
 * Runs a one-to-one chat between the stored "userId" and the friendId passed in the intent, over a
 * socket.io connection. init registers the getFriendChat handler, connects, and asks for the
 * conversation. Every reply replaces the shared message list and redraws the RecyclerView. Text
 * goes out as message type "0" and a picked image as type "1", sent as Base64 JPEG data. The list
 * changes only when the server sends the conversation back. onDestroy disconnects the socket.
 */
package com.prilatec.activities

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.com.workforce.webServices.initWebService.BackendSetting
import com.google.gson.Gson
import com.prilatec.R
import com.prilatec.adapters.ChatAdapter
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.mvvm.response.ChatModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods
import com.prilatec.utils.others.ConstantUtility
import com.prilatec.utils.others.ImagePickerUtility2
import io.socket.client.IO
import org.json.JSONException
import org.json.JSONObject
import java.io.ByteArrayOutputStream

class ChatActivity : ImagePickerUtility2(), View.OnClickListener {

    private lateinit var mContext: ChatActivity
    /**
     * This is the same list instance that ChatAdapter holds. It is cleared and refilled in place,
     * so notifyDataSetChanged is enough to show new contents.
     */
    var listChat: ArrayList<ChatModel>? = null
    lateinit var  messageAdapter: ChatAdapter
     /**
      * Read from the "friendId" extra, and the !! in init throws if that extra is absent.
      */
     var friendId = ""
     lateinit var et_messsage:EditText
     /**
      * Set by selectedImage just before sendMessage("1") reads it.
      */
     var imagePath = ""
    /** The chat server: it answers getFriendChat, and relays each message of the pair, with the whole conversation. */
    private val socket = IO.socket(BackendSetting.socketUrl(ConstantUtility.SOCKET_BASE_URL))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun getContentId(): Int =R.layout.activity_chat

    fun init(){
        mContext= this
        friendId = intent.getStringExtra("friendId")!!
        listChat = ArrayList()
        messageAdapter = ChatAdapter(mContext, listChat!!)
        // The handler is registered before connect and before the first emit, so the first reply
        // is not missed. It runs off the main thread. The list update and the viewLastMessage
        // refresh are both posted to the UI queue in that order, so the list is refilled before it
        // is redrawn.
        socket.on("getFriendChat") { args ->
            runOnUiThread {
                listChat!!.clear()
                // args[0] holds the whole conversation as a JSON array. For example, 3 stored
                // messages followed by one send gives a list of 4.
                listChat!!.addAll(Gson().fromJson(args[0].toString(), Array<ChatModel>::class.java))
            }
            viewLastMessage()
        }
        socket.connect()

        et_messsage  = findViewById(R.id.et_messsage)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(mContext)
        findViewById<ImageView>(R.id.iv_reply).setOnClickListener(mContext)

        getFriendChat()

        findViewById<ImageView>(R.id.iv_plus).setOnClickListener{
            ImagePickers(mContext)
        }
    }

    /**
     * msgType "0" sends the typed text and "1" sends imagePath as a picture. With no network the
     * method does nothing and shows no message.
     */
    fun sendMessage(msgType: String){
        if(AppController.getInstance().checkIfHasNetwork()) {
            val userid: String = AppController.getInstance().getString("userId")
            val obj = JSONObject()
            try {
                if(msgType.equals("0")) {
                    if (et_messsage.text.toString().trim().length == 0) {
                        CommonMethods.failureMethod(mContext, "Please enter message")
                    } else {
                        obj.put("userid", userid)
                        obj.put("user2Id", friendId)
                        obj.put("messageType", msgType)
                        obj.put("message", et_messsage.text.toString().trim())
                        // The field is cleared as soon as the message is emitted. The message
                        // appears in the list only when the server sends back the conversation.
                        et_messsage.setText("")
                        socket.emit("sendMessage", obj)
                    }
                }else if(msgType.equals("1")){
                    // A file that does not decode as a picture shows a prompt and is not sent.
                    val image = imageToBase64Converter(imagePath)
                    if (image.isEmpty()) return CommonMethods.failureMethod(mContext, "This file cannot be sent as a picture")
                    obj.put("userid", userid)
                    obj.put("user2Id", friendId)
                    obj.put("messageType", msgType)
                    obj.put("message", image)
                    // The extension is taken from the last dot, so "/sdcard/pic.png" gives ".png",
                    // which is sent as "png".
                    var extension = imagePath.substring(imagePath.lastIndexOf("."))
                    obj.put("extension", extension.replace(".",""))
                    socket.emit("sendMessage", obj)

                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * The bitmap is re-encoded as JPEG at quality 40. Base64.DEFAULT keeps padding and breaks the
     * output into lines.
     */
    private fun imageToBase64Converter(imagePath: String) :String{
        // decodeFile returns null for a file it cannot decode, which gives an empty string.
        var bm = BitmapFactory.decodeFile(imagePath) ?: return ""
        var baos =  ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.JPEG, 40, baos)
        var byteArrayImage = baos.toByteArray()
        return Base64.encodeToString(byteArrayImage, Base64.DEFAULT)
    }

    /**
     * Offline, this hides the list, shows the no-internet text in tv_no_msg and sends nothing.
     * Online, it emits the user pair, and the answer arrives through the handler set in init.
     */
    private fun getFriendChat() {
        if(!AppController.getInstance().checkIfHasNetwork()){
            findViewById<RecyclerView>(R.id.rv_friend_chat).visibility = View.GONE
            findViewById<AvenirSemiBoldTextView>(R.id.tv_no_msg).visibility =  View.VISIBLE
            findViewById<AvenirSemiBoldTextView>(R.id.tv_no_msg).text = getString(R.string.no_internet)
        }else{
           val userid: String = AppController.getInstance().getString("userId")
            val obj = JSONObject()
            try {
                obj.put("userid", userid)
                obj.put("user2Id", friendId)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            socket.emit("getFriendChat", obj)

        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()

    }

    override fun onDestroy() {
        // This closes the connection that init opened, so no further replies reach this screen.
        socket.disconnect()
        super.onDestroy()
    }

    /**
     * imagePaths must be non-null. It is stored and then sent right away as a picture message.
     */
    override fun selectedImage(imagePaths: String?) {
        imagePath = imagePaths!!
        sendMessage("1")
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.iv_back -> onLeftIconClick()
            R.id.iv_reply ->{
                hideKeyboard(findViewById<ImageView>(R.id.iv_reply))
                 sendMessage("0")
            }
        }
    }

    /**
     * Each call builds a fresh LinearLayoutManager with stackFromEnd, so the list opens at its
     * bottom with the newest message visible. An empty list swaps the RecyclerView for tv_no_msg.
     */
    fun viewLastMessage(){
        runOnUiThread {
            val layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            layoutManager.setStackFromEnd(true);
            findViewById<RecyclerView>(R.id.rv_friend_chat).setLayoutManager(layoutManager)
            findViewById<RecyclerView>(R.id.rv_friend_chat).setAdapter(messageAdapter)
            messageAdapter.notifyDataSetChanged()
            if (listChat!!.isEmpty()) {
                findViewById<RecyclerView>(R.id.rv_friend_chat).visibility = View.GONE
                findViewById<AvenirSemiBoldTextView>(R.id.tv_no_msg).visibility = View.VISIBLE
            } else {
                findViewById<RecyclerView>(R.id.rv_friend_chat).visibility = View.VISIBLE
                findViewById<AvenirSemiBoldTextView>(R.id.tv_no_msg).visibility = View.GONE
            }
        }
    }

}
