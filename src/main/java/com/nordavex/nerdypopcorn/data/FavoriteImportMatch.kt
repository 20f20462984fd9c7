/*
 * Pairs an imported favorite with its matched channel and the reason for the match.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel

data class FavoriteImportMatch(
    val imported: FavoriteTransferChannel,
    val channel: Channel,
    val reason: String,
)
