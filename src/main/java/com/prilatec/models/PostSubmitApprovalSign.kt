/*
 * Holds an immutable sign-off record of strings plus a FieldWorklog list, with value equality and
 * copy() from the data class.
 */
package com.prilatec.models

/**
 * The last five properties default to empty strings, so callers may omit them, but every earlier
 * property must be passed.
 */
data class PostSubmitApprovalSign(
        val client_account_id: String,
        val client_employee_id: String,
        val field_end_lat: String,
        val field_end_location: String,
        val field_end_long: String,
        val field_signature: String,
        val field_worklogs: List<FieldWorklog>,
        val id: String,
        val log_finish_date: String,
        val log_finish_time: String,
        val request_id: String,
        val signed_off_by: String,
        val submitted_for_approval: String,
        val submitted_for_approval_option: String,
        val worklog_id: String,
    val worklog_starttime:String="",
    val worklog_endtime:String="",
    val checkedby_sign:String="",
    val checkedby_name:String="",
    val field_copy_to:String="",
)
