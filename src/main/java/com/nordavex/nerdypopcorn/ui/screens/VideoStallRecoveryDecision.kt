/*
 * Outcome of a stall-recovery check: allowed, cooling down with the milliseconds still to wait, or
 * capped. Each outcome carries the attempt count within the window.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal sealed class VideoStallRecoveryDecision {
    data class Allowed(val attemptsInWindow: Int) : VideoStallRecoveryDecision()

    data class Cooldown(
        val cooldownRemainingMillis: Long,
        val attemptsInWindow: Int,
    ) : VideoStallRecoveryDecision()

    data class MaxAttemptsReached(val attemptsInWindow: Int) : VideoStallRecoveryDecision()
}
