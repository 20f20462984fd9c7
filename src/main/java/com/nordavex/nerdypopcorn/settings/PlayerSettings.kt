/*
 * Immutable player preferences where each field falls back to its default when omitted.
 */
package com.nordavex.nerdypopcorn.settings

data class PlayerSettings(
    val preferHighestSupportedQuality: Boolean = true,
    val showDebugTrackInfo: Boolean = true,
    val autoResumeLastChannel: Boolean = false
)
