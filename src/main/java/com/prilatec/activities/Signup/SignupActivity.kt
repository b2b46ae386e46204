package com.prilatec.activities.Signup

import com.prilatec.base.BaseActivity

/**
 * The staff sign-up screen.
 */
class SignupActivity : BaseActivity() {
    override fun getContentId(): Int = 0
}
