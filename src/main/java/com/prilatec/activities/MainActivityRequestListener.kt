/*
 * Forwards the accept and reject taps on a request row to MainActivity, which asks for
 * confirmation in a dialog before any request is sent.
 */
package com.prilatec.activities

import com.prilatec.interface_.OnReuqestListener

class MainActivityRequestListener(private val activity: MainActivity) : OnReuqestListener {
    override fun onAcceptRequest(id: String, orderID: String, workId: String) {
        activity.AccpetshowDialog(id, orderID, workId)
    }

    override fun onRejectRequest(id: String, orderID: String, workId: String) {
        activity.rejectDialog(id, orderID, workId)
    }

}
