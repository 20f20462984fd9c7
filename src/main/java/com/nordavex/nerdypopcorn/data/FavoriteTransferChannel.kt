package com.nordavex.nerdypopcorn.data

/**
 * A favorite channel in the form exchanged with Favorites Sync.
 */
data class FavoriteTransferChannel(
    val streamId: String?,
    val channelName: String,
    val categoryId: String?,
    val categoryName: String?,
    val tvgId: String?
)
