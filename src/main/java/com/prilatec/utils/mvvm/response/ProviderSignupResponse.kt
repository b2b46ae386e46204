package com.prilatec.utils.mvvm.response

/**
 * Answer of provider_sign_up: the same account body as a user's sign-up, so OTPActivity reads it as "signUpModel".
 */
class ProviderSignupResponse(code: String, message: String, body: Body) : UserSignUpResponse(code, message, body)
