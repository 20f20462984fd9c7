/*
 * Maps the number of finished compatibility stages to the next live-recovery step, so a caller
 * that passes back how far it got moves one stage per stall.
 */
package com.nordavex.nerdypopcorn.player

/**
 * The next recovery step for a stalled live stream: re-prepare first, then the decoder fallback,
 * then the local surface fallback (skipped once it was done), then give up.
 */
fun nextLiveRecoveryEscalation(
    completedCompatibilityStages: Int,
    localSurfaceFallbackCompleted: Boolean,
): LiveRecoveryEscalation = when (completedCompatibilityStages) {
    0 -> LiveRecoveryEscalation.Reprepare
    1 -> LiveRecoveryEscalation.DecoderFallback
    // With two stages done and the surface fallback already used, the plan ends in Fail instead of
    // repeating it.
    2 -> if (localSurfaceFallbackCompleted) LiveRecoveryEscalation.Fail else LiveRecoveryEscalation.SurfaceFallback
    else -> LiveRecoveryEscalation.Fail
}
