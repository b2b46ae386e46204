package com.prilatec.utils.mvvm.response

import java.io.Serializable

/**
 * Answer of social_login; travels to OTPActivity as the extra "socialLoginModel".
 */
class SocialLoginResponse(val code: String, val message: String, val body: UserSignUpResponse.Body) : Serializable
