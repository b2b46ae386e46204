/*
 * Broadcast receiver that, when both context and intent are non-null, reads a boolean extra that
 * defaults to false.
 */
package com.prilatec.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class GetUpdateProfileReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context?,
        intent: Intent?
    ) {
        if (context != null && intent != null) {
            val isProfileupdate = intent.getBooleanExtra("22", false)

        }
    }
}
