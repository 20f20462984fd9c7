/*
 * Holds the EPG refresh state and program coverage of a single playlist source.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.EpgRefreshStage

data class MultiPlaylistEpgSourceStatus(
    val sourceId: String,
    val displayName: String,
    val isRefreshing: Boolean = false,
    val stage: EpgRefreshStage = EpgRefreshStage.Idle,
    val errorMessage: String? = null,
    val programCount: Int = 0,
    val coverageStartEpochMillis: Long? = null,
    val coverageEndEpochMillis: Long? = null,
) {
    /**
     * True only with at least one program and both coverage bounds set; readiness and common
     * coverage rely on it.
     */
    val hasCoverage: Boolean
        get() = programCount > 0 && coverageStartEpochMillis != null && coverageEndEpochMillis != null
}
