/*
 * Coordinates when the app's optional background work may run around playback, guide transitions,
 * user input, startup and memory pressure. Callers open leases through the enter* methods; each
 * lease adds a normalized reason to one of several sets and removes it when closed. All sets,
 * timestamps and memory cooldowns sit behind one lock. snapshot() copies that state, plus live
 * Java heap pressure, into an AppWorkState whose can-run checks decide admission. The run* and
 * tryRun* helpers poll those checks and then serialize work through two single-permit semaphores:
 * one for discretionary jobs such as prefetch and maintenance, and one for heavy work, where
 * high-priority callers go ahead of low-priority batches.
 */
package com.nordavex.nerdypopcorn.data

import android.os.SystemClock
import android.util.Log
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Semaphore
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max

/**
 * Returns level only while the second argument is greater than the third. The coordinator passes
 * an expiry time and the current time, so a level stays active until now reaches its expiry. For
 * example, with expiry 130_000 the level is kept at now 129_999 and dropped at now 130_000.
 */
fun activeMemoryPressureLevel(
    level: AppMemoryPressureLevel?,
    usedJavaHeapBytes: Long,
    maxJavaHeapBytes: Long,
): AppMemoryPressureLevel? =
    level?.takeIf { maxJavaHeapBytes < usedJavaHeapBytes }

/**
 * Rates Java heap use as a fraction of the maximum. A non-positive maximum or a negative use gives
 * null instead of dividing. For example, 400 MB used of a 512 MB maximum is about 0.78, which maps
 * to Low.
 */
fun javaHeapAdmissionPressure(
    usedJavaHeapBytes: Long,
    maxJavaHeapBytes: Long,
): AppMemoryPressureLevel? =
    if (maxJavaHeapBytes <= 0L || usedJavaHeapBytes < 0L) {
        null
    } else {
        val used = usedJavaHeapBytes.toDouble()
        val maximum = maxJavaHeapBytes.toDouble()
        // The 0.85 test comes first, so a ratio such as 0.9 is reported as Critical rather than
        // Low.
        when {
            used / maximum >= 0.85 -> AppMemoryPressureLevel.Critical
            used / maximum >= 0.75 -> AppMemoryPressureLevel.Low
            else -> null
        }
    }

/**
 * Picks whichever level has the higher enum ordinal and treats null as weaker than any level; on a
 * tie the current level is kept.
 */
fun strongerMemoryPressureLevel(
    current: AppMemoryPressureLevel?,
    incoming: AppMemoryPressureLevel,
): AppMemoryPressureLevel =
    if (current == null || current.ordinal < incoming.ordinal) incoming else current

/**
 * startupWorkDelayMs pushes the startup block past construction time, and onFirstFrameReady clears
 * it early. Only the low-RAM flag of deviceCapabilityProfile is read, and each snapshot reports it
 * as constrainedDevice.
 */
