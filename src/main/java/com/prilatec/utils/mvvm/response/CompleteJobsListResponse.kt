package com.prilatec.utils.mvvm.response

/**
 * Answer of Completed_jobs: a provider's finished jobs.
 */
class CompleteJobsListResponse(val code: String, val body: ArrayList<Body>) {
    /**
     * One finished job as the provider sees it, with the user who posted it.
     */
    class Body(val category: String, val userName: String, val userAddress: String, val fromdate: String, val todate: String, val breakTime: String, val status: String, val userImage: String, val jobId: String)
}
