/*
 * Callback pair for accepting or rejecting a request identified by id, orderID and workId.
 */
package com.prilatec.interface_

interface OnReuqestListener {
    fun onAcceptRequest(id: String, orderID: String, workId: String)
    fun onRejectRequest(id: String, orderID: String, workId: String)
}
