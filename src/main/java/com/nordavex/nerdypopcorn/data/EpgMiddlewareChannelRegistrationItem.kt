/*
 * Describes one channel for registration, with an optional EPG channel id and category.
 */
package com.nordavex.nerdypopcorn.data

data class EpgMiddlewareChannelRegistrationItem(
    val channelId: String,
    val displayName: String,
    val epgChannelId: String?,
    val categoryName: String?,
)
