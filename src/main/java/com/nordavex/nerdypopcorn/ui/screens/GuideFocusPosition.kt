package com.nordavex.nerdypopcorn.ui.screens

/**
 * Focus location in the guide; channelId is null when no channel row is targeted.
 */
private data class GuideFocusPosition(
    val channelId: String?,
    val programIndex: Int
)
