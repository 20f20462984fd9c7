package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

/**
 * Pairing of a channel list with the scope it belongs to.
 */
internal data class GuideChannelCatalogEmission(
    val channels: List<Channel>,
    val scope: GuideChannelCatalogScope
)
