/*
 * Pairs a failure reason with what the player may do next. Every non-Terminal disposition allows
 * recovery, but only RetryExistingStream also allows fallback.
 */
package com.nordavex.nerdypopcorn.player

data class PlaybackFailureClassification(
    val reason: PlaybackFailureReason,
    val disposition: PlaybackFailureDisposition,
    val httpStatus: Int? = null,
) {
    val allowsRecovery: Boolean
        get() = disposition != PlaybackFailureDisposition.Terminal

    val allowsFallback: Boolean
        get() = disposition == PlaybackFailureDisposition.RetryExistingStream
}
