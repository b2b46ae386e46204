package com.prilatec.utils.mvvm.response

/**
 * Answer of accept_request; no screen reads its fields.
 */
class AcceptJobResponse
