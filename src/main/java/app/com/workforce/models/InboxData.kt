/*
 * Wraps a list of inbox rows in one immutable container.
 */
package app.com.workforce.models

data class InboxData(val rows: List<InboxRow>)
