/*
 * Callback delivering a list of Data worklog entries and a boolean time flag.
 */
package com.prilatec.interfaces

import com.prilatec.models.Data

interface onWorklogListener {
    fun onWorklogsList(data: List<Data>)
    fun onTime(data: Boolean)
}
