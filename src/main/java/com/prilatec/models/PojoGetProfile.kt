/*
 * Immutable result pairing one ProfileData with message and status strings.
 */
package com.prilatec.models

data class PojoGetProfile(
    val `data`: ProfileData,
    val message: String,
    val status: String
)
