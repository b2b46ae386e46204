package com.prilatec.utils.mvvm.response

import java.io.Serializable

/**
 * Answer of user_sign_up; travels to OTPActivity as the extra "signUpModel".
 */
open class UserSignUpResponse(val code: String, val message: String, val body: Body) : Serializable {
    /**
     * Serializable too, since the outer class travels as an Intent extra and its body is
     * serialized with it.
     */
    class Body(val authKey: String, val id: String, val username: String, val profileImage: String, val email: String, val countryCode: String, val phone: String, val locationPermission: String, val usertype: String, val loginType: String) : Serializable
}
