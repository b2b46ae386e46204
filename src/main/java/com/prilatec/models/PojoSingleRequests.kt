/*
 * Like PojoRequests, but its data field holds one RequestsData instead of a list.
 */
package com.prilatec.models

data class PojoSingleRequests(
    val `data`: RequestsData,
    val message: String,
    val timelog_warning: String,
    val status: String
)
