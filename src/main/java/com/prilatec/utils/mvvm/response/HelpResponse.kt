package com.prilatec.utils.mvvm.response

/**
 * Answer of contact_us.
 */
class HelpResponse(val code: String, val message: String)
