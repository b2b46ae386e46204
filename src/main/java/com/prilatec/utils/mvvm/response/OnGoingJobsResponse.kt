package com.prilatec.utils.mvvm.response

/**
 * Answer of ongoing_jobs: a provider's current jobs.
 */
class OnGoingJobsResponse(val code: String, val body: ArrayList<Body>) {
    /**
     * One current job, with the user who posted it and its status.
     */
    class Body(val category: String, val userName: String, val userAddress: String, val userImage: String, val status: String, val fromdate: String, val jobId: String)
}
