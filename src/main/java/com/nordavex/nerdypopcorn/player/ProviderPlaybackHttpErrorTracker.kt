/*
 * Tracks, for each playback owner object, the latest provider HTTP error status and two separate
 * budgets of automatic recovery attempts, so that retry logic can decide whether to try again.
 * Each owner maps to one AttemptState, keyed by source id, media id and a fingerprint of the
 * stream URL. Queries and reservations whose key differs from the stored one are ignored or
 * denied. The expected order is beginAttempt, then recordHttpStatus or recordLoadError, then
 * reserveRecovery, then commitRecovery or releaseRecovery with the returned id. Success or a
 * manual retry resets the counters. All state lives in a WeakHashMap behind one lock, so an entry
 * goes away once its owner is garbage collected.
 */
package com.nordavex.nerdypopcorn.player

import java.io.IOException
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicLong

internal object ProviderPlaybackHttpErrorTracker {
    /**
     * Identifies one playback attempt. Because this is a data class, two keys are equal only when
     * all three fields are equal.
     */
    data class AttemptKey(
        val sourceId: String?,
        val mediaId: String,
        val streamUrlFingerprint: String,
    )

    data class ProviderHttpError(
        val status: Int,
        val observedAtMillis: Long,
    )

    /**
     * A reservation that has been handed out but not yet committed or released. Its id is the one
     * returned in the granted RecoveryReservation.
     */
    data class PendingRecovery(
        val id: Long,
        val budgetOwner: LiveRecoveryBudgetOwner,
        val attempt: Int,
        val surfaceOwner: Any,
    )

    /**
     * The result of reserveRecovery. The id is set only for Granted results. transferred is true
     * when an existing pending reservation moved to a new surface owner without using more budget.
     */
    internal data class RecoveryReservation(
        val attempt: Int,
        val state: RecoveryReservationState,
        val id: Long? = null,
        val transferred: Boolean = false,
    ) {
        val granted: Boolean get() = state == RecoveryReservationState.Granted

        companion object {
            fun granted(attempt: Int, id: Long, transferred: Boolean = false): RecoveryReservation =
                RecoveryReservation(attempt, RecoveryReservationState.Granted, id, transferred)

            fun pending(attempt: Int): RecoveryReservation =
                RecoveryReservation(attempt, RecoveryReservationState.Pending)

            fun exhausted(attempt: Int): RecoveryReservation =
                RecoveryReservation(attempt, RecoveryReservationState.Exhausted)

            /**
             * The attempt is 0 because there is no matching state to count from.
             */
            fun denied(): RecoveryReservation =
                RecoveryReservation(0, RecoveryReservationState.Denied)
        }
    }

    enum class RecoveryReservationState {
        Granted,
        Pending,
        Exhausted,
        Denied,
    }

    /**
     * Immutable; every change stores a copy back into the map. The General and ProviderSession
     * budgets are counted independently.
     */
    data class AttemptState(
        val key: AttemptKey,
        val latestError: ProviderHttpError? = null,
        val generalRecoveryAttempts: Int = 0,
        val providerSessionRecoveryAttempts: Int = 0,
        val pendingRecovery: PendingRecovery? = null,
    ) {
        fun recoveryAttemptFor(budgetOwner: LiveRecoveryBudgetOwner): Int = when (budgetOwner) {
            LiveRecoveryBudgetOwner.General -> generalRecoveryAttempts
            LiveRecoveryBudgetOwner.ProviderSession -> providerSessionRecoveryAttempts
        }

        fun withRecoveryAttempt(
            budgetOwner: LiveRecoveryBudgetOwner,
            attempt: Int,
        ): AttemptState = when (budgetOwner) {
            LiveRecoveryBudgetOwner.General -> copy(generalRecoveryAttempts = attempt)
            LiveRecoveryBudgetOwner.ProviderSession ->
                copy(providerSessionRecoveryAttempts = attempt)
        }
    }

