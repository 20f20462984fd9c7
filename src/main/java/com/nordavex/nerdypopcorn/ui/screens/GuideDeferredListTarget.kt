/*
 * Carries a channel id, a focus-restore flag and a Long request id together.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class GuideDeferredListTarget(
    val channelId: String,
    val restoreGuideFocus: Boolean,
    val requestId: Long
)
