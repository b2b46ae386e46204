package com.prilatec.utils.mvvm.response

/**
 * Answer of ongoing_job: a user's jobs that a provider has taken.
 */
class OnGoingJobResponse(val code: String, val body: ArrayList<Body>) {
    /**
     * One taken job, with the provider working on it.
     */
    class Body(val jobId: String, val providername: String, val providerAddress: String, val fromdate: String, val providerimage: String)
}
