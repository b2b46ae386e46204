/*
 * Pending-job result whose fields are all var, so they can be reassigned after construction.
 */
package com.prilatec.models

data class PojoPendingJob(
        var `data`: List<PendingData>,
        var message: String,
        var status: String
)
