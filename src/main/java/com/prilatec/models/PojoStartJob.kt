/*
 * Holds a start record's location, coordinates, date, time and ids, all as strings.
 */
package com.prilatec.models

data class PojoStartJob(
    val field_start_lat: String,
    val field_start_location: String,
    val field_start_long: String,
    val id: String,
    val log_start_date: String,
    val log_start_time: String,
    val request_id: String,
    val worklog_id: String
)
