/*
 * Response model holding the single delete string returned for account deletion.
 */
package com.prilatec.models

data class DeleteAccountResponse(
    val delete: String
)
