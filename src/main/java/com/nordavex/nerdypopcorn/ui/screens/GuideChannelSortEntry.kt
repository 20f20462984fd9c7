/*
 * Pairs a Channel with an integer index and a separate name string.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

internal data class GuideChannelSortEntry(
    val index: Int,
    val channel: Channel,
    val normalizedName: String
)
