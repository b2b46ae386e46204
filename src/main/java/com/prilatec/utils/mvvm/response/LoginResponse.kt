package com.prilatec.utils.mvvm.response

import java.io.Serializable

/**
 * Answer of login; travels to OTPActivity as the extra "loginModel".
 */
class LoginResponse(val code: String, val message: String, val body: UserSignUpResponse.Body) : Serializable
