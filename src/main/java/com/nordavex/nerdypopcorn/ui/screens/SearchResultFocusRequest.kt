/*
 * Requests focus on the result matching focusKey, tagged with an id and a reason.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class SearchResultFocusRequest(
    val focusKey: String,
    val requestId: Long,
    val reason: String
)
