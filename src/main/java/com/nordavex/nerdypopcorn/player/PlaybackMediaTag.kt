/*
 * Data class pairing an optional source id, live-quality tag and provider request identity with
 * the stream context, which is required.
 */
package com.nordavex.nerdypopcorn.player

import com.nordavex.nerdypopcorn.xtream.ProviderRequestIdentity

data class PlaybackMediaTag(
    val sourceId: String?,
    val liveQuality: LivePlaybackQualityMediaTag?,
    val providerRequestIdentity: ProviderRequestIdentity?,
    val streamContext: PlaybackStreamContext,
)
