package com.prilatec.utils.mvvm.response

/**
 * Answer of service_details.
 */
class JobRequestDetailResponse(val code: String, val body: Body) {
    /**
     * The details of one requested job and the user who asked for it.
     */
    class Body(val userAddress: String, val category: String, val userName: String, val userImage: String, val fromdate: String, val structure: String, val status: String)
}
