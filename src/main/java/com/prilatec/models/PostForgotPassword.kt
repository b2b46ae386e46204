/*
 * Holds the mail value for a forgotten-password request as one required String.
 */
package com.prilatec.models

data class PostForgotPassword
(
    val mail: String
    )
