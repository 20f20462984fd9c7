/*
 * Nullable title, stream URL and container extension, scanned for UHD and HDR tokens.
 */
package com.nordavex.nerdypopcorn.player

data class LivePlaybackQualityMetadata(
    val title: String?,
    val streamUrl: String?,
    val containerExtension: String?,
)
