/*
 * Records dropped-frame counts for each playback owner and reports them over a recent time window.
 * beginAttempt must run first: it replaces any state for the owner with a fresh sample queue keyed
 * by media id and URL fingerprint, and recordDroppedFrames ignores owners without one. recentStats
 * and clearStartupDrops act only when the caller's media id and URL give the same key, so callers
 * for an earlier stream get Empty or change nothing. One lock guards the owner map, and owners are
 * held weakly, so their state can go once an owner is collected.
 */
package com.nordavex.nerdypopcorn.player

import java.util.ArrayDeque
import java.util.WeakHashMap

internal object PlaybackVideoDropTracker {
    private val lock = Any()
    private val attempts = WeakHashMap<Any, AttemptState>()

    fun beginAttempt(owner: Any, mediaId: String, streamUrl: String) {
        synchronized(lock) {
            attempts[owner] = AttemptState(
                key = AttemptKey(
                    mediaId = mediaId,
                    streamUrlFingerprint = videoDropUrlFingerprint(streamUrl),
                ),
            )
        }
    }

    internal fun clear(owner: Any) {
        synchronized(lock) {
            attempts.remove(owner)
        }
    }

    fun clearStartupDrops(owner: Any, mediaId: String, streamUrl: String) {
        val key = AttemptKey(
            mediaId = mediaId,
            streamUrlFingerprint = videoDropUrlFingerprint(streamUrl),
        )
        synchronized(lock) {
            attempts[owner]
                ?.takeIf { it.key == key }
                ?.samples
                ?.clear()
        }
    }

    fun recentStats(
        owner: Any,
        mediaId: String,
        streamUrl: String,
        windowMillis: Long,
        nowMillis: Long = videoDropNowMillis(),
    ): PlaybackVideoDropStats {
        synchronized(lock) {
            val attempt = attempts[owner]
                ?.takeIf {
                    it.key == AttemptKey(
                        mediaId = mediaId,
                        streamUrlFingerprint = videoDropUrlFingerprint(streamUrl),
                    )
                }
                ?: return PlaybackVideoDropStats.Empty
            // Expiring here trims the shared queue itself, so a later call with a wider window
            // cannot see samples that a narrower call removed; a negative window counts as zero.
            attempt.samples.removeExpired(
                cutoffMillis = nowMillis - windowMillis.coerceAtLeast(0L),
            )

            val latestDrop = attempt.samples.peekLast()
            return PlaybackVideoDropStats(
                droppedFrames = attempt.samples.sumOf(DropSample::count),
                dropEvents = attempt.samples.size,
                latestDropAgeMillis = latestDrop?.let {
                    (nowMillis - it.observedAtMillis).coerceAtLeast(0L)
                },
            )
        }
    }

    fun recordDroppedFrames(
        owner: Any,
        count: Int,
        observedAtMillis: Long = videoDropNowMillis(),
    ) {
        if (count <= 0) {
            return
        }
        synchronized(lock) {
            val attempt = attempts[owner] ?: return
            attempt.samples.addLast(
                DropSample(
                    count = count,
                    observedAtMillis = observedAtMillis,
                ),
            )
            // Keeps only the last 30 seconds before the newest sample; for example, a sample at
            // 40_000 ms evicts those before 10_000 ms.
            attempt.samples.removeExpired(
                cutoffMillis = observedAtMillis - MAX_RETAINED_WINDOW_MILLIS,
            )
        }
    }

    /**
     * Removes samples from the head while they are older than the cutoff and stops at the first
     * one that is not, which relies on samples being appended in time order.
     */
    private fun ArrayDeque<DropSample>.removeExpired(cutoffMillis: Long) {
        while (true) {
            val sample = peekFirst() ?: return
            if (sample.observedAtMillis < cutoffMillis) {
                removeFirst()
            } else {
                return
            }
        }
    }

    data class AttemptKey(
        val mediaId: String,
        val streamUrlFingerprint: String,
    )

    data class AttemptState(
        val key: AttemptKey,
        val samples: ArrayDeque<DropSample> = ArrayDeque(),
    )

    data class DropSample(
        val count: Int,
        val observedAtMillis: Long,
    )

    private const val MAX_RETAINED_WINDOW_MILLIS = 30_000L
}

/**
 * Samples are keyed by the same short URL fingerprint and monotonic clock as provider HTTP errors.
 */
private fun videoDropUrlFingerprint(streamUrl: String): String = playbackUrlFingerprint(streamUrl)

private fun videoDropNowMillis(): Long = monotonicNowMillis()
