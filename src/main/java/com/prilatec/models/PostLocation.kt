/*
 * Groups a worklog id with the measured distance, the allowed distance, and the current and job
 * addresses, all as mutable Strings.
 */
package com.prilatec.models

class PostLocation(
    var worklog_id: String,
    var distance: String,
    var allowed_distance: String,
    var current_address: String,
    var job_address: String
)
