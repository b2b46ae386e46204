/*
 * Immutable record whose five string fields, from the acceptance value to the cancellation reason,
 * must all be supplied.
 */
package com.prilatec.models

data class PostRejectRequest(
    val accepted: String,
    val id: String,
    val request_id: String,
    val worklog_id: String,
    val cancellation_reason: String
)
