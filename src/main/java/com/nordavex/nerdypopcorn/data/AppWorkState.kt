/*
 * Holds an immutable snapshot of app activity and decides whether prefetch, maintenance, legacy
 * storage compaction or storage reclamation may run at a given moment. Each kind of activity is a
 * set of reason strings, so it counts as active while any reason remains in its set. Timestamps of
 * when critical playback, guide transitions and user input last ended add grace windows after each
 * one. Every gate takes nowMillis, which defaults to SystemClock.elapsedRealtime(), so the stored
 * timestamps must come from that same clock.
 */
package com.nordavex.nerdypopcorn.data

import android.os.SystemClock

/**
 * The timestamp fields default to 0, which reads as an event at boot, so their grace windows only
 * apply during the first seconds of uptime.
 */
data class AppWorkState(
    val appForeground: Boolean = false,
    val constrainedDevice: Boolean = false,
    val startupWorkBlockedUntilMillis: Long = 0L,
    val playbackCriticalReasons: Set<String> = emptySet(),
    val playbackActiveReasons: Set<String> = emptySet(),
    val guideTransitionReasons: Set<String> = emptySet(),
    val backgroundWorkReasons: Set<String> = emptySet(),
    val lowPriorityBackgroundWorkReasons: Set<String> = emptySet(),
    val vodInteractiveReasons: Set<String> = emptySet(),
    val manualPlaylistRefreshReasons: Set<String> = emptySet(),
    val lastPlaybackCriticalEndedAtMillis: Long = 0L,
    val lastGuideTransitionEndedAtMillis: Long = 0L,
    val lastUserInteractionAtMillis: Long = 0L,
    val memoryPrefetchBlockedUntilMillis: Long = 0L,
    val memoryMaintenanceBlockedUntilMillis: Long = 0L,
    val memoryPressureLevel: AppMemoryPressureLevel? = null,
    val highPriorityHeavyWorkWaiters: Int = 0,
) {
    val isPlaybackActive: Boolean get() = playbackActiveReasons.isNotEmpty()
    val isPlaybackStartingOrRecovering: Boolean get() = playbackCriticalReasons.isNotEmpty()
    val isGuideOpening: Boolean get() = guideTransitionReasons.isNotEmpty()
    val isVodActiveOrSorting: Boolean get() = vodInteractiveReasons.isNotEmpty()
    val isBackgroundWorkRunning: Boolean get() = backgroundWorkReasons.isNotEmpty() || lowPriorityBackgroundWorkReasons.isNotEmpty()
    val isLowPriorityBackgroundWorkRunning: Boolean get() = lowPriorityBackgroundWorkReasons.isNotEmpty()
    val isManualPlaylistRefreshRunning: Boolean get() = manualPlaylistRefreshReasons.isNotEmpty()

    /**
     * Stable means no critical reason is left and 30 s have passed since the last one ended; for
     * example, an end at 100_000 checked at 125_000 gives 25_000 < 30_000, so the result is false.
     */
    fun isPlaybackStable(nowMillis: Long = SystemClock.elapsedRealtime()): Boolean =
        !isPlaybackStartingOrRecovering && nowMillis - lastPlaybackCriticalEndedAtMillis >= PLAYBACK_STABLE_GRACE_MS

    /**
     * Widens the interactive window with any background work (either priority) and any manual
     * playlist refresh.
     */
    fun isHighMemoryRiskWindow(nowMillis: Long = SystemClock.elapsedRealtime()): Boolean =
        isInteractiveRiskWindow(nowMillis) || isBackgroundWorkRunning || isManualPlaylistRefreshRunning

    /**
     * Any single condition is enough; on a constrained device input at 10_000 checked at 13_000
     * gives 3_000 < 5_000, so the result is true, while the normal 2_500 grace would give false.
     */
    fun isInteractiveRiskWindow(nowMillis: Long = SystemClock.elapsedRealtime()): Boolean =
        nowMillis < startupWorkBlockedUntilMillis ||
            isPlaybackStartingOrRecovering ||
            isGuideOpening ||
            isVodActiveOrSorting ||
            nowMillis - lastUserInteractionAtMillis < prefetchGraceAfterInputMillis ||
            nowMillis < memoryPrefetchBlockedUntilMillis ||
            nowMillis - lastPlaybackCriticalEndedAtMillis < PREFETCH_GRACE_AFTER_CRITICAL_MS ||
            nowMillis - lastGuideTransitionEndedAtMillis < PREFETCH_GRACE_AFTER_GUIDE_MS

    /**
     * Active playback blocks prefetch on its own, apart from the risk windows.
     */
    fun canRunPrefetch(nowMillis: Long = SystemClock.elapsedRealtime()): Boolean =
        !isPlaybackActive && !isHighMemoryRiskWindow(nowMillis)

    /**
     * Checks only backgroundWorkReasons, not the low-priority set, so priority prefetch may still
     * run while low-priority background work is registered.
     */
    fun canRunPriorityPrefetch(nowMillis: Long = SystemClock.elapsedRealtime()): Boolean =
        backgroundWorkReasons.isEmpty() &&
            !isManualPlaylistRefreshRunning &&
            !isPlaybackActive &&
            !isInteractiveRiskWindow(nowMillis)

    /**
     * Adds the background and manual-refresh checks on top of canContinueActiveMaintenance, which
     * leaves them out.
     */
    fun canRunMaintenance(nowMillis: Long = SystemClock.elapsedRealtime()): Boolean =
        !isBackgroundWorkRunning &&
            !isManualPlaylistRefreshRunning &&
            canContinueActiveMaintenance(nowMillis)

    /**
     * Does not look at VOD activity, and uses the longer input and critical grace values on
     * constrained devices.
     */
    fun canContinueActiveMaintenance(nowMillis: Long = SystemClock.elapsedRealtime()): Boolean =
        nowMillis >= startupWorkBlockedUntilMillis &&
            !isPlaybackStartingOrRecovering &&
            !isPlaybackActive &&
            !isGuideOpening &&
            nowMillis >= memoryMaintenanceBlockedUntilMillis &&
            nowMillis - lastUserInteractionAtMillis >= maintenanceGraceAfterInputMillis &&
            nowMillis - lastPlaybackCriticalEndedAtMillis >= maintenanceGraceAfterCriticalMillis &&
            nowMillis - lastGuideTransitionEndedAtMillis >= MAINTENANCE_GRACE_AFTER_GUIDE_MS

    /**
     * Adds the requirement that the app is not in the foreground.
     */
    fun canRunLegacyStorageCompaction(nowMillis: Long = SystemClock.elapsedRealtime()): Boolean =
        !appForeground && canRunMaintenance(nowMillis)

    /**
     * Unlike maintenance, this does not check isPlaybackActive but does require that no VOD
     * activity is in progress.
     */
    fun canRunStorageReclamation(nowMillis: Long = SystemClock.elapsedRealtime()): Boolean =
        !isBackgroundWorkRunning &&
            !isManualPlaylistRefreshRunning &&
            nowMillis >= startupWorkBlockedUntilMillis &&
            !isPlaybackStartingOrRecovering &&
            !isGuideOpening &&
            !isVodActiveOrSorting &&
            nowMillis >= memoryMaintenanceBlockedUntilMillis &&
            nowMillis - lastUserInteractionAtMillis >= maintenanceGraceAfterInputMillis &&
            nowMillis - lastPlaybackCriticalEndedAtMillis >= maintenanceGraceAfterCriticalMillis &&
            nowMillis - lastGuideTransitionEndedAtMillis >= MAINTENANCE_GRACE_AFTER_GUIDE_MS

    /**
     * Reports the size of each reason set rather than its strings, plus the prefetch and
     * maintenance gate results at nowMillis; memory shows "none" when no pressure level is set.
     */
    fun summary(nowMillis: Long = SystemClock.elapsedRealtime()): String =
        "foreground=$appForeground," +
            "playback=${playbackCriticalReasons.size}," +
            "playbackActive=${playbackActiveReasons.size}," +
            "guide=${guideTransitionReasons.size}," +
            "background=${backgroundWorkReasons.size}," +
            "lowPriorityBackground=${lowPriorityBackgroundWorkReasons.size}," +
            "vod=${vodInteractiveReasons.size}," +
            "manualRefresh=${manualPlaylistRefreshReasons.size}," +
            "priorityHeavyWaiters=$highPriorityHeavyWorkWaiters," +
            "prefetch=${canRunPrefetch(nowMillis)}," +
            "maintenance=${canRunMaintenance(nowMillis)}," +
            "inputAgeMs=${nowMillis - lastUserInteractionAtMillis}," +
            "memory=${memoryPressureLevel?.label ?: "none"}," +
            "constrained=$constrainedDevice"

    /**
     * All values are milliseconds; the CONSTRAINED_ values replace their normal versions when
     * constrainedDevice is true.
     */
    private companion object {
        const val PLAYBACK_STABLE_GRACE_MS = 30_000L
        const val PREFETCH_GRACE_AFTER_INPUT_MS = 2_500L
        const val PREFETCH_GRACE_AFTER_CRITICAL_MS = 30_000L
        const val PREFETCH_GRACE_AFTER_GUIDE_MS = 2_000L
        const val MAINTENANCE_GRACE_AFTER_INPUT_MS = 5_000L
        const val MAINTENANCE_GRACE_AFTER_CRITICAL_MS = 45_000L
        const val MAINTENANCE_GRACE_AFTER_GUIDE_MS = 4_000L
        const val CONSTRAINED_PREFETCH_GRACE_AFTER_INPUT_MS = 5_000L
        const val CONSTRAINED_MAINTENANCE_GRACE_AFTER_INPUT_MS = 15_000L
        const val CONSTRAINED_MAINTENANCE_GRACE_AFTER_CRITICAL_MS = 60_000L
    }

    /**
     * A constrained device doubles the post-input prefetch wait, from 2_500 to 5_000.
     */
    private val prefetchGraceAfterInputMillis: Long
        get() = if (constrainedDevice) CONSTRAINED_PREFETCH_GRACE_AFTER_INPUT_MS else PREFETCH_GRACE_AFTER_INPUT_MS

    private val maintenanceGraceAfterInputMillis: Long
        get() = if (constrainedDevice) {
            CONSTRAINED_MAINTENANCE_GRACE_AFTER_INPUT_MS
        } else {
            MAINTENANCE_GRACE_AFTER_INPUT_MS
        }

    private val maintenanceGraceAfterCriticalMillis: Long
        get() = if (constrainedDevice) {
            CONSTRAINED_MAINTENANCE_GRACE_AFTER_CRITICAL_MS
        } else {
            MAINTENANCE_GRACE_AFTER_CRITICAL_MS
        }
}
