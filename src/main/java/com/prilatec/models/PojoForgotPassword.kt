/*
 * Result carrying only message and status strings, with no data payload.
 */
package com.prilatec.models

data class PojoForgotPassword(
    val message: String,
    val status: String
)
