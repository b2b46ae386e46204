package com.prilatec.utils.mvvm.response

/**
 * Answer of Job_request; no screen reads its fields.
 */
class JobRequestResponse
