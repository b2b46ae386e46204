/*
 * Wraps a single thread id string as its only field.
 */
package app.com.workforce.models

data class DataThread(
    val thread_id: String
)
