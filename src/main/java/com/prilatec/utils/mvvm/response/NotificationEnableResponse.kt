package com.prilatec.utils.mvvm.response

/**
 * Answer of enable_notification.
 */
class NotificationEnableResponse(val code: String)
