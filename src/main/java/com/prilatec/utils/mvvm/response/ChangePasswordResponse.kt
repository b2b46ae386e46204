package com.prilatec.utils.mvvm.response

/**
 * Answer of ChangePassword.
 */
class ChangePasswordResponse(val code: String, val message: String)
