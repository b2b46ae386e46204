package com.prilatec.utils.mvvm.response

/**
 * Answer of logout.
 */
class LogoutResponse(val code: String)
