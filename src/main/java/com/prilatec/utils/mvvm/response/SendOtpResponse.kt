package com.prilatec.utils.mvvm.response

/**
 * Answer of send_otp.
 */
class SendOtpResponse(val code: String)
