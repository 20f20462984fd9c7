/*
 * Pairs a live channel id with its associated method string.
 */
package com.nordavex.nerdypopcorn.data

internal data class EpgAliasTarget(
    val liveChannelId: String,
    val method: String
)
