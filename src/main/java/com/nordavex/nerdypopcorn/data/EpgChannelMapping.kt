/*
 * Pairs a live channel id with an EPG channel id and a match method.
 */
package com.nordavex.nerdypopcorn.data

data class EpgChannelMapping(
    val liveChannelId: String,
    val epgChannelId: String,
    val matchMethod: String,
)
