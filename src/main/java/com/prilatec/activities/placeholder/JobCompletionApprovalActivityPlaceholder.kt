package com.prilatec.activities

import com.prilatec.base.BaseActivity

/** Placeholder until the real JobCompletionApprovalActivity.kt (excluded, issue 6) is brought in; delete this file then. */
class JobCompletionApprovalActivity : BaseActivity() {
    override fun getContentId(): Int = 0
}
