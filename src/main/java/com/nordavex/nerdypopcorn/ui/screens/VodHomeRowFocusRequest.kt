/*
 * Names a home row by its key, along with a request id and a reason.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class VodHomeRowFocusRequest(
    val rowKey: String,
    val requestId: Long,
    val reason: String,
)
