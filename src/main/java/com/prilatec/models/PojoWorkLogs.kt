/*
 * Wraps a list of FieldWorklog entries in a single value.
 */
package com.prilatec.models

data class PojoWorkLogs(
    val field_worklogs: List<FieldWorklog>
)
