package com.prilatec.models

/**
 * The CSRF token of `api/session/token`, sent back as `X-CSRF-Token` on every authenticated call.
 */
data class SessionTokenResponseModel(
    val token: String
)
