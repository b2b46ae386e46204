/*
 * Mutable holder of worklog completion data: end coordinates and location, finish date and time,
 * request and worklog ids, approval options, client ids and signature.
 */
package com.prilatec.models

/**
 * Every field has an empty-string or false default, so an instance can start blank and be filled
 * in later.
 */
data class PostOfflineData(
    var field_end_lat: String = "",
    var field_end_location: String = "",
    var field_end_long: String = "",
    var id: String = "",
    var log_finish_date: String = "",
    var log_finish_time: String = "",
    var request_id: String = "",
    var worklog_id: String = "",
    var submitted_for_approvar: String = "",
    var submitted_for_approvar_option: String = "",
    var client_employee_id: String = "",
    var client_account_id: String = "",
    var worklog_starttime: String = "",
    var worklog_endtime: String = "",
    var break_time: String = "",
    var take_backoffice_approvar: String = "",
    var field_signature: String = "",
    var signed_off_by: String = "",
    var field_copy_to: String = "",
    var isUploading: Boolean = false
)
