package com.prilatec.activities

import com.prilatec.base.BaseActivity

/** Placeholder until the real JobApprovalActivity.kt (excluded, issue 7) is brought in; delete this file then. */
class JobApprovalActivity : BaseActivity() {
    override fun getContentId(): Int = 0
}
