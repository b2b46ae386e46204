package com.prilatec.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One worklog of a job request, as the `api/worklogs` answers carry it.
 */
@Parcelize
data class RequestsData(
    var accepted: String = "",
    var allowed_distance: String = "",
    var assigned_date: String = "",
    var break_time: String = "",
    var category: String = "",
    var clock_in: String = "",
    var clock_out: String = "",
    var drop_off_location: String = "",
    var endtime_formatted: String = "",
    var finish_date: String = "",
    var id: String = "",
    var id_display: String = "",
    var job_type: String = "",
    var log_finish_date_display: String = "",
    var log_hours_display: String = "",
    var log_start_date_display: String = "",
    var pickup_location: String = "",
    var request_description: String = "",
    var request_full_address: String = "",
    var request_location: String = "",
    var request_manager: String = "",
    var request_title: String = "",
    var requester_picture: String = "",
    var starttime_formatted: String = "",
    var structure: String = "",
    var submitted_by_app: String = "",
    var submitted_for_approval: String = "",
    var supervisor_email: String = "",
    var take_backoffice_approval: String = "",
    var transmission_job: String = "",
    var transmission_job_take_approval: String = "",
    var worklog_assigned: String = "",
    var worklog_status_name: String = "",
    var worklogid: String = "",
    var workorderid: String = ""
) : Parcelable