    // Recorded HTTP errors older than this are treated as stale and dropped.
    private const val StaleEvidenceMillis = 300_000L
    /**
     * Guards every read and write of attempts, because WeakHashMap is not thread-safe on its own.
     */
    private val lock = Any()
    /**
     * Reservation ids start at 1 and are taken atomically, so each grant gets an id that differs
     * from earlier ones.
     */
    private val nextReservationId = AtomicLong(1)
    private val attempts = WeakHashMap<Any, AttemptState>()

    fun beginAttempt(
        owner: Any,
        sourceId: String?,
        mediaId: String,
        streamUrl: String,
    ) {
        synchronized(lock) {
            val key = AttemptKey(sourceId, mediaId, playbackUrlFingerprint(streamUrl))
            // When the key is the same, the existing counters and error are kept, so calling this
            // again for the same stream does not refill the budget. A different key replaces all
            // state.
            if (attempts[owner]?.key != key) {
                attempts[owner] = AttemptState(key)
            }
        }
    }

    internal fun clear(owner: Any) {
        synchronized(lock) {
            attempts.remove(owner)
        }
    }

    fun recentHttpStatus(
        owner: Any,
        sourceId: String?,
        mediaId: String,
        streamUrl: String,
        nowMillis: Long = monotonicNowMillis(),
    ): Int? = synchronized(lock) {
        val state = attempts[owner] ?: return null
        val expectedKey = AttemptKey(sourceId, mediaId, playbackUrlFingerprint(streamUrl))
        if (state.key != expectedKey) return null
        val latest = state.latestError ?: return null
        val age = nowMillis - latest.observedAtMillis
        // The range also rejects negative ages, where observedAt is later than now. For example,
        // an error seen at 1_000 and queried at 400_000 has an age of 399_000, so it is cleared
        // and null is returned.
        if (age !in 0..StaleEvidenceMillis) {
            attempts[owner] = state.copy(latestError = null)
            return null
        }
        latest.status
    }

    internal fun recordHttpStatus(
        owner: Any,
        status: Int,
        providerSessionOnly: Boolean = false,
        observedAtMillis: Long = monotonicNowMillis(),
    ) {
        // Values outside the HTTP status range, such as 0 or -1, are dropped.
        if (status !in 100..599) return
        if (providerSessionOnly && !status.isProviderSessionRejection()) return
        synchronized(lock) {
            // Errors never create state; without beginAttempt nothing is recorded. A new error
            // overwrites the previous one.
            val state = attempts[owner] ?: return
            attempts[owner] = state.copy(
                latestError = ProviderHttpError(status, observedAtMillis),
            )
        }
    }

    fun recordLoadError(
        owner: Any,
        error: IOException,
        providerSessionOnly: Boolean,
        observedAtMillis: Long = monotonicNowMillis(),
    ) {
        // Load errors that carry no provider HTTP status are ignored.
        val status = error.providerHttpStatusCode() ?: return
        recordHttpStatus(owner, status, providerSessionOnly, observedAtMillis)
    }

