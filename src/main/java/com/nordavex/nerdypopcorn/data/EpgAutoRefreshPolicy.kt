/*
 * Decides guide refresh timing; both timing functions clamp the interval to 1–48 hours and treat a
 * null last update as due now.
 */
package com.nordavex.nerdypopcorn.data

private const val ONE_HOUR_MILLIS = 3_600_000L

internal fun epgAutomaticRefreshDelayMillis(
    lastUpdatedAtEpochMillis: Long?,
    intervalHours: Int,
    nowEpochMillis: Long
): Long {
    if (lastUpdatedAtEpochMillis == null) return 0L
    // Example: an interval of 0 clamps to 1 hour, so an update 30 minutes ago yields a 30-minute
    // delay; an overdue refresh floors at 0.
    return ((lastUpdatedAtEpochMillis +
        (intervalHours.coerceIn(1, 48) * ONE_HOUR_MILLIS)) -
            nowEpochMillis).coerceAtLeast(0L)
}

internal fun epgUpdateIntervalElapsed(
    lastUpdatedAtEpochMillis: Long?,
    intervalHours: Int,
    nowEpochMillis: Long
): Boolean {
    if (lastUpdatedAtEpochMillis == null) return true
    return nowEpochMillis - lastUpdatedAtEpochMillis >=
        (intervalHours.coerceIn(1, 48) * ONE_HOUR_MILLIS)
}

/**
 * Blocks a deferred refresh during playback start or recovery, guide opening, a manual playlist
 * refresh, or critical memory pressure.
 */
internal fun canStartDeferredEpgRefresh(workState: AppWorkState): Boolean =
    !workState.isPlaybackStartingOrRecovering &&
        !workState.isGuideOpening &&
        !workState.isManualPlaylistRefreshRunning &&
            workState.memoryPressureLevel != AppMemoryPressureLevel.Critical
