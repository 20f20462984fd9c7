/*
 * Pairs a session media key with the metadata scanned for its playback quality.
 */
package com.nordavex.nerdypopcorn.player

data class LivePlaybackQualityMediaTag(
    val sessionMediaKey: String,
    val metadata: LivePlaybackQualityMetadata,
)
