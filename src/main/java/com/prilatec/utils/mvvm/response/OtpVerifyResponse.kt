package com.prilatec.utils.mvvm.response

/**
 * Answer of verify_otp.
 */
class OtpVerifyResponse(val code: String)
