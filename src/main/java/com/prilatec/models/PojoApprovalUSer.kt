/*
 * Immutable result holding a list of Data entries, a message and a status.
 */
package com.prilatec.models

data class PojoApprovalUSer(
    val data: List<Data>,
    val message: String,
    val status: String
)
