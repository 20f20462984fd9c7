/*
 * Pairs a channel id with the optional id of its source.
 */
package com.nordavex.nerdypopcorn.data

internal data class PresentationChannelIdentity(
    val sourceId: String?,
    val channelId: String,
)
