package com.prilatec.utils.mvvm.response

/**
 * Answer of add_profile; no screen reads its fields.
 */
class AddProfileResponse
