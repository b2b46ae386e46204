package com.prilatec.utils.mvvm.response

/**
 * Answer of service_request.
 */
class AddJobResponse(val code: String, val message: String)
