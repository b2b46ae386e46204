package com.prilatec.utils.mvvm.response

/**
 * Answer of confirm_complete; no screen reads its fields.
 */
class CompleteConfirmResponse
