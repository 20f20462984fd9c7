package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

/**
 * The defaults describe an empty, not-loading discovery with no category names or candidates.
 */
private data class HomeLiveDiscovery(
    val categoryNamesById: Map<String, String> = emptyMap(),
    val movieChannelCandidates: List<Channel> = emptyList(),
    val majorNetworkChannelCandidates: List<Channel> = emptyList(),
    val isLoading: Boolean = false
)
