package com.prilatec.utils.mvvm.response

/**
 * Answer of complete_notification.
 */
class CompleteJobProviderResponse(val code: String)
