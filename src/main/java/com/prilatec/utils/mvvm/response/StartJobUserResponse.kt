package com.prilatec.utils.mvvm.response

/**
 * Answer of confirm_start; no screen reads its fields.
 */
class StartJobUserResponse
