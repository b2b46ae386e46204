package com.prilatec.activities

import com.prilatec.base.BaseActivity

/**
 * Sets a new password with the temporary one from the reset mail.
 */
class ResetPasswordActivity : BaseActivity() {
    override fun getContentId(): Int = 0
}
