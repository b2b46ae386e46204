/*
 * Callback that hands a clicked PendingData item to its implementer.
 */
package com.prilatec.interface_

import com.prilatec.models.PendingData

interface OnPendingJobClick {
    fun nClick(pendingData: PendingData)
}
