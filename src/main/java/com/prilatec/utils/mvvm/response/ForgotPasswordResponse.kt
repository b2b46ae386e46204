package com.prilatec.utils.mvvm.response

/**
 * Answer of forgot_password.
 */
class ForgotPasswordResponse(val code: String, val message: String)
