/*
 * Ties a source's live channel id to an EPG source's channel id.
 */
package com.nordavex.nerdypopcorn.data

internal data class ManualEpgLogoAssignment(
    val sourceId: String,
    val liveChannelId: String,
    val epgSourceId: String,
    val epgChannelId: String
)