class AppWorkCoordinator(
    private val deviceCapabilityProfile: DeviceCapabilityProfile = DeviceCapabilityProfile.Standard,
    startupWorkDelayMs: Long = 0L
) {
    /**
     * Guards every mutable field below except systemPressureBlocked and the waiter counter;
     * currentStateLocked must only run while it is held.
     */
    private val lock = Any()
    private var appForeground: Boolean = false
    /**
     * Elapsed-realtime deadline before which startup work is held back; 0 means there is no
     * startup block.
     */
    private var startupWorkBlockedUntilMillis: Long = SystemClock.elapsedRealtime() + startupWorkDelayMs
    /**
     * Each set holds the normalized reasons of the open leases of one kind. Because they are sets,
     * two leases with the same normalized reason share one entry, and whichever closes first
     * removes it.
     */
    private val playbackCriticalReasons = linkedSetOf<String>()
    private val playbackActiveReasons = linkedSetOf<String>()
    private val guideTransitionReasons = linkedSetOf<String>()
    private val backgroundWorkReasons = linkedSetOf<String>()
    private val lowPriorityBackgroundWorkReasons = linkedSetOf<String>()
    private val vodInteractiveReasons = linkedSetOf<String>()
    private val manualPlaylistRefreshReasons = linkedSetOf<String>()
    /**
     * Written without the lock by onSystemPressureChanged; volatile makes the latest value visible
     * to snapshot and onMemoryRecovered on other threads.
     */
    @Volatile
    private var systemPressureBlocked: Boolean = false
    /**
     * Last reported pressure level, kept until memoryPressureExpiresAtMillis; currentStateLocked
     * drops it once it has expired.
     */
    private var memoryPressureLevel: AppMemoryPressureLevel? = null
    private var memoryPressureExpiresAtMillis: Long = 0L
    /**
     * Deadlines set by onMemoryPressure. They only move later while pressure keeps arriving, and
     * onMemoryRecovered resets them to 0.
     */
    private var memoryPrefetchBlockedUntilMillis: Long = 0L
    private var memoryMaintenanceBlockedUntilMillis: Long = 0L
    /**
     * Long.MIN_VALUE marks that no pressure has been reported yet.
     */
    private var lastMemoryPressureAtMillis: Long = Long.MIN_VALUE
    private var lastPlaybackCriticalEndedAtMillis: Long = 0L
    private var lastGuideTransitionEndedAtMillis: Long = 0L
    private var lastUserInteractionAtMillis: Long = 0L
    private var lastUserInteractionLogAtMillis: Long = 0L
    /**
     * One permit for discretionary jobs (maintenance, prefetch, compaction, reclamation), so at
     * most one of them runs at a time. It is separate from heavyBackgroundSemaphore, so a
     * discretionary job and heavy work can overlap.
     */
    private val discretionaryWorkSemaphore = Semaphore(permits = 1)
    /**
     * Shared by the exclusive, low-priority and high-priority heavy runners. The permit is not
     * reentrant, so a block must not start another heavy run on this coordinator, or it suspends
     * waiting on itself.
     */
    private val heavyBackgroundSemaphore = Semaphore(permits = 1)
    /**
     * Number of high-priority callers that are queued for, or about to take, the heavy permit.
     * Low-priority batches read it without the lock to decide whether to yield.
     */
    private val highPriorityHeavyWorkWaiters = AtomicInteger(0)

    /**
     * Each of these properties builds a fresh snapshot, which takes the lock and samples the Java
     * heap, so two reads in a row may disagree.
     */
    val isHighMemoryRiskWindow: Boolean
        get() = snapshot().isHighMemoryRiskWindow()

    fun canRunMaintenance(): Boolean = snapshot().canRunMaintenance()

    fun canRunPrefetch(): Boolean = snapshot().canRunPrefetch()

    /**
     * Registers the reason and returns a lease whose first close removes it; later closes do
     * nothing. Every enter* method below follows the same pattern with its own set.
     */
    fun enterBackgroundWork(reason: String): AppWorkLease {
        val normalizedReason = reason.normalizedReason()
        synchronized(lock) {
            backgroundWorkReasons += normalizedReason
            Log.i(
                TAG,
                "background_work_start reason=$normalizedReason active=${backgroundWorkReasons.size}"
            )
        }
        return AppWorkLease {
            exitBackgroundWork(normalizedReason)
        }
    }

    fun enterGuideTransition(reason: String = "open_guide"): AppWorkLease {
        val normalizedReason = reason.normalizedReason()
        synchronized(lock) {
            guideTransitionReasons += normalizedReason
            Log.i(
                TAG,
                "guide_transition_start reason=$normalizedReason active=${guideTransitionReasons.size}"
            )
        }
        return AppWorkLease {
            exitGuideTransition(normalizedReason)
        }
    }

    fun enterLowPriorityBackgroundWork(reason: String): AppWorkLease {
        val normalizedReason = reason.normalizedReason()
        synchronized(lock) {
            lowPriorityBackgroundWorkReasons += normalizedReason
            Log.i(
                TAG,
                "low_priority_background_start reason=$normalizedReason active=${lowPriorityBackgroundWorkReasons.size}"
            )
        }
        return AppWorkLease {
            exitLowPriorityBackgroundWork(normalizedReason)
        }
    }

    fun enterManualPlaylistRefresh(reason: String): AppWorkLease {
        val normalizedReason = reason.normalizedReason()
        synchronized(lock) {
            manualPlaylistRefreshReasons += normalizedReason
            Log.i(
                TAG,
                "manual_playlist_refresh_start reason=$normalizedReason active=${manualPlaylistRefreshReasons.size}"
            )
        }
        return AppWorkLease {
            exitManualPlaylistRefresh(normalizedReason)
        }
    }

    fun enterPlaybackActive(reason: String): AppWorkLease {
        val normalizedReason = reason.normalizedReason()
        synchronized(lock) {
            playbackActiveReasons += normalizedReason
            Log.i(
                TAG,
                "playback_active_start reason=$normalizedReason active=${playbackActiveReasons.size}"
            )
        }
        return AppWorkLease {
            exitPlaybackActive(normalizedReason)
        }
    }

    fun enterPlaybackCritical(reason: String): AppWorkLease {
        val normalizedReason = reason.normalizedReason()
        synchronized(lock) {
            playbackCriticalReasons += normalizedReason
            Log.i(
                TAG,
                "playback_critical_start reason=$normalizedReason active=${playbackCriticalReasons.size}"
            )
        }
        return AppWorkLease {
            exitPlaybackCritical(normalizedReason)
        }
    }

    fun enterVodInteractive(reason: String): AppWorkLease {
        val normalizedReason = reason.normalizedReason()
        synchronized(lock) {
            vodInteractiveReasons += normalizedReason
            Log.i(
                TAG,
                "vod_interactive_start reason=$normalizedReason active=${vodInteractiveReasons.size}"
            )
        }
        return AppWorkLease {
            exitVodInteractive(normalizedReason)
        }
    }

    /**
     * Drops every critical reason at once and stamps the end time even when none were open. Leases
     * still held afterwards find nothing to remove when they close.
     */
    fun exitAllPlaybackCritical(reason: String) {
        val normalizedReason = reason.normalizedReason()
        synchronized(lock) {
            val cleared = playbackCriticalReasons.size
            playbackCriticalReasons.clear()
            lastPlaybackCriticalEndedAtMillis = SystemClock.elapsedRealtime()
            Log.i(TAG, "playback_critical_clear reason=$normalizedReason cleared=$cleared")
        }
    }

    /**
     * Blocking counterpart of awaitGuideTransitionSettled. It polls every 25 ms with Thread.sleep,
     * so it holds the calling thread the whole time. Returns true once no guide transition is
     * open, or false after maxWaitMs. The start log is written once, and the end log only if it
     * actually waited.
     */
    fun waitForGuideTransitionSettledBlocking(reason: String, maxWaitMs: Long = GUIDE_TRANSITION_YIELD_MAX_WAIT_MS): Boolean {
        val normalizedReason = reason.normalizedReason()
        val startedAt = SystemClock.elapsedRealtime()
        var logged = false
        while (isGuideTransitionActive()) {
            val waitedMs = SystemClock.elapsedRealtime() - startedAt
            if (waitedMs >= maxWaitMs) {
                Log.w(TAG, "background_yield_timeout reason=$normalizedReason waitedMs=$waitedMs")
                return false
            }
            if (!logged) {
                Log.i(TAG, "background_yield_start reason=$normalizedReason")
                logged = true
            }
            Thread.sleep(GUIDE_TRANSITION_YIELD_POLL_MS)
        }
        if (logged) {
            Log.i(TAG, "background_yield_end reason=$normalizedReason waitedMs=${SystemClock.elapsedRealtime() - startedAt}")
        }
        return true
    }

    /**
     * Removing a reason that is not there is harmless and logs removed=false. A lease close sees
     * this after its set was cleared by exitAllPlaybackCritical or onAppForegroundChanged.
     */
    fun exitBackgroundWork(reason: String) {
        val normalizedReason = reason.normalizedReason()
        synchronized(lock) {
            val removed = backgroundWorkReasons.remove(normalizedReason)
            Log.i(
                TAG,
                "background_work_end reason=$normalizedReason removed=$removed active=${backgroundWorkReasons.size}"
            )
        }
    }

    fun exitGuideTransition(reason: String = "open_guide") {
        val normalizedReason = reason.normalizedReason()
        synchronized(lock) {
            val removed = guideTransitionReasons.remove(normalizedReason)
            // The end time is stamped only when the last transition closes, so overlapping
            // transitions count as one window that ends at the final close.
            if (removed && guideTransitionReasons.isEmpty()) {
                lastGuideTransitionEndedAtMillis = SystemClock.elapsedRealtime()
            }
            Log.i(
                TAG,
                "guide_transition_end reason=$normalizedReason removed=$removed active=${guideTransitionReasons.size}"
            )
        }
    }

    fun exitLowPriorityBackgroundWork(reason: String) {
        val normalizedReason = reason.normalizedReason()
        synchronized(lock) {
            val removed = lowPriorityBackgroundWorkReasons.remove(normalizedReason)
            Log.i(
                TAG,
                "low_priority_background_end reason=$normalizedReason removed=$removed active=${lowPriorityBackgroundWorkReasons.size}"
            )
        }
    }

    fun exitManualPlaylistRefresh(reason: String) {
        val normalizedReason = reason.normalizedReason()
        synchronized(lock) {
            val removed = manualPlaylistRefreshReasons.remove(normalizedReason)
            Log.i(
                TAG,
                "manual_playlist_refresh_end reason=$normalizedReason removed=$removed active=${manualPlaylistRefreshReasons.size}"
            )
        }
    }

    fun exitPlaybackActive(reason: String) {
        val normalizedReason = reason.normalizedReason()
        synchronized(lock) {
            val removed = playbackActiveReasons.remove(normalizedReason)
            Log.i(
                TAG,
                "playback_active_end reason=$normalizedReason removed=$removed active=${playbackActiveReasons.size}"
            )
        }
    }

    fun exitPlaybackCritical(reason: String) {
        val normalizedReason = reason.normalizedReason()
        synchronized(lock) {
            val removed = playbackCriticalReasons.remove(normalizedReason)
            // As with guide transitions, the end time marks the moment the last critical reason
            // went away, not each individual close.
            if (removed && playbackCriticalReasons.isEmpty()) {
                lastPlaybackCriticalEndedAtMillis = SystemClock.elapsedRealtime()
            }
            Log.i(
                TAG,
                "playback_critical_end reason=$normalizedReason removed=$removed active=${playbackCriticalReasons.size}"
            )
        }
    }

    fun exitVodInteractive(reason: String) {
        val normalizedReason = reason.normalizedReason()
        synchronized(lock) {
            val removed = vodInteractiveReasons.remove(normalizedReason)
            Log.i(
                TAG,
                "vod_interactive_end reason=$normalizedReason removed=$removed active=${vodInteractiveReasons.size}"
            )
        }
    }

    /**
     * Takes the lock on each call; both guide-transition wait loops poll it.
     */
    fun isGuideTransitionActive(): Boolean = synchronized(lock) {
        guideTransitionReasons.isNotEmpty()
    }

    val isPlaybackStable: Boolean
        get() = snapshot().isPlaybackStable()

    /**
     * Moving to the background drops all playback leases and stamps the critical end time, so
     * playback no longer holds back work while the app is in the background. Coming to the
     * foreground only records the flag.
     */
    fun onAppForegroundChanged(appForeground: Boolean): Int = synchronized(lock) {
        this.appForeground = appForeground
        if (!appForeground) {
            val clearedPlayback = playbackActiveReasons.size
            val clearedCritical = playbackCriticalReasons.size
            playbackActiveReasons.clear()
            playbackCriticalReasons.clear()
            lastPlaybackCriticalEndedAtMillis = SystemClock.elapsedRealtime()
            Log.i(
                TAG,
                "app_foreground_changed foreground=false clearedPlayback=$clearedPlayback clearedCritical=$clearedCritical"
            )
        } else {
            Log.i(TAG, "app_foreground_changed foreground=true")
        }
    }

    /**
     * Clears the startup block at once and counts the first frame as a user interaction.
     */
    fun onFirstFrameReady() {
        synchronized(lock) {
            startupWorkBlockedUntilMillis = 0L
            lastUserInteractionAtMillis = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Merges a pressure report into the state. The level becomes the stronger of the incoming one
     * and any still-unexpired one, and both cooldown deadlines only ever move later. For example,
     * at now 100_000 with a computed prefetch cooldown of 30_000 and an existing deadline of
     * 120_000, the deadline becomes 130_000.
     */
    fun onMemoryPressure(level: AppMemoryPressureLevel, reason: String) {
        val normalizedReason = reason.normalizedReason()
        val now = SystemClock.elapsedRealtime()
        synchronized(lock) {
            lastMemoryPressureAtMillis = now
            memoryPressureLevel = strongerMemoryPressureLevel(
                activeMemoryPressureLevel(memoryPressureLevel, memoryPressureExpiresAtMillis, now),
                level
            )
            memoryPrefetchBlockedUntilMillis = max(
                memoryPrefetchBlockedUntilMillis,
                now + memoryPressureCooldownMillis(level.prefetchCooldownMillis, normalizedReason)
            )
            memoryMaintenanceBlockedUntilMillis = max(
                memoryMaintenanceBlockedUntilMillis,
                now + memoryPressureCooldownMillis(level.maintenanceCooldownMillis, normalizedReason)
            )
            // The level stays active until the later of the two block deadlines.
            memoryPressureExpiresAtMillis = max(
                memoryPressureExpiresAtMillis,
                max(memoryPrefetchBlockedUntilMillis, memoryMaintenanceBlockedUntilMillis)
            )
            Log.i(
                TAG,
                "memory_pressure level=${level.label} reason=$normalizedReason " +
                    "prefetchBlockedForMs=${memoryPrefetchBlockedUntilMillis - now} " +
                    "maintenanceBlockedForMs=${memoryMaintenanceBlockedUntilMillis - now}"
            )
        }
    }

    /**
     * Clears all memory blocks and the level, but only when system pressure is not flagged and at
     * least 10 s have passed since the last report. With a report at 50_000, a call at 58_000 does
     * nothing and a call at 60_000 clears.
     */
    fun onMemoryRecovered(nowMillis: Long = SystemClock.elapsedRealtime()) {
        synchronized(lock) {
            // The sentinel test comes first, so the subtraction never runs with Long.MIN_VALUE,
            // which would overflow.
            if (!systemPressureBlocked && (lastMemoryPressureAtMillis == Long.MIN_VALUE || nowMillis - lastMemoryPressureAtMillis >= 10_000L)) {
                memoryPrefetchBlockedUntilMillis = 0L
                memoryMaintenanceBlockedUntilMillis = 0L
                memoryPressureExpiresAtMillis = 0L
                memoryPressureLevel = null
                Log.i(TAG, "memory_pressure_recovered consecutiveHealthySamples=true")
            }
        }
    }

    fun onSystemPressureChanged(blocked: Boolean) {
        systemPressureBlocked = blocked
    }

    /**
     * Always stamps the interaction time, but logs at most once per 2 s interval to keep bursts of
     * input out of the log.
     */
    fun recordUserInteraction(reason: String) {
        val normalizedReason = reason.normalizedReason()
        val now = SystemClock.elapsedRealtime()
        synchronized(lock) {
            lastUserInteractionAtMillis = now
            if (now - lastUserInteractionLogAtMillis >= INPUT_LOG_INTERVAL_MS) {
                lastUserInteractionLogAtMillis = now
                Log.d(TAG, "user_interaction reason=$normalizedReason")
            }
        }
    }

    /**
     * Marks the work as background for the whole time it waits for and holds the heavy permit. The
     * lease is closed in finally, so a failing or cancelled block still removes its reason.
     */
    suspend fun <T> runExclusiveBackgroundWork(
        reason: String,
        block: suspend () -> T
    ): T {
        val normalizedReason = reason.normalizedReason()
        val backgroundLease = enterBackgroundWork(normalizedReason)
        return try {
            runExclusiveHeavyWork(reason = normalizedReason, block = block)
        } finally {
            backgroundLease.close()
        }
    }

    /**
     * Waits for the heavy permit with no priority handling and without touching the waiter count,
     * so it competes with high-priority work on equal terms.
     */
    suspend fun <T> runExclusiveHeavyWork(
        reason: String,
        block: suspend () -> T
    ): T {
        heavyBackgroundSemaphore.acquire()
        try {
            Log.i(TAG, "exclusive_background_run reason=${reason.normalizedReason()}")
            return block()
        } finally {
            heavyBackgroundSemaphore.release()
        }
    }

    /**
     * Runs block once, and only when no high-priority caller is waiting. It polls every 10 ms
     * while waiters exist, takes the permit, and checks again. If a high-priority caller queued in
     * the meantime, it releases the permit without running block and starts over, so block may be
     * delayed repeatedly but never runs twice.
     */
    suspend fun <T> runLowPriorityHeavyWorkBatch(
        reason: String,
        block: suspend () -> T
    ): T {
        val normalizedReason = reason.normalizedReason()
        var willLogPause = false
        while (true) {
            while (highPriorityHeavyWorkWaiters.get() > 0) {
                if (!willLogPause) {
                    Log.i(
                        TAG,
                        "low_priority_heavy_yield reason=$normalizedReason priorityWaiters=${highPriorityHeavyWorkWaiters.get()}"
                    )
                    willLogPause = true
                }
                delay(HEAVY_PRIORITY_POLL_MS)
            }

            heavyBackgroundSemaphore.acquire()
            // Re-check after getting the permit so queued priority work still goes first.
            val attempt = try {
                if (highPriorityHeavyWorkWaiters.get() > 0) {
                    HeavyWorkBatchAttempt.YieldedToPriorityWork
                } else {
                    HeavyWorkBatchAttempt.Completed(block())
                }
            } finally {
                heavyBackgroundSemaphore.release()
            }
            // This branch runs after the finally, so the permit is already released before the
            // yield delay and the waiting priority caller can take it.
            when (attempt) {
                is HeavyWorkBatchAttempt.Completed -> {
                    if (willLogPause) {
                        Log.i(TAG, "low_priority_heavy_resume reason=$normalizedReason")
                    }
                    return attempt.value
                }
                HeavyWorkBatchAttempt.YieldedToPriorityWork -> {
                    willLogPause = true
                    delay(HEAVY_PRIORITY_POLL_MS)
                }
            }
        }
    }

    /**
     * Bumps the waiter count before waiting, so low-priority batches see it and step aside, then
     * lowers it once the permit is held. If acquire fails or is cancelled, entered stays false and
     * the outer finally lowers the count instead. Each increment is therefore matched by exactly
     * one decrement.
     */
    suspend fun <T> runHighPriorityHeavyWork(
        reason: String,
        block: suspend () -> T
    ): T {
        val normalizedReason = reason.normalizedReason()
        val startedAt = SystemClock.elapsedRealtime()
        val waiting = highPriorityHeavyWorkWaiters.incrementAndGet()
        var entered = false
        Log.i(TAG, "priority_heavy_wait reason=$normalizedReason queueDepth=$waiting")
        try {
            heavyBackgroundSemaphore.acquire()
            try {
                entered = true
                // coerceAtLeast only keeps the logged value non-negative; the counter itself is
                // decremented as it is.
                val remainingWaiters = highPriorityHeavyWorkWaiters.decrementAndGet().coerceAtLeast(0)
                Log.i(
                    TAG,
                    "priority_heavy_run reason=$normalizedReason waitedMs=${SystemClock.elapsedRealtime() - startedAt} remainingWaiters=$remainingWaiters"
                )
                return block()
            } finally {
                heavyBackgroundSemaphore.release()
            }
        } finally {
            if (!entered) {
                highPriorityHeavyWorkWaiters.decrementAndGet()
            }
        }
    }

    /**
     * Waits up to maxWaitMs (45 s by default) for maintenance to be allowed, then throws
     * IllegalStateException rather than returning null. The check is repeated after taking the
     * discretionary permit, because state can change while queued, and that failure also throws.
     * The block runs under a background lease named maintenance_ plus the reason.
     */
    suspend fun <T> runMaintenanceIfAllowed(
        reason: String,
        maxWaitMs: Long = MAINTENANCE_MAX_WAIT_MS,
        block: suspend () -> T
    ): T {
        if (!awaitIdleForMaintenance(reason, maxWaitMs)) {
            throw IllegalStateException("Try again after playback and navigation settle.")
        }
        discretionaryWorkSemaphore.acquire()
        try {
            if (!canRunMaintenance()) {
                throw IllegalStateException("Try again after playback and navigation settle.")
            }
            val backgroundLease = enterBackgroundWork("maintenance_$reason")
            return try {
                Log.i(TAG, "maintenance_run reason=${reason.normalizedReason()}")
                block()
            } finally {
                backgroundLease.close()
            }
        } finally {
            discretionaryWorkSemaphore.release()
        }
    }

    /**
     * Follows runMaintenanceIfAllowed but for prefetch, with a 30 s default wait. It returns null
     * instead of throwing when the wait times out or the re-check after the permit fails.
     */
    suspend fun <T> runPrefetchIfAllowed(
        reason: String,
        maxWaitMs: Long = PREFETCH_MAX_WAIT_MS,
        block: suspend () -> T
    ): T? {
        if (!awaitIdleForPrefetch(reason, maxWaitMs)) {
            Log.i(TAG, "prefetch_blocked reason=${reason.normalizedReason()}")
            return null
        }
        discretionaryWorkSemaphore.acquire()
        return try {
            if (!canRunPrefetch()) {
                Log.i(TAG, "prefetch_delayed_after_permit reason=${reason.normalizedReason()}")
                null
            } else {
                Log.i(TAG, "prefetch_run reason=${reason.normalizedReason()}")
                block()
            }
        } finally {
            discretionaryWorkSemaphore.release()
        }
    }

    /**
     * Same flow as runPrefetchIfAllowed, using the priority-prefetch check both while waiting and
     * after the permit is taken.
     */
    suspend fun <T> runPriorityPrefetchIfAllowed(
        reason: String,
        maxWaitMs: Long = PREFETCH_MAX_WAIT_MS,
        block: suspend () -> T
    ): T? {
        if (!awaitIdleForPriorityPrefetch(reason, maxWaitMs)) {
            Log.i(TAG, "priority_prefetch_blocked reason=${reason.normalizedReason()}")
            return null
        }
        discretionaryWorkSemaphore.acquire()
        return try {
            if (!snapshot().canRunPriorityPrefetch()) {
                Log.i(TAG, "priority_prefetch_delayed_after_permit reason=${reason.normalizedReason()}")
                null
            } else {
                Log.i(TAG, "priority_prefetch_run reason=${reason.normalizedReason()}")
                block()
            }
        } finally {
            discretionaryWorkSemaphore.release()
        }
    }

    /**
     * Does not wait. It checks once to skip without queueing on the permit, then checks again
     * after acquiring it, and returns null without logging when either check fails.
     */
    suspend fun <T> tryRunLegacyStorageCompactionIfAllowed(
        reason: String,
        block: suspend () -> T
    ): T? {
        if (!snapshot().canRunLegacyStorageCompaction()) {
            return null
        }
        discretionaryWorkSemaphore.acquire()
        return try {
            if (!snapshot().canRunLegacyStorageCompaction()) {
                null
            } else {
                val backgroundLease = enterBackgroundWork("legacy_storage_compaction_$reason")
                try {
                    block()
                } finally {
                    backgroundLease.close()
                }
            }
        } finally {
            discretionaryWorkSemaphore.release()
        }
    }

    /**
     * Non-waiting maintenance: returns null when maintenance is not allowed now, or stops being
     * allowed while queued for the permit. The first skip log includes the state summary.
     */
    suspend fun <T> tryRunMaintenanceIfAllowed(
        reason: String,
        block: suspend () -> T
    ): T? {
        if (!canRunMaintenance()) {
            Log.i(TAG, "maintenance_skipped reason=${reason.normalizedReason()} state=${snapshot().summary()}")
            return null
        }
        discretionaryWorkSemaphore.acquire()
        return try {
            if (!canRunMaintenance()) {
                Log.i(TAG, "maintenance_skipped_after_permit reason=${reason.normalizedReason()}")
                null
            } else {
                val backgroundLease = enterBackgroundWork("maintenance_$reason")
                try {
                    block()
                } finally {
                    backgroundLease.close()
                }
            }
        } finally {
            discretionaryWorkSemaphore.release()
        }
    }

    /**
     * Uses the same double check as the other tryRun methods, but the block runs under a
     * low-priority background lease instead of a regular one.
     */
    suspend fun <T> tryRunStorageReclamationIfAllowed(
        reason: String,
        block: suspend () -> T
    ): T? {
        if (!snapshot().canRunStorageReclamation()) {
            Log.i(TAG, "storage_reclamation_skipped reason=${reason.normalizedReason()} state=${snapshot().summary()}")
            return null
        }
        discretionaryWorkSemaphore.acquire()
        return try {
            if (!snapshot().canRunStorageReclamation()) {
                Log.i(TAG, "storage_reclamation_skipped_after_permit reason=${reason.normalizedReason()}")
                null
            } else {
                val backgroundLease = enterLowPriorityBackgroundWork("storage_reclamation_$reason")
                try {
                    block()
                } finally {
                    backgroundLease.close()
                }
            }
        } finally {
            discretionaryWorkSemaphore.release()
        }
    }

    /**
     * Must be called with lock held. It clears an expired memoryPressureLevel in place and copies
     * every reason set, so later enter or exit calls do not change the returned state.
     */
    private fun currentStateLocked(): AppWorkState {
        val now = SystemClock.elapsedRealtime()
        val activeLevel = activeMemoryPressureLevel(memoryPressureLevel, memoryPressureExpiresAtMillis, now)
        if (activeLevel == null && memoryPressureLevel != null) {
            memoryPressureLevel = null
        }

        // Heap use is total minus free memory, measured against maxMemory. The resulting level is
        // never stored; it only affects this snapshot.
        val runtime = Runtime.getRuntime()
        val javaHeapPressureLevel = javaHeapAdmissionPressure(
            runtime.totalMemory() - runtime.freeMemory(),
            runtime.maxMemory()
        )
        val effectiveMemoryPressureLevel = if (javaHeapPressureLevel != null) {
            strongerMemoryPressureLevel(activeLevel, javaHeapPressureLevel) ?: activeLevel
        } else {
            activeLevel
        }
        // Heap or system pressure blocks discretionary work for a short window.
        val javaHeapPrefetchBlockedUntil = if (javaHeapPressureLevel != null || systemPressureBlocked) now + 1_000L else 0L
        // Stored deadlines are combined with the one-second window by max. For example, at now
        // 200_000 with the heap at 0.8, a stored prefetch deadline of 0 becomes 201_000 in this
        // snapshot.
        return AppWorkState(
            appForeground = appForeground,
            constrainedDevice = deviceCapabilityProfile.lowRamModeEnabled,
            startupWorkBlockedUntilMillis = startupWorkBlockedUntilMillis,
            playbackCriticalReasons = playbackCriticalReasons.toSet(),
            playbackActiveReasons = playbackActiveReasons.toSet(),
            guideTransitionReasons = guideTransitionReasons.toSet(),
            backgroundWorkReasons = backgroundWorkReasons.toSet(),
            lowPriorityBackgroundWorkReasons = lowPriorityBackgroundWorkReasons.toSet(),
            vodInteractiveReasons = vodInteractiveReasons.toSet(),
            manualPlaylistRefreshReasons = manualPlaylistRefreshReasons.toSet(),
            lastPlaybackCriticalEndedAtMillis = lastPlaybackCriticalEndedAtMillis,
            lastGuideTransitionEndedAtMillis = lastGuideTransitionEndedAtMillis,
            lastUserInteractionAtMillis = lastUserInteractionAtMillis,
            memoryPrefetchBlockedUntilMillis = max(
                memoryPrefetchBlockedUntilMillis,
                javaHeapPrefetchBlockedUntil
            ),
            memoryMaintenanceBlockedUntilMillis = max(
                memoryMaintenanceBlockedUntilMillis,
                javaHeapPrefetchBlockedUntil
            ),
            memoryPressureLevel = effectiveMemoryPressureLevel,
            highPriorityHeavyWorkWaiters = highPriorityHeavyWorkWaiters.get()
        )
    }

    /**
     * Every can-run query and wait loop goes through here, taking the lock once per call.
     */
    fun snapshot(): AppWorkState = synchronized(lock) {
        currentStateLocked()
    }

    /**
     * These three wrappers differ only in the log label and the AppWorkState check they poll.
     */
    suspend fun awaitIdleForMaintenance(reason: String, maxWaitMs: Long = MAINTENANCE_MAX_WAIT_MS): Boolean =
        awaitAllowed(
            reason = reason,
            label = "maintenance",
            maxWaitMs = maxWaitMs,
            isAllowed = { it.canRunMaintenance() }
        )

    suspend fun awaitIdleForPrefetch(reason: String, maxWaitMs: Long = PREFETCH_MAX_WAIT_MS): Boolean =
        awaitAllowed(
            reason = reason,
            label = "prefetch",
            maxWaitMs = maxWaitMs,
            isAllowed = { it.canRunPrefetch() }
        )

    suspend fun awaitIdleForPriorityPrefetch(reason: String, maxWaitMs: Long = PREFETCH_MAX_WAIT_MS): Boolean =
        awaitAllowed(
            reason = reason,
            label = "priority_prefetch",
            maxWaitMs = maxWaitMs,
            isAllowed = { it.canRunPriorityPrefetch() }
        )

    /**
     * Polls every 500 ms. The allowed check runs before the timeout check, so a state that becomes
     * allowed at the deadline still returns true, and a maxWaitMs of 0 gives a single check. The
     * delayed log is written once, with the state at the first denial.
     */
    private suspend fun awaitAllowed(
        reason: String,
        label: String,
        maxWaitMs: Long,
        isAllowed: (AppWorkState) -> Boolean
    ): Boolean {
        val normalizedReason = reason.normalizedReason()
        val startedAt = SystemClock.elapsedRealtime()
        var loggedWait = false
        while (true) {
            val state = snapshot()
            if (isAllowed(state)) {
                return true
            }
            val waitedMs = SystemClock.elapsedRealtime() - startedAt
            if (waitedMs >= maxWaitMs) {
                return false
            }
            if (!loggedWait) {
                Log.i(TAG, "${label}_delayed reason=$normalizedReason state=${state.summary()}")
                loggedWait = true
            }
            delay(IDLE_POLL_MS)
        }
    }

    /**
     * Suspending version of the guide-transition wait. It polls every 25 ms with delay, so the
     * thread stays free, and gives up with false after maxWaitMs (3 s by default).
     */
    suspend fun awaitGuideTransitionSettled(reason: String, maxWaitMs: Long = GUIDE_TRANSITION_YIELD_MAX_WAIT_MS): Boolean {
        val normalizedReason = reason.normalizedReason()
        val startedAt = SystemClock.elapsedRealtime()
        var loggedWait = false
        while (isGuideTransitionActive()) {
            val waitedMs = SystemClock.elapsedRealtime() - startedAt
            if (waitedMs >= maxWaitMs) {
                Log.w(TAG, "background_yield_timeout reason=$normalizedReason waitedMs=$waitedMs")
                return false
            }
            if (!loggedWait) {
                Log.i(TAG, "background_yield_start reason=$normalizedReason")
                loggedWait = true
            }
            delay(GUIDE_TRANSITION_YIELD_POLL_MS)
        }
        if (loggedWait) {
            Log.i(TAG, "background_yield_end reason=$normalizedReason waitedMs=${SystemClock.elapsedRealtime() - startedAt}")
        }
        return true
    }

    /**
     * Trims, replaces a blank result with unknown, turns each whitespace run into one underscore
     * and caps the length at 96, so "  open  guide " becomes open_guide. Applying it twice gives
     * the same string, so the enter and exit methods can each normalize the same reason and still
     * match.
     */
    private fun String.normalizedReason(): String =
        trim().ifBlank { "unknown" }.replace(Regex("\\s+"), "_").take(MAX_REASON_LENGTH)

    /**
     * All durations below are milliseconds of elapsed realtime.
     */
    private companion object {
        const val TAG = "NerdyWorkCoordinator"
        const val IDLE_POLL_MS = 500L
        const val GUIDE_TRANSITION_YIELD_POLL_MS = 25L
        const val GUIDE_TRANSITION_YIELD_MAX_WAIT_MS = 3_000L
        const val HEAVY_PRIORITY_POLL_MS = 10L
        const val MAINTENANCE_MAX_WAIT_MS = 45_000L
        const val PREFETCH_MAX_WAIT_MS = 30_000L
        const val INPUT_LOG_INTERVAL_MS = 2_000L
        const val MAX_REASON_LENGTH = 96
    }
}
