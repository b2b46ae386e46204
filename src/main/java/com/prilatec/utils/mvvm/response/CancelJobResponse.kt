package com.prilatec.utils.mvvm.response

/**
 * Answer of cancelled_job and user_cancelled_job; no screen reads its fields.
 */
class CancelJobResponse