    internal fun reserveRecovery(
        owner: Any,
        sourceId: String?,
        mediaId: String,
        streamUrl: String,
        budgetOwner: LiveRecoveryBudgetOwner,
        maxAttempts: Int,
        surfaceOwner: Any,
    ): RecoveryReservation = synchronized(lock) {
        val state = attempts[owner] ?: return@synchronized RecoveryReservation.denied()
        val expectedKey = AttemptKey(sourceId, mediaId, playbackUrlFingerprint(streamUrl))
        if (state.key != expectedKey || maxAttempts <= 0) {
            return@synchronized RecoveryReservation.denied()
        }
        // When a pending reservation exists for the same budget, the outcome depends on the
        // surface owner. If it is the same object (identity, not equals), the caller gets Pending
        // and no new id. If it is a different one, the reservation moves to it under a new id with
        // the same attempt number, so the old id can no longer commit or release. A pending
        // reservation for the other budget is simply replaced below.
        state.pendingRecovery?.let { pending ->
            if (pending.budgetOwner == budgetOwner) {
                if (pending.surfaceOwner === surfaceOwner) {
                    return@synchronized RecoveryReservation.pending(pending.attempt)
                }
                val recovery = PendingRecovery(
                    id = nextReservationId.getAndIncrement(),
                    budgetOwner = pending.budgetOwner,
                    attempt = pending.attempt,
                    surfaceOwner = surfaceOwner,
                )
                attempts[owner] = state.copy(pendingRecovery = recovery)
                return@synchronized RecoveryReservation.granted(
                    attempt = recovery.attempt,
                    id = recovery.id,
                    transferred = true,
                )
            }
        }
        // Example: with maxAttempts 3 and a count of 2, attempt 3 is granted. The next call after
        // a commit sees 3 >= 3 and returns Exhausted(3).
        val currentAttempt = state.recoveryAttemptFor(budgetOwner)
        if (currentAttempt >= maxAttempts) {
            return@synchronized RecoveryReservation.exhausted(currentAttempt)
        }
        val nextAttempt = currentAttempt + 1
        val recovery = PendingRecovery(
            id = nextReservationId.getAndIncrement(),
            budgetOwner = budgetOwner,
            attempt = nextAttempt,
            surfaceOwner = surfaceOwner,
        )
        // The budget is charged when the reservation is made, not when it is committed. Commit
        // only clears the pending entry, while release gives the slot back.
        attempts[owner] = state
            .withRecoveryAttempt(budgetOwner, nextAttempt)
            .copy(pendingRecovery = recovery)
        RecoveryReservation.granted(nextAttempt, recovery.id)
    }

    /**
     * Returns true only when the id matches the current pending reservation. Ids that are stale,
     * transferred or unknown return false and change nothing.
     */
    internal fun commitRecovery(owner: Any, reservationId: Long): Boolean = synchronized(lock) {
        val state = attempts[owner] ?: return@synchronized false
        val pending = state.pendingRecovery ?: return@synchronized false
        if (pending.id != reservationId) return@synchronized false
        attempts[owner] = state.copy(pendingRecovery = null)
        true
    }

    internal fun releaseRecovery(owner: Any, reservationId: Long) {
        synchronized(lock) {
            val state = attempts[owner] ?: return
            val pending = state.pendingRecovery ?: return
            if (pending.id != reservationId) return
            // Undoes the increment made at reservation time, with a floor of 0. For example, a
            // count of 2 becomes 1, so that attempt number can be reserved again.
            attempts[owner] = state
                .withRecoveryAttempt(
                    budgetOwner = pending.budgetOwner,
                    attempt = (state.recoveryAttemptFor(pending.budgetOwner) - 1).coerceAtLeast(0),
                )
                .copy(pendingRecovery = null)
        }
    }

    fun markPlaybackSucceeded(
        owner: Any,
        sourceId: String?,
        mediaId: String,
        streamUrl: String,
    ) {
        synchronized(lock) {
            val state = attempts[owner] ?: return
            val expectedKey = AttemptKey(sourceId, mediaId, playbackUrlFingerprint(streamUrl))
            if (state.key != expectedKey) return
            // Clears the error, both budgets and any pending reservation, but only for the
            // matching key. A pending id held by a caller will then fail to commit.
            attempts[owner] = state.copy(
                latestError = null,
                generalRecoveryAttempts = 0,
                providerSessionRecoveryAttempts = 0,
                pendingRecovery = null,
            )
        }
    }

    internal fun resetForManualRetry(
        owner: Any,
        sourceId: String?,
        mediaId: String,
        streamUrl: String,
    ) {
        synchronized(lock) {
            val state = attempts[owner] ?: return
            val expectedKey = AttemptKey(sourceId, mediaId, playbackUrlFingerprint(streamUrl))
            if (state.key != expectedKey) return
            // Has the same effect as markPlaybackSucceeded: a manual retry starts with full
            // budgets.
            attempts[owner] = state.copy(
                latestError = null,
                generalRecoveryAttempts = 0,
                providerSessionRecoveryAttempts = 0,
                pendingRecovery = null,
            )
        }
    }
}
