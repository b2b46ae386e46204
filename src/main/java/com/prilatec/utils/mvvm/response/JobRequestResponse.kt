package com.prilatec.utils.mvvm.response

/**
 * Answer of Job_request: the posted jobs open to the provider.
 */
class JobRequestResponse(val code: String, val body: ArrayList<Body>) {
    /**
     * One open job, with the requesting user's name and address.
     */
    class Body(val jobId: String, val category: String, val userName: String, val userAddress: String)
}
