/*
 * Carries a Long requestId alongside a source, a nullable item key and a nullable category id.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class VodReturnFocusRequest(
    val requestId: Long,
    val source: VodReturnSource,
    val itemStableKey: String?,
    val categoryId: String?
)
