/*
 * Holds one favourite sports channel option with its display text and optional logo URL.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

data class FavoriteSportsChannelChoice(
    val channel: Channel,
    val displayName: String,
    val detailLabel: String,
    val logoUrl: String?
)
