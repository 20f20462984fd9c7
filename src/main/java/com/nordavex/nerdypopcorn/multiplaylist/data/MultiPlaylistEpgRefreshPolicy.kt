/*
 * Decides whether one playlist source's EPG refresh should be delegated, and returns a short
 * reason string with the verdict. Checks run in order and the first match wins, so forced or
 * requested sources refresh even with a valid cache.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.data.EpgCacheStatus

/**
 * Omitting updateIntervalElapsed leaves the decision to the cache checks.
 */
fun multiPlaylistEpgRefreshDecision(
    sourceId: String,
    requestedSourceId: String,
    forced: Boolean,
    updateIntervalElapsed: Boolean = false,
    cacheStatus: EpgCacheStatus,
    nowEpochMillis: Long
): MultiPlaylistEpgRefreshDecision {
    if (forced) {
        return MultiPlaylistEpgRefreshDecision(shouldDelegate = true, reason = "forced")
    }

    if (updateIntervalElapsed) {
        return MultiPlaylistEpgRefreshDecision(shouldDelegate = true, reason = "update_interval_elapsed")
    }

    if (sourceId == requestedSourceId) {
        return MultiPlaylistEpgRefreshDecision(shouldDelegate = true, reason = "requested_source")
    }

    if (cacheStatus.programCount <= 0) {
        return MultiPlaylistEpgRefreshDecision(shouldDelegate = true, reason = "cache_missing")
    }

    val coverageEnd = cacheStatus.coverageEndEpochMillis
    if (coverageEnd == null) {
        return MultiPlaylistEpgRefreshDecision(shouldDelegate = true, reason = "cache_coverage_missing")
    }

    val coverageStart = cacheStatus.coverageStartEpochMillis
    // With coverage starting at 50h, any now before 26h triggers a refresh, while a start within
    // the one-day grace keeps the cache.
    if (coverageStart != null && nowEpochMillis < coverageStart - CLOCK_SKEW_GRACE_MILLIS) {
        return MultiPlaylistEpgRefreshDecision(shouldDelegate = true, reason = "cache_starts_in_future")
    }

    // Refresh begins 12 hours before coverage ends: with the end at 100h, a now of 88h or later
    // delegates.
    return if (nowEpochMillis >= coverageEnd - COVERAGE_REFRESH_BUFFER_MILLIS) {
        MultiPlaylistEpgRefreshDecision(shouldDelegate = true, reason = "coverage_expiring")
    } else {
        MultiPlaylistEpgRefreshDecision(shouldDelegate = false, reason = "coverage_valid")
    }
}

private const val COVERAGE_REFRESH_BUFFER_MILLIS = 12 * 60 * 60_000L
private const val CLOCK_SKEW_GRACE_MILLIS = 24 * 60 * 60_000L
