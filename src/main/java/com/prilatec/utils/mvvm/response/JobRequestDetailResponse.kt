package com.prilatec.utils.mvvm.response

/**
 * Answer of service_details.
 */
class JobRequestDetailResponse(val code: String, val body: Body) {
    class Body(val userAddress: String)
}
