package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

/**
 * Holds a channel together with its network, quality and provider-order ranks.
 */
private data class HomeNetworkCandidate(
    val channel: Channel,
    val networkRank: Int,
    val qualityRank: Int,
    val providerOrder: Int
)
