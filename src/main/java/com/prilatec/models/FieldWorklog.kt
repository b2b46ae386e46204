/*
 * Mutable worklog field record whose properties all default to empty strings, so it can be built
 * with no arguments.
 */
package com.prilatec.models

data class FieldWorklog(
    var field_end: String = "",
    var field_start: String = "",
    var id: String = "",
    var name: String = "",
    var request_id: String = "",
    var worklog_id: String = "",
    var break_time: String = ""
)
