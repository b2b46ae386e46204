/*
 * Immutable record of five required strings, compared and copied by value.
 */
package com.prilatec.models

data class PostWarning(
        val id: String,
        val request_id: String,
        val worklog_id: String,
        val notify_admin_finish_time: String,
        val notify_admin_message: String
)
