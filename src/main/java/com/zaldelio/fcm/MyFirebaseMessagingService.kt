/*
 * Receives Firebase Cloud Messaging data pushes and turns them into system notifications that open
 * MainActivity. It also stores each refreshed device token through AppController.
 * onMessageReceived reads push_type and message_to_display from the payload. It sends new-offer
 * and contract-reminder pushes to the contract path, which keys each notification on its contract
 * id, and every other type to the general admin path. getNotification creates the target channel
 * on first use on Android 8+ and builds the notification. The lazily fetched NotificationManager
 * is shared by every method.
 */
package com.zaldelio.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.wang.avi.R
import com.prilatec.activities.MainActivity
import com.prilatec.utils.others.AppController

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Set on the first message; the send helpers skip posting while it is null.
     */
    private var mNotificationManager: NotificationManager? = null
    /**
     * Saves the new token under the "device_token" key through AppController and logs it.
     */
    override fun onNewToken(token: String) {
        FirebaseMessaging.getInstance().token
        AppController.getInstance().setDeviceToken("device_token", token)
        Log.e("device_token", token)
        Log.d("TAG", "onNewToken: $token")
    }



    /**
     * Example: {push_type:"1", message_to_display:"Hi", contract_id:"42"} posts "Hi" on the
     * new-offer channel as notification 42. {push_type:"7", message_to_display:"x"} falls to the
     * admin channel. {push_type:"3"} with no message reaches the second branch and shows empty
     * text. A payload without push_type posts nothing.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        val data = remoteMessage.data
        Log.e("TAG", "onMessageReceived: ${remoteMessage.data}")
        if (mNotificationManager == null) {
            mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        Log.e("FCM", "Notificationdata:   :   $data${remoteMessage.data}")
        // Both keys must be present for the typed routing below.
        if (data.containsKey(PARAM_KEY_PUSH_TYPE) && data.containsKey(PARAM_KEY_MESSAGE_TO_DISPLAY)) {
            val pushType = data[PARAM_KEY_PUSH_TYPE]
            if (pushType == PUSH_TYPE_NEW_OFFER) {
                // A missing contract id becomes "0", which shares notification id 0 with general
                // messages and so replaces them.
                val contractId = data[PARAM_TYPE_CONTRACT_ID] ?: "0"
                val messageToDisplay = data[PARAM_KEY_MESSAGE_TO_DISPLAY] ?: ""
                sendContractNotifications(
                    contractId, messageToDisplay, CHANNEL_ID_NEW_OFFER_NOTIFICATIONS,
                    CHANNEL_NAME_NEW_OFFER_NOTIFICATIONS
                )
            } else if (pushType == PUSH_TYPE_CONTRACT_REMINDER) {
                val contractId = data[PARAM_TYPE_CONTRACT_ID] ?: "0"
                val messageToDisplay = data[PARAM_KEY_MESSAGE_TO_DISPLAY] ?: ""
                sendContractNotifications(
                    contractId, messageToDisplay,
                    CHANNEL_ID_CONTRCT_REMINDER_NOTIFICATIONS,
                    CHANNEL_NAME_CONTRCT_REMINDER_NOTIFICATIONS
                )
            } else {
                val messageToDisplay = data[PARAM_KEY_MESSAGE_TO_DISPLAY] ?: ""
                sendGeneralNotification(
                    messageToDisplay, CHANNEL_ID_ADMIN_NOTIFICATIONS,
                    CHANNEL_NAME_ADMIN_NOTIFICATIONS
                )
            }
        } else if (PUSH_TYPE_ADMIN == data[PARAM_KEY_PUSH_TYPE]) {
            val messageToDisplay = data[PARAM_KEY_MESSAGE_TO_DISPLAY] ?: ""
            sendGeneralNotification(
                messageToDisplay, CHANNEL_ID_ADMIN_NOTIFICATIONS,
                CHANNEL_NAME_ADMIN_NOTIFICATIONS
            )
        }
    }



    /**
     * The contract id serves as both notification id and PendingIntent request code, so a newer
     * message for the same contract replaces the older one. A non-numeric id makes toInt throw
     * NumberFormatException.
     */
    private fun sendContractNotifications(
        contractId: String, messageToDisplay: String,
        channelId: String, channelName: String
    ) {
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK is needed to start an activity from a service; CLEAR_TASK discards the existing
        // task so MainActivity starts fresh.
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        if (mNotificationManager != null) {
            // FLAG_UPDATE_CURRENT refreshes an existing intent with the same request code;
            // FLAG_IMMUTABLE satisfies the mutability flag that Android 12+ requires.
            mNotificationManager!!.notify(
                contractId.toInt(),
                getNotification(
                    channelId,
                    channelName,
                    messageToDisplay,
                    PendingIntent.getActivity(
                        this,
                        contractId.toInt(),
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
            )
        }
        // Sent locally whether or not a notification was posted, so in-app receivers listening for
        // "JobRequest" can react.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("JobRequest"))
    }

    /**
     * A fixed id of 0 means each general message replaces the previous one.
     */
    private fun sendGeneralNotification(
        messageToDisplay: String,
        channelId: String, channelName: String
    ) {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        if (mNotificationManager != null) {
            mNotificationManager!!.notify(
                0,
                getNotification(
                    channelId,
                    channelName,
                    messageToDisplay,
                    PendingIntent.getActivity(
                        this,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
            )
        }
    }

    /**
     * contentTitle defaults to the app_name string resource; every caller relies on that default.
     */
    private fun getNotification(
        channelId: String,
        channelName: String,
        contentMessage: String,
        pendingIntent: PendingIntent,
        contentTitle: String = getString(R.string.app_name)

    ): Notification {
        if (isOreoDevice()) {
            // A channel is created only when absent, so later changes to these settings do not
            // reach channels already created on a device.
            if (mNotificationManager?.getNotificationChannel(channelId) == null) {
                val notificationChannel = NotificationChannel(
                    channelId, channelName,
                    NotificationManager.IMPORTANCE_HIGH
                )
                notificationChannel.enableLights(true)
                notificationChannel.lightColor = Color.RED
                notificationChannel.setShowBadge(true)
                notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                if (mNotificationManager != null) {
                    mNotificationManager!!.createNotificationChannel(notificationChannel)
                }
            }
        }
        // BigTextStyle lets long messages expand. setDefaults(0) turns off default sound,
        // vibration and lights before Android 8. PRIORITY_MAX drives heads-up display there, while
        // channel importance drives it on Android 8+. Auto-cancel dismisses the notification on
        // tap.
        return NotificationCompat.Builder(this, channelId)
            .setContentTitle(contentTitle)
            .setContentText(contentMessage) /*Custom style for big text type message*/
            .setStyle(NotificationCompat.BigTextStyle().bigText(contentMessage))
            .setSmallIcon(notificationIcon)
            .setTicker(contentTitle).setColor(ContextCompat.getColor(this, com.prilatec.R.color.colorPrimary))
            .setDefaults(0)
            .setPriority(NotificationCompat.PRIORITY_MAX).setWhen(System.currentTimeMillis())
            .setContentIntent(pendingIntent).setAutoCancel(true).build()
    }

    private val notificationIcon: Int
        get() = com.prilatec.R.mipmap.ic_launcher

    /**
     * Notification channels exist from API 26 (O) onward.
     */
    private fun isOreoDevice(): Boolean {
        return Build.VERSION_CODES.O <= Build.VERSION.SDK_INT
    }

    companion object {
        /**
         * Constants
         */
        private const val PACKAGE_NAME = "com.orvitas.salsa"
        /**
         * Push types arrive as strings and are compared as strings with the payload value.
         */
        const val PUSH_TYPE_NEW_OFFER = "1"
        const val PUSH_TYPE_CONTRACT_REMINDER = "2"
        const val PUSH_TYPE_ADMIN = "3"
        /**
         * Channel ids are prefixed with PACKAGE_NAME; changing an id makes a new channel and
         * leaves the old one on installed devices.
         */
        private const val CHANNEL_ID_CONTRCT_REMINDER_NOTIFICATIONS =
            "$PACKAGE_NAME.contractReminderNotifications"
        private const val CHANNEL_NAME_CONTRCT_REMINDER_NOTIFICATIONS =
            "Contract Reminder"
        private const val CHANNEL_ID_NEW_OFFER_NOTIFICATIONS = "$PACKAGE_NAME.newOfferNotifications"
        private const val CHANNEL_NAME_NEW_OFFER_NOTIFICATIONS = "New Offer"
        private const val CHANNEL_ID_ADMIN_NOTIFICATIONS = "$PACKAGE_NAME.adminNotifications"
        private const val CHANNEL_NAME_ADMIN_NOTIFICATIONS = "Admin"

        /**
         * Data payload keys
         */
         private const val PARAM_KEY_PUSH_TYPE = "push_type"
         private const val PARAM_KEY_MESSAGE_TO_DISPLAY = "message_to_display"
         private const val PARAM_TYPE_CONTRACT_ID = "contract_id"
         private const val PARAM_KEY_USER = "user"
         private const val PARAM_KEY_POST = "post"
         private const val PARAM_KEY_CONVERSATION = "conversation"
         private const val PARAM_KEY_UNREAD_CONVERSATIONS_COUNT =
             "unread_conversations_count"
         private const val PARAM_KEY_UNREAD_NOTIFICATIONS_COUNT =
             "unread_notifications_count"
    }
}
