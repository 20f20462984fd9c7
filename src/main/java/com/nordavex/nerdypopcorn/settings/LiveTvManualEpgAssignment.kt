/*
 * Holds a manual pairing of an EPG source id with a channel id in that source.
 */
package com.nordavex.nerdypopcorn.settings

data class LiveTvManualEpgAssignment(
    val epgSourceId: String,
    val epgChannelId: String
)
