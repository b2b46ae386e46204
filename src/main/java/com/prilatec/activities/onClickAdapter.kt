package com.prilatec.activities

/**
 * Implemented by a screen that hosts HistoryOngoingAdapter: told when a row opens the job details.
 */
interface onClickAdapter {
    /**
     * No row or job is passed, so the host gets nothing about which row was tapped.
     */
    fun onClick()
}
