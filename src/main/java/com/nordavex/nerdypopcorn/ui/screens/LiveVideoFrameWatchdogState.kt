/*
 * Tracks when video frames last arrived and rations stall recovery for one stream. markFrame
 * advances the frame clock and parks large backward presentation-time jumps for
 * consumeTimestampRollback; the freshness checks compare frame age with 8 and 10 second limits.
 * recordRecoveryAttempt allows one attempt per 120 second window with a 30 second gap, and
 * nextRecoveryEscalation counts compatibility stages until resetForNewStream clears everything.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.player.LiveRecoveryEscalation
import com.nordavex.nerdypopcorn.player.nextLiveRecoveryEscalation
import java.util.concurrent.atomic.AtomicReference

/**
 * The constructor's time seeds the frame clock, so age counts from creation until a frame arrives.
 */
internal class LiveVideoFrameWatchdogState(lastVideoFrameElapsedMillis: Long) {

    @Volatile
    private var lastVideoFrameElapsedMillis: Long = lastVideoFrameElapsedMillis

    @Volatile
    private var observedVideoFrame = false

    // Long.MIN_VALUE + 1 marks an unset presentation time.
    @Volatile
    private var lastVideoPresentationTimeUs = -9223372036854775807L

    /**
     * At most one unconsumed rollback waits here; a newer one never replaces it.
     */
    private val pendingTimestampRollback = AtomicReference<LiveVideoTimestampRollback?>()

    private var recoveryWindowStartElapsedMillis = 0L
    private var recoveryAttemptsInWindow = 0
    private var lastRecoveryAttemptElapsedMillis = 0L
    private var maxAttemptFailureReported = false
    private var completedCompatibilityStages = 0

    /**
     * Forgets the previous presentation time so the next frame is never compared with one from
     * before the reset.
     */
    fun resetFrameClock(nowElapsedMillis: Long) {
        lastVideoFrameElapsedMillis = nowElapsedMillis
        observedVideoFrame = false
        lastVideoPresentationTimeUs = -9223372036854775807L
        pendingTimestampRollback.set(null)
    }

    fun markFrame(nowElapsedMillis: Long, presentationTimeUs: Long = -9223372036854775807L) {
        lastVideoFrameElapsedMillis = nowElapsedMillis
        observedVideoFrame = true
        if (presentationTimeUs >= 0L) {
            val previous = lastVideoPresentationTimeUs
            if (isLargeLiveVideoTimestampRollback(previous, presentationTimeUs)) {
                // rollbackMicros is previous minus current, e.g. 5_000_000 then 1_000_000 gives
                // 4_000_000.
                val rollback = LiveVideoTimestampRollback(
                    previousPresentationTimeUs = previous,
                    currentPresentationTimeUs = presentationTimeUs,
                    rollbackMicros = previous - presentationTimeUs,
                )
                while (
                    !pendingTimestampRollback.compareAndSet(null, rollback) &&
                    pendingTimestampRollback.get() == null
                ) {
                    // An unconsumed rollback is kept; retry only if the slot was cleared meanwhile.
                }
            }
            lastVideoPresentationTimeUs = presentationTimeUs
        }
    }

    /**
     * Reads and clears in one atomic step, so each rollback reaches one caller; null when none
     * waits.
     */
    fun consumeTimestampRollback(): LiveVideoTimestampRollback? =
        pendingTimestampRollback.getAndSet(null)

    fun frameAgeMillis(nowElapsedMillis: Long): Long =
        (nowElapsedMillis - lastVideoFrameElapsedMillis).coerceAtLeast(0L)

    fun isFrameFresh(nowElapsedMillis: Long): Boolean =
        frameAgeMillis(nowElapsedMillis) < 8_000L

    fun isVodFrameFresh(nowElapsedMillis: Long): Boolean =
        frameAgeMillis(nowElapsedMillis) < 10_000L

