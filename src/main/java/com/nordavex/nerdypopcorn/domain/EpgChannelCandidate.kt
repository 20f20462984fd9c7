/*
 * Describes one guide channel from a named source, with optional current-programme details.
 */
package com.nordavex.nerdypopcorn.domain

data class EpgChannelCandidate(
    val epgSourceId: String,
    val epgSourceName: String,
    val epgChannelId: String,
    val displayName: String,
    val currentProgramTitle: String? = null,
    val currentProgramStartsAtEpochMillis: Long? = null,
    val currentProgramEndsAtEpochMillis: Long? = null
)
