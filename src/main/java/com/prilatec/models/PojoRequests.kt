/*
 * Immutable result with a list of RequestsData, plus message, timelog_warning and status strings.
 */
package com.prilatec.models

data class PojoRequests(
    val `data`: List<RequestsData>,
    val message: String,
    val timelog_warning: String,
    val status: String
)
