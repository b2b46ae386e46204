/*
 * Holds a submission record as string properties plus a list of FieldWorklog entries, with value
 * equality and copy generated from them.
 */
package com.prilatec.models

/**
 * Properties with empty-string defaults may be omitted when constructing; all others are required.
 */
data class PostSubmitApproval(
    val client_account_id: String,
    val client_employee_id: String,
    val field_end_lat: String,
    val field_end_location: String,
    val field_end_long: String,
    val field_worklogs: List<FieldWorklog>,
    val id: String,
    val log_finish_date: String,
    val log_finish_time: String,
    val request_id: String,
    val submitted_for_approval: String,
    val submitted_for_approval_option: String = "",
    val worklog_id: String,
    val worklog_assigned: String,
    val worklogid: String,
    val worklog_starttime: String = "",
    val worklog_endtime: String = "",
    val checkedby_name: String = "",
    val checkedby_sign: String = "",
    val field_copy_to: String = "",
)
