/*
 * Immutable value object holding a name and two password strings, compared by value.
 */
package com.prilatec.models

data class PostResetMail(
    val name: String,
    val new_pass: String,
    val temp_pass: String,
)
