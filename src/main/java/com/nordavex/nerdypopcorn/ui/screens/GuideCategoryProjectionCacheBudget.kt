/*
 * Entry and channel-reference limits for a projection cache, with a label.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class GuideCategoryProjectionCacheBudget(
    val maximumEntries: Int,
    val maximumChannelReferences: Int,
    val label: String
)
