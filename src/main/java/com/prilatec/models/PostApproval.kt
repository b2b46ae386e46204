/*
 * Holds finish date, time, end coordinates, location and ids as strings.
 */
package com.prilatec.models

data class PostApproval(
    val id: String,
    val log_finish_time: String,
    val log_finish_date: String,
    val request_id: String,
    val worklog_id: String,
    val field_end_lat: String,
    val field_end_long: String,
    val field_end_location: String,
    val patch: String = "1",
    val transmission_job_take_approval: String
)
