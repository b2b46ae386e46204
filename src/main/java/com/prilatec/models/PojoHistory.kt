/*
 * Same fields as PojoRequests: a RequestsData list, message, timelog_warning and status.
 */
package com.prilatec.models

data class PojoHistory(
    val `data`: List<RequestsData>,
    val message: String,
    val timelog_warning: String,
    val status: String
)
