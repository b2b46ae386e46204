/*
 * Carries a finished job's end location and coordinates, finish date and time, request and worklog
 * ids, approval choices, client ids, and work and break times.
 */
package com.prilatec.models

/**
 * Every property is a String that defaults to empty, so callers can name only the fields they know
 * and leave the rest out.
 */
data class PostCompleteJob
    (

    val field_end_lat:String ="",
    val field_end_location:String="",
    val field_end_long:String="",
    val id:String="",
    val log_finish_date:String="",
    val log_finish_time:String="",
    val request_id:String="",
    val worklog_id:String="",
    val submitted_for_approval:String="",
    val submitted_for_approval_option:String="",
    val client_employee_id:String="",
    val client_account_id:String="",
    val worklog_starttime:String="",
    val worklog_endtime:String="",
    val break_time:String="",
    val take_backoffice_approval:String="",
    val field_copy_to:String="",


    )
