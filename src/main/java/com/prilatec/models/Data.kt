/*
 * Worklog entry with raw start and end times beside mutable formatted strings; isStartUpdated and
 * isEndUpdated default to false.
 */
package com.prilatec.models

data class Data(
    val endtime: Double,
    var endtime_formatted: String,
    val id: String,
    val ownerid: String,
    val starttime: Int,
    var starttime_formatted: String,
    val worklog_assigned: String,
    val worklogid: String,
    var isStartUpdated: Boolean =false,
    var isEndUpdated: Boolean =false,
    var break_time: String
)
