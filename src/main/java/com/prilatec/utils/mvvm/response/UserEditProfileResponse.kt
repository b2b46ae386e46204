package com.prilatec.utils.mvvm.response

/**
 * Answer of edit_profile.
 */
class UserEditProfileResponse(val code: String, val message: String, val body: Body) {
    /**
     * The saved name and picture as the answer returns them.
     */
    class Body(val username: String, val profileImage: String)
}
