package com.nordavex.nerdypopcorn.ui.screens

/**
 * requestId lets the same row be refocused more than once.
 */
private data class VodHomeRowFocusRequest(
    val rowKey: String,
    val requestId: Long,
    val reason: String,
)
