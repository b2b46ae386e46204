/*
 * Sends the local broadcast "updateOfflineData" when a start request carries a true connectivity
 * flag, so receivers in the app can sync offline data; work queued to onHandleWork does nothing.
 */
package com.prilatec.fcm

import android.content.Intent
import android.util.Log

import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class CheckInternetService : JobIntentService() {
    companion object {
        const val INTENT_EXTRA_CHECK_CONNECTION = "isInternetConnected"
    }

    override fun onHandleWork(intent: Intent) {

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, or an extra that is missing or false, skips the log and the broadcast,
        // since getBooleanExtra defaults to false.
        if (intent != null && intent!!.getBooleanExtra(INTENT_EXTRA_CHECK_CONNECTION, false)) {
            Log.e("CheckInternetService", "isInternetConnected  " + intent!!.getBooleanExtra(INTENT_EXTRA_CHECK_CONNECTION, false));
            // Tell listeners that connectivity is back so offline data can be synced
            LocalBroadcastManager.getInstance(application).sendBroadcast(Intent("updateOfflineData"))

        }
        return super.onStartCommand(intent, flags, startId)
    }

}
