/*
 * Groups a set of live channel ids under one match method string.
 */
package com.nordavex.nerdypopcorn.data

data class EpgChannelMatch(
    val liveChannelIds: Set<String>,
    val method: String,
)
