package com.prilatec.utils.mvvm.response

/**
 * Answer of Completed_job: a user's finished jobs.
 */
class CompleteJobListResponse(val code: String, val body: ArrayList<Body>) {
    /**
     * One finished job, with the provider who did it.
     */
    class Body(val providername: String, val providerAddress: String, val providerimage: String, val status: String, val fromdate: String, val todate: String, val jobId: String)
}
