package com.nordavex.nerdypopcorn.domain

/**
 * A live channel of a playlist; id is the app's key, streamId the provider's number.
 */
data class Channel(
    val id: String,
    val streamId: Int,
    val categoryId: String?,
    val name: String,
    val logoUrl: String?,
    val epgChannelId: String?,
    val containerExtension: String?,
    val streamUrl: String? = null,
    val catchup: LiveCatchupInfo? = null,
)
