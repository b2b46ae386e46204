/*
 * Carries an accepted value and three ids, all as strings.
 */
package com.prilatec.models

data class PostAccept(
    val accepted: String,
    val id: String,
    val request_id: String,
    val worklog_id: String
)
