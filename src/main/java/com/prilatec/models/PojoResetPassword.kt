package com.prilatec.models

/**
 * The answer of `api/user/lost-password-reset`.
 */
data class PojoResetPassword(
    val message: String,
    val status: String
)
