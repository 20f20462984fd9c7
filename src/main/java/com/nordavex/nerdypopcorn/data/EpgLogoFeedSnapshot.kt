/*
 * Bundles a refresh target with its channel mappings and a logo map whose values may be null.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.multiepg.MultiEpgRefreshTarget

internal data class EpgLogoFeedSnapshot(
    val target: MultiEpgRefreshTarget,
    val mappings: List<EpgChannelMapping>,
    val mappedLogos: Map<String, String?>,
)
