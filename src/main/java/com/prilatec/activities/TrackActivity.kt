package com.prilatec.activities

import com.prilatec.base.BaseActivity

/** Placeholder until issue 4's TrackActivity is merged. */
class TrackActivity : BaseActivity() {
    override fun getContentId(): Int = 0
}
