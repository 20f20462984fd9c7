/*
 * Holds a coded, user-facing error and renders it across lines or inline; retryable and httpStatus
 * appear in neither text.
 */
package com.nordavex.nerdypopcorn.error

data class NerdyError(
    val code: String,
    val title: String,
    val message: String,
    val action: String,
    val retryable: Boolean,
    val httpStatus: Int? = null
) {
    fun toDisplayMessage(): String = "$code - $title\n$message\nAction: $action"

    fun toInlineMessage(): String = "$code - $title: $message Action: $action"
}
