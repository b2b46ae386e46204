/*
 * Immutable result pairing one DeleteAccountResponse with message and status strings.
 */
package com.prilatec.models

data class PojoDeleteAccountResponse(
    val `data`: DeleteAccountResponse,
    val message: String,
    val status: String
)
