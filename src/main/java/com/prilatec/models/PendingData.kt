package com.prilatec.models

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/**
 * A pending job of the worker, as `api/worklogs/pending` sends it and as the `pendingJobs` table
 * caches it; the columns and the constructor order are those of the generated Room code.
 */
@Parcelize
@Entity(tableName = "pendingJobs")
data class PendingData(
    var accepted: String = "",
    var accountname: String = "",
    var allowed_distance: String = "",
    var assigned_date: String = "",
    var assigned_time: String = "",
    var break_time: String = "",
    var category: String = "",
    var clock_in: String = "",
    var clock_out: String = "",
    var createdtime: String = "",
    var endtime: Double = 0.0,
    var endtime_formatted: String = "",
    var finish_date: String = "",
    var finish_time: String = "",
    @PrimaryKey var id: String = "",
    var isUpdated: Boolean = false,
    var id_display: String = "",
    var job_type: String = "",
    var log_finish_date_display: String = "",
    var log_finish_time: String = "",
    var log_finish_time_display: String = "",
    var log_hours: String = "",
    var log_start_date_display: String = "",
    var log_start_time: String = "",
    var log_start_time_display: String = "",
    var mew_id: String = "",
    var ownerid: String = "",
    var priority: String = "",
    var request_city: String = "",
    var request_cross_street: String = "",
    var request_description: String = "",
    var request_full_address: String = "",
    var request_location: String = "",
    var request_manager: String = "",
    var request_state: String = "",
    var request_title: String = "",
    var request_zip: String = "",
    var requester: String = "",
    var requester_picture: String = "",
    var starttime: Int = 0,
    var starttime_formatted: String = "",
    var status: String = "",
    var structure: String = "",
    var subject: String = "",
    var submitted_by_app: String = "",
    var submitted_for_approvar: String = "",
    var submitted_for_approvar_option: String = "",
    var supervisor_email: String = "",
    var supervisor_name: String = "",
    var supervisor_num: String = "",
    var transmission_job: String = "",
    var transmission_job_take_approvar: String = "",
    var worklog_assigned: String = "",
    var worklog_status: String = "",
    var worklog_status_name: String = "",
    var worklogid: String = "",
    var workminutes: String = "",
    var workorderid: String = "",
    var isSubmitted: Boolean = false,
    var pickup_location: String = "",
    var drop_off_location: String = ""
) : Parcelable
