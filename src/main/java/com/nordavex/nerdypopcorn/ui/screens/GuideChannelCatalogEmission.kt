package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

/**
 * File-private pairing of a channel list with the scope it belongs to.
 */
private data class GuideChannelCatalogEmission(
    val channels: List<Channel>,
    val scope: GuideChannelCatalogScope
)
