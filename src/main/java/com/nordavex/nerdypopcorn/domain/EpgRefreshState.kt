/*
 * Holds one immutable snapshot of a guide-data refresh: its flags, stage, byte and program counts,
 * per-source outcomes and timestamps.
 */
package com.nordavex.nerdypopcorn.domain

/**
 * Every property has a default, so the no-argument constructor gives the idle starting value and
 * copy() builds each later snapshot.
 */
data class EpgRefreshState(
    val isRefreshing: Boolean = false,
    val stage: EpgRefreshStage = EpgRefreshStage.Idle,
    val errorMessage: String? = null,
    val lastUpdatedEpochMillis: Long? = null,
    val programCount: Int = 0,
    val downloadedBytes: Long = 0,
    val contentLengthBytes: Long? = null,
    val usingCachedData: Boolean = false,
    val refreshId: Long = 0,
    val startedAtEpochMillis: Long? = null,
    val priorityWindowReady: Boolean = false,
    val phaseLabel: String? = null,
    val progressPath: List<String> = emptyList(),
    val processedProgramCount: Int? = null,
    val completedSourceCount: Int = 0,
    val failedSourceCount: Int = 0,
    val cancelled: Boolean = false
)