    /**
     * Stays false after a reset until a frame is marked, even though the reset time alone looks
     * fresh.
     */
    fun hasObservedFreshVodFrame(nowElapsedMillis: Long): Boolean =
        observedVideoFrame && isVodFrameFresh(nowElapsedMillis)

    fun nextRecoveryEscalation(localSurfaceFallbackCompleted: Boolean): LiveRecoveryEscalation {
        val escalation = nextLiveRecoveryEscalation(
            completedCompatibilityStages = completedCompatibilityStages,
            localSurfaceFallbackCompleted = localSurfaceFallbackCompleted,
        )
        // Fail leaves the stage count unchanged; every other result advances it by one.
        if (escalation != LiveRecoveryEscalation.Fail) {
            completedCompatibilityStages += 1
        }
        return escalation
    }

    fun recordRecoveryAttempt(nowElapsedMillis: Long): VideoStallRecoveryDecision {
        // Within 30 seconds of the last allowed attempt, e.g. 10_000 ms after it, the wait left is
        // 20_000 ms.
        if (
            lastRecoveryAttemptElapsedMillis > 0L &&
            nowElapsedMillis - lastRecoveryAttemptElapsedMillis < 30_000L
        ) {
            val remaining = 30_000L -
                (nowElapsedMillis - lastRecoveryAttemptElapsedMillis)
            return VideoStallRecoveryDecision.Cooldown(
                cooldownRemainingMillis = remaining.coerceAtLeast(0L),
                attemptsInWindow = recoveryAttemptsInWindow,
            )
        }

        // Opens a window on the first attempt or once more than 120 seconds have passed since it
        // began.
        if (
            recoveryWindowStartElapsedMillis == 0L ||
            nowElapsedMillis - recoveryWindowStartElapsedMillis > 120_000L
        ) {
            recoveryWindowStartElapsedMillis = nowElapsedMillis
            recoveryAttemptsInWindow = 0
            maxAttemptFailureReported = false
        }

        // One attempt per window: a later request past the cooldown gets MaxAttemptsReached once,
        // then Cooldown until the window ends.
        if (recoveryAttemptsInWindow >= 1) {
            if (maxAttemptFailureReported) {
                // E.g. 50_000 ms into the window gives 70_000 ms; the clamp caps the wait at
                // 120_000.
                val retryInMillis = 120_000L -
                    (nowElapsedMillis - recoveryWindowStartElapsedMillis).coerceAtLeast(0L)
                return VideoStallRecoveryDecision.Cooldown(
                    cooldownRemainingMillis = retryInMillis,
                    attemptsInWindow = recoveryAttemptsInWindow,
                )
            }
            maxAttemptFailureReported = true
            return VideoStallRecoveryDecision.MaxAttemptsReached(
                attemptsInWindow = recoveryAttemptsInWindow,
            )
        }

        recoveryAttemptsInWindow += 1
        lastRecoveryAttemptElapsedMillis = nowElapsedMillis
        return VideoStallRecoveryDecision.Allowed(
            attemptsInWindow = recoveryAttemptsInWindow,
        )
    }

    /**
     * Lifts the cooldown and failure flag but keeps the window count, so a further attempt there
     * again gets MaxAttemptsReached.
     */
    fun recordLocalSurfaceFallback(nowElapsedMillis: Long) {
        resetFrameClock(nowElapsedMillis)
        lastRecoveryAttemptElapsedMillis = 0L
        maxAttemptFailureReported = false
    }

    fun resetCompatibilityEscalation() {
        completedCompatibilityStages = 0
    }

    /**
     * Returns every field to its just-constructed state, with the frame clock set to the given
     * time.
     */
    fun resetForNewStream(nowElapsedMillis: Long) {
        resetFrameClock(nowElapsedMillis)
        recoveryWindowStartElapsedMillis = 0L
        recoveryAttemptsInWindow = 0
        lastRecoveryAttemptElapsedMillis = 0L
        maxAttemptFailureReported = false
        completedCompatibilityStages = 0
    }
}
